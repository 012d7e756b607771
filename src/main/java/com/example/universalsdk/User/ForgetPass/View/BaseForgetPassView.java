/*
 * Hosts a two-step password recovery screen: a back button and title sit above a content container
 * that holds the current step's child fragment. The account-check child is added when the view is
 * built. verifyAccountCallback swaps it for the set-password child, passing the found user id and
 * phone, and setPassLastStepCallback swaps back. successCallback or the back button return the
 * host activity to login. The host must be a UniversalActivity, since both exits cast getActivity
 * to it.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;

public class BaseForgetPassView extends Fragment {
    /**
     * Kept across view rebuilds, so setStyle re-adds the same account-check instance instead of
     * making a new one.
     */
    private RetrievePassVerifyAccount retrievePassVerifyAccount = null;
    /**
     * Created lazily on the first successful verification and cleared again when the user steps
     * back.
     */
    private RetrievePassSetPass retrievePassSetPass = null;

    public BaseForgetPassView() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 子界面由 onCreateView 重新添加, 不恢复旧的子界面 (否则重建后子界面重复)
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout","fragment_base_forget_pass_view"), container, false);
        // Sized from the SDK's shared universal dimensions rather than from the container's own
        // layout size.
        view.getLayoutParams().width = CommonStatus.getInstance().getSdkResources().getUniversalWidth();
        view.getLayoutParams().height = CommonStatus.getInstance().getSdkResources().getUniversalHeight();
        setStyle(view);
        return view;
    }

    private void setStyle(View view) {
        Button backButton = (Button) view.findViewById(MResource.getIdByName(getContext(),"id","baseForgetPass_backButton"));
        // The back button is a square whose side is 4% of the universal height, truncated to int:
        // a height of 1080 gives 43.2, so 43 pixels.
        backButton.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.04).intValue();
        backButton.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.04).intValue();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UniversalActivity) getActivity()).forgetPassViewToLoginView();
            }
        });

        TextView title = (TextView) view.findViewById(MResource.getIdByName(getContext(),"id","baseForgetPass_title"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(20));

        // Reuses the retained child if one exists, so each view rebuild adds the same account step
        // back into the container.
        if(retrievePassVerifyAccount == null){
            retrievePassVerifyAccount = new RetrievePassVerifyAccount();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(MResource.getIdByName(getContext(), "id","baseForgetPass_content"), retrievePassVerifyAccount);
        transaction.commit();
    }

    /**
     * Moves from the account step to the password step in one transaction, removing the account
     * child and adding the password child together. The id and phone are passed as arguments only
     * when the set-password child is first made. If one already exists, it keeps its old arguments
     * and only the account child is removed.
     */
    public void verifyAccountCallback(String id, String phone) {
        if(retrievePassVerifyAccount != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(retrievePassVerifyAccount);

            if (retrievePassSetPass == null) {
                Bundle bundle = new Bundle();
                bundle.putString("userId", id);
                bundle.putString("phone", phone);

                retrievePassSetPass = new RetrievePassSetPass();
                retrievePassSetPass.setArguments(bundle);
                transaction.add(MResource.getIdByName(getContext(), "id","baseForgetPass_content"), retrievePassSetPass);
            }
            transaction.commit();
        }
    }

    /**
     * Goes back one step by removing the set-password child and re-adding the kept account child.
     * The field is nulled so that the next verification builds a new child with fresh id and
     * phone. Does nothing if there is no set-password child.
     */
    public void setPassLastStepCallback() {
        if(retrievePassSetPass != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(retrievePassSetPass);
            retrievePassSetPass = null;
            transaction.add(MResource.getIdByName(getContext(), "id","baseForgetPass_content"), retrievePassVerifyAccount);
            transaction.commit();
        }
    }

    /**
     * Called when recovery finishes, and leaves for the login view exactly as the back button
     * does.
     */
    public void successCallback(){
        ((UniversalActivity) getActivity()).forgetPassViewToLoginView();
    }
}
