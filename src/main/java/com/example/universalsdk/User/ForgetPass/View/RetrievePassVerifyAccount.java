/*
 * First recovery step: it takes an account name or phone from an input field and asks
 * ForgetPassController for the matching user. The lookup runs on the SDK's shared single-thread
 * executor. Its result is then handled on the UI thread, where the step either hands id and phone
 * to the parent BaseForgetPassView to advance or shows a toast. The fragment must be a child of
 * BaseForgetPassView, because the result is passed on by casting getParentFragment.
 */
package com.example.universalsdk.User.ForgetPass.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.ForgetPass.Controller.ForgetPassController;

public class RetrievePassVerifyAccount extends Fragment{
    private EditText accountEdit = null;
    /**
     * One controller per fragment instance, called only from the executor thread.
     */
    private ForgetPassController controller = new ForgetPassController();

    public RetrievePassVerifyAccount() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_retrieve_pass_verify_account"), container, false);
        // Runs after inflate, because the commonView_edit it looks up in the child fragment
        // manager comes from the inflated layout.
        setLayout();
        setButtonLayout(view);
        return view;
    }

    /**
     * Sets the embedded input's hint and icon, and keeps its EditText in accountEdit; the confirm
     * handler reads that field.
     */
    public void setLayout(){
        commonView_edit account = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","retrievePassVerifyAccount_accountEdit"));
        account.setHint(getResources().getString(MResource.getIdByName(getContext(),"string", "placeEnterAccountOrPhone")));
        account.setLeftImage(MResource.getIdByName(getContext(), "drawable","phone"));
        accountEdit = account.getEditView();
    }

    public void setButtonLayout(View view){
        Button confirm = (Button) view.findViewById(MResource.getIdByName(getContext(),"id","retrievePassVerifyAccount_Button"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        confirm.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Empty input shows the same prompt used as the hint and sends no request.
                if(accountEdit.getText().toString().isEmpty()){
                    Toast toast = Toast.makeText(getContext(), getResources().getString(MResource.getIdByName(getContext(), "string", "placeEnterAccountOrPhone" )),2);
                    toast.show();
                }else {
                    // The text is read once on the UI thread, so the background task works on a
                    // fixed string.
                    final String account = accountEdit.getText().toString();
                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Blocking lookup, kept off the UI thread by the executor.
                            final UserInfoMapper userInfo = controller.getUserInfo(account);

                            Activity activity = getActivity();
                            // The fragment may have been detached while the lookup ran; then there
                            // is no activity to post to and the result is dropped.
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A status of 1 advances to the password step with the
                                    // returned id and phone.
                                    if(userInfo.getStatus() == 1) {
                                        ((BaseForgetPassView) getParentFragment()).verifyAccountCallback(userInfo.getId(), userInfo.getPhone());
                                    }else {
                                        // For any other status, an input of exactly 11 characters
                                        // still advances, but with empty id and phone. For
                                        // example, an 11-character entry goes to the password
                                        // step, while a 10-character one shows the returned
                                        // message.
                                        if(account.length() == 11){
                                            ((BaseForgetPassView) getParentFragment()).verifyAccountCallback("", "");
                                        }else{
                                            Toast toast = Toast.makeText(getContext(),userInfo.getReturn_msg(),2);
                                            toast.show();
                                        }
                                    }
                                }
                            });

                        }
                    });
                }
            }
        });
    }
}
