/*
 * Shows the sub-account picker for the signed-in account: the account label, a list of
 * sub-accounts from SubAccountSelectAdapter for the pid, and buttons for help, default login and
 * switching account. onCreate reads account, token and pid from the arguments that
 * BaseSubAccountSystem passes in. onCreateView sets side margins from the SDK's universal width,
 * then runs the text, button and list setup. Picking a list entry starts child login through
 * SubAccountSystemController. The help and default-login buttons ask the parent fragment to stack
 * another view. The switch button closes the current activity and reopens UniversalActivity on the
 * login page.
 */
package com.example.universalsdk.SubAccountSystem.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Adapter.SubAccountSelectAdapter;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountSystemController;
import com.example.universalsdk.SubAccountSystem.InterFace.SubAccountSelectionCallback;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class BaseSubAccountView extends Fragment {

    private String account;
    private String token;
    private String pid;
    /**
     * This controller is used only by the list selection callback, to start child login.
     */
    private SubAccountSystemController controller = new SubAccountSystemController();

    private SubAccountSelectAdapter subAccountSelectAdapter;

    public BaseSubAccountView() {
        // Required empty public constructor
    }

    public static BaseSubAccountView newInstance(String param1, String param2) {
        BaseSubAccountView fragment = new BaseSubAccountView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = getArguments().getString("account");
            token = getArguments().getString("token");
            pid = getArguments().getString("pid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(), "layout", "universal_fragment_base_sub_account_view"), container, false);

        View linearLayoutParent = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_linear1"));
        // The cast requires the parent of these layouts to be a LinearLayout. Each side gets 7% of
        // the universal width, truncated; a width of 1000 gives 70 pixels on the left and on the
        // right.
        ViewGroup.LayoutParams layoutParams = linearLayoutParent.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).setMargins(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0, Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0);

        // The second block gets the same 7% side margins.
        linearLayoutParent = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_linear2"));
        layoutParams = linearLayoutParent.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).setMargins(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0, Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07).intValue(), 0);

        setTextLayout(view);
        setButtonStyle(view);
        setSubAccountLayout(view);

        return view;
    }

    private void setTextLayout(View view) {
        TextView title = view.findViewById(MResource.getIdByName(getContext(), "id", "selectSubAccount_title"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(19));

        TextView textView = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_text3"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));

        textView = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_text1"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(11));

        textView = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_text2"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(11));

        // Shows the account value that onCreate read from the arguments.
        TextView text = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_accountLabel"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));
        text.setText(account);
    }

    private void setSubAccountLayout(View view) {
        ListView listView = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_listView"));
        // The list uses slightly narrower margins than the blocks above, 6.5% of the universal
        // width; a width of 1000 gives 65 pixels per side.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        ((LinearLayout.LayoutParams) layoutParams).setMargins(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.065).intValue(), 0, Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.065).intValue(), 0);

        // The adapter receives this view's pid and reports the chosen entry through the callback.
        subAccountSelectAdapter = new SubAccountSelectAdapter(pid, getContext(), new SubAccountSelectionCallback() {
            @Override
            public void selectSubAccount(String account, String pid, String user_id) {
                // Child login takes only the selected user_id, paired with the token currently
                // held in CommonStatus rather than the token argument stored in this fragment.
                controller.startChildLoginLogic(user_id, CommonStatus.getInstance().getUserStatus().getUserToken(), getActivity());
            }
        });
        listView.setAdapter(subAccountSelectAdapter);
    }

    private void setButtonStyle(View view) {
        ImageView buttonExplain = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_subAccountExplainButton"));
        // The help button is a square whose side is 6.5% of the universal height, truncated; a
        // height of 720 gives 46.8, so 46 pixels.
        buttonExplain.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.065).intValue();
        buttonExplain.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.065).intValue();
        buttonExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view must sit inside BaseSubAccountSystem; any other parent fails the cast,
                // and with no parent fragment the call throws.
                BaseSubAccountSystem baseSubAccountSystem = ((BaseSubAccountSystem) getParentFragment());
                baseSubAccountSystem.addExplainSubAccountView();
            }
        });

        Button buttonText = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_defaultLoginButton"));
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(11));
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseSubAccountSystem baseSubAccountSystem = ((BaseSubAccountSystem) getParentFragment());
                baseSubAccountSystem.addDefaultLoginView();
            }
        });

        ImageView buttonChange = view.findViewById(MResource.getIdByName(getContext(), "id", "baseSubAccount_changeAccountButton"));
        // The switch button gets the same square sizing as the help button.
        buttonChange.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.065).intValue();
        buttonChange.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight() * 0.065).intValue();
        buttonChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity act = getActivity();

                // When the fragment is no longer attached, getActivity returns null and the click
                // does nothing.
                if (act != null) {

                    act.finish();
                    // The fade animations apply to the closing activity, since
                    // overridePendingTransition takes effect when it is called right after finish.
                    act.overridePendingTransition(MResource.getIdByName(getContext(), "anim", "fade_in"), MResource.getIdByName(getContext(), "anim", "fade_out"));

                    // When saved user info exists, it is copied into the user status as the
                    // accounts list before the login page opens; when nothing is saved, the list
                    // is left as it was.
                    if (SaveInfoUtils.getInstance().getUserInfo() != null) {
                        CommonStatus.getInstance().getUserStatus().setAccountsList(SaveInfoUtils.getInstance().getUserInfo());
                    }

                    // The target page is stored in the shared SDK resources before
                    // UniversalActivity is started. The new activity is launched from the
                    // universal context held by those resources, not from the activity that was
                    // just finished.
                    CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.LoginPage);

                    Intent intent = new Intent(CommonStatus.getInstance().getSdkResources().getUniversalContext(), UniversalActivity.class);
                    CommonStatus.getInstance().getSdkResources().getUniversalContext().startActivity(intent);
                }
            }
        });
    }

}
