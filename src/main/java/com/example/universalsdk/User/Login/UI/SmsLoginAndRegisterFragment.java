/*
 * Runs a combined SMS login-or-register screen whose login logic lives in SmsLoginPresenterImpl.
 * The fragment reports back through the SmsLoginModelView callbacks. The phone field gets a blue
 * send-code button, and the code arrives through CodeNumberLayout's completion listener, which
 * fills the code field. The login button checks the agreement box, then passes phone and code to
 * the presenter. The presenter answers with an error message, a success that closes the activity
 * and starts the sub-account login, or a remote-login request. That request either goes to
 * UniversalActivity or, when there is no phone, saves the remote-login mark and reports true.
 */
package com.example.universalsdk.User.Login.UI;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.CommonUI.commonView_edit;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Login.Presenter.Impl.SmsLoginPresenterImpl;
import com.example.universalsdk.User.Login.Presenter.SmsLoginPresenter;
import com.example.universalsdk.User.Login.View.CodeNumberLayout;
import com.example.universalsdk.User.Login.ViewModel.SmsLoginModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

public class SmsLoginAndRegisterFragment extends Fragment implements SmsLoginModelView {
    private SmsLoginPresenter presenter;
    private LoginAgreementView loginAgreementView;
    private EditText phoneEdit;
    /**
     * Holds the code only after CodeNumberLayout reports a completed input; until then it is null,
     * and null is what the presenter receives.
     */
    private String code;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built with this fragment as its view and the host activity, which is
        // already attached by onCreate.
        presenter=new SmsLoginPresenterImpl(this,getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Adds side margins of 7% of the universal width, e.g. 70 px each for a width of 1000. The
        // cast needs the container to be a LinearLayout.
        View view=inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_sms_login_and_register"),container,false);
        ((LinearLayout.LayoutParams)view.getLayoutParams()).setMargins(
                (int) (CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.07),0
                ,(int) (CommonStatus.getInstance().getSdkResources().getUniversalWidth()*0.07),0);
        // These steps look up child fragments and views from the layout inflated above, so they
        // must run after the inflate.
        setAgreementLayout();
        setPhoneViewLayout();
        setCodeViewLayout(view);
        setLoginButton(view);
        return view;
    }

    private void setCodeViewLayout(View view) {
        CodeNumberLayout codeNumberLayout=view.findViewById(MResource.getIdByName(getContext(),"id","smsLoginAndRegister_codeEdit"));
        codeNumberLayout.setOnInputListener(new CodeNumberLayout.OnInputListener() {
            @Override
            public void onSucess(String content) {
                Log.v("smsLogin","输入的内容");
                // Each completed input overwrites the stored code, so the latest full entry is the
                // one used.
                code=content;
            }
        });
    }

    private void setAgreementLayout(){
        loginAgreementView= (LoginAgreementView) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","smsLogin_agreementView"));
    }
    private void setPhoneViewLayout() {
        commonView_edit commonViewEdit = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsLoginAndRegister_phoneEdit"));
        phoneEdit=commonViewEdit.getEditView();
        phoneEdit.setHint(getResources().getText(MResource.getIdByName(getContext(), "string", "placeEnterPhone")));
        // "phone_login" selects the send type; the phone is read from the edit box at send time,
        // and the second supplier gives an empty string because no account is known yet.
        commonViewEdit.setRightSendSmsButtonWithBlue("phone_login", new ReplyString() {
            @Override
            public String getString() {
                /*
                返回手机号
                 */
                return phoneEdit.getText().toString();
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                /*
                不返回账号
                 */
                return "";
            }
        });//右侧获取验证码按钮
        commonViewEdit.setLeftImage(MResource.getIdByName(getContext(), "drawable", "phone"));
        commonViewEdit.setEdging();
    }
    private void setLoginButton(View view){
        Button button=view.findViewById(MResource.getIdByName(getContext(),"id", "smsLogin_LoginButton"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(16));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A login only starts when the agreement view's isAgree flag is set; otherwise a
                // notice asks the user to tick it.
                if (!loginAgreementView.isAgree){
                    NoticeDialog.getInstance().showDialog(getContext(),getResources().getString(MResource.getIdByName(getContext(),"string","noticeCheckAgreement")),null);
                }else {
                    presenter.startSmsLogin(phoneEdit.getText().toString(),code);
                }
            }
        });
    }

    @Override
    public void showLoginError(String msg) {
        NoticeDialog.getInstance().showDialog(getContext(),msg,null);
    }

    @Override
    public void onSmsLoginSuccess(String account,String user_id,String token) {
        // If the fragment has lost its activity, nothing happens here, including the sub-account
        // login. Otherwise, on the UI thread, the activity closes with a fade and then the
        // sub-account flow starts with the returned account, user id and token.
        final Activity activity=getActivity();
        if (activity!=null) {//存在则执行关闭activity
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    activity.overridePendingTransition(MResource.getIdByName(getActivity(), "anim", "fade_in"), MResource.getIdByName(getActivity(), "anim", "fade_out"));
                    SubAccountOutController subAccountOutController = new SubAccountOutController();
                    subAccountOutController.startSubAccountLoginLogic(account, user_id, token);
                }
            });

        }
    }

    @Override
    public void toRemoteLoginFragment(final String userId, final String token, final String account, final String phone, final CommonBoolCallback callback) {
        // A detached fragment returns at once without calling the callback.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A null or whitespace-only phone, such as "  ", means no code can be sent. The dialog
        // explains this, and its close callback then records the remote login for userId on the
        // executor. After that it reports true through the callback, ignoring status and msg.
        if (phone==null||phone.trim().length()==0){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.getInstance().showDialog(getContext(),getContext().getResources().getString(MResource.getIdByName(getContext(),"string","remoteLoginNoPhone")),new CommonCallback() {
                        @Override
                        public void callback(String status, String msg) {
                            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    SaveInfoUtils.getInstance().SaveRemoteLogin(userId);
                                    callback.callback(true);
                                }
                            });
                        }
                    });
                }
            });
        }else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With a usable phone, the host must be a UniversalActivity, since the cast
                    // fails otherwise, and that activity takes over with the same four values.
                    UniversalActivity universalActivity= (UniversalActivity) getActivity();
                    universalActivity.baseLoginViewToRemoteLogin(userId,token,account,phone);
                }
            });
        }

    }



}
