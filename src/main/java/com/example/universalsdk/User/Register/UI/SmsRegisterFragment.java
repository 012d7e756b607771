/*
 * Runs the phone-number-plus-SMS-code registration form and receives the presenter's results.
 * onCreate builds a UserRegisterPresenterImpl with this fragment as its RegisterModelView, and
 * onCreateView inflates the layout, takes the EditText out of each commonView_edit child fragment,
 * sets hints, and wires the send-code button and the register button. A register click checks the
 * AgreementView child's isAgree, then passes the four field texts, the shared user id and the
 * Android release string to the presenter. The presenter reports back through showError,
 * showSavePictureDialog and onRegisterAndLoginSuccess, each of which hops to the UI thread and
 * does nothing when the fragment has no activity.
 */
package com.example.universalsdk.User.Register.UI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.example.universalsdk.User.Register.Presenter.Impl.UserRegisterPresenterImpl;
import com.example.universalsdk.User.Register.Presenter.UserRegisterPresenter;
import com.example.universalsdk.User.Register.ViewModel.RegisterModelView;

/**
 * 手机验证码注册
 */
public class SmsRegisterFragment extends Fragment implements RegisterModelView {
    //注册业务处理类
    private UserRegisterPresenter presenter;

    //手机输入框
    private EditText phoneEdit;
    //密码输入框
    private EditText passEdit;
    //重复密码输入框
    private EditText passAgainEdit;
    //验证码输入框
    private EditText codeEdit;

    /**
     * The presenter is made once per fragment instance, before any view exists, so it outlives
     * view recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before the presenter is built; getActivity is already available at this stage
        // because the fragment is attached.
        super.onCreate(savedInstanceState);
        //创建注册业务处理类
        presenter = new UserRegisterPresenterImpl(getActivity(), this);
    }

    /**
     * Every setup step below reads the inflated child fragments, so inflation must come first.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The setter methods look up the commonView_edit children by id through the child fragment
        // manager, which relies on this inflation having added them.
        View root = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_sms_register_view"),container,false);
        //根据比例设置视图左右边距
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) root.getLayoutParams();
        // The cast assumes the container gives LinearLayout.LayoutParams; with a universal width
        // of 1000 px each side margin is (int)(1000 × 0.07) = 70 px.
        linearParams.setMargins((int) (CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07),0,(int) (CommonStatus.getInstance().getSdkResources().getUniversalWidth() * 0.07),0);
        //设置手机号输入框样式
        setPhoneEditLayout();
        //设置验证码输入框
        setCodeEditLayout();
        //设置密码输入框
        setPassEditLayout();
        //设置再次确认输入密码输入框样式
        setPassAgainEditLayout();
        //设置注册按钮样式
        setRegisterButtonLayout(root);

        // All four EditText fields are assigned by now, which the register click and the send-code
        // supplier depend on.
        return root;
    }

    /**
     * 设置手机号输入框样式
     */
    private void setPhoneEditLayout() {
        //获取子视图
        commonView_edit childFragment = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsRegister_phoneEdit"));
        //获取子视图对象的编辑框
        phoneEdit = childFragment.getEditView();
        //设置子视图编辑框的Hint文本
        phoneEdit.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterPhone")));
    }

    /**
     * 设置密码输入框样式
     */
    private void setPassEditLayout() {
        //获取子视图
        commonView_edit childFragment = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsRegister_passEdit"));
        //获取子视图对象的编辑框
        passEdit = childFragment.getEditView();
        //设置子视图编辑框的Hint文本
        passEdit.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterPass")));
    }

    /**
     * 设置再次确认密码输入框样式
     */
    private void setPassAgainEditLayout() {
        //获取子视图
        commonView_edit childFragment = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsRegister_passAgainEdit"));
        //获取子视图对象的编辑框
        passAgainEdit = childFragment.getEditView();
        //设置子视图编辑框的Hint文本
        passAgainEdit.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterPassAgain")));
    }

    /**
     * 设置验证码输入框样式
     */
    private void setCodeEditLayout() {
        //获取子视图
        commonView_edit childFragment = (commonView_edit) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(), "id", "smsRegister_codeEdie"));
        //获取子视图对象的编辑框
        codeEdit = childFragment.getEditView();
        //设置子视图编辑框的Hint文本
        codeEdit.setHint(getResources().getText(MResource.getIdByName(getContext(),"string","placeEnterCode")));
        //设置子视图发送验证码的按钮
        childFragment.setRightSendSmsButton("register", new ReplyString() {
            // Reads phoneEdit when the send-code button asks for it, not when it is set up, so the
            // number typed at that moment is used.
            @Override
            public String getString() {
                // phoneEdit is assigned in setPhoneEditLayout, which onCreateView calls before
                // this method.
                return phoneEdit.getText().toString();
            }
        }, new ReplyString() {
            // Second supplier handed to setRightSendSmsButton alongside the phone supplier.
            @Override
            public String getString() {
                // Returns the same constant every time, whatever has been typed into the form.
                return "";
            }
        });
    }

    /**
     * 设置注册按钮样式
     * @param inflate 主视图
     */
    private void setRegisterButtonLayout(View inflate) {
        //获取注册按钮对象
        Button button = (Button) inflate.findViewById(MResource.getIdByName(getContext(),"id","smsRegister_registerButton"));
        //设置按钮文字大小
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        //设置按钮点击事件事件，向后台发送注册请求
        button.setOnClickListener(new View.OnClickListener() {
            // The agreement check comes first; only when it passes is the form handed to the
            // presenter, which gets the raw texts unchanged.
            @Override
            public void onClick(View v) {
                // Looked up again on every click, so it reads the current isAgree value.
                AgreementView agreementView = (AgreementView) getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","smsRegister_agreement"));
                // Unboxes the Boolean set by AgreementView; if the box is unticked the request is
                // never sent.
                if (!agreementView.isAgree)
                {
                    // Shows the prompt on the current activity.
                    NoticeDialog.getInstance().showDialog(getActivity(),"请勾选协议",null);
                    // Stops here so no register request is made without agreement.
                    return;
                }
                //发送注册请求
                presenter.startSmsRegister(phoneEdit.getText().toString(),passEdit.getText().toString(),passAgainEdit.getText().toString(),codeEdit.getText().toString(), CommonStatus.getInstance().getUserStatus().getShareUserId(), String.valueOf(Build.VERSION.RELEASE));
            }
        });
    }

    /**
     * Posts to the UI thread so the presenter can call it from any thread.
     */
    @Override
    public void showError(final String err) {
        // Captured once so the null check and the runOnUiThread call use the same reference.
        final Activity activity = getActivity();
        // A detached fragment drops the error silently instead of failing.
        if (activity == null) {
            // No dialog is shown when there is no activity.
            return;
        }
        // runOnUiThread runs the dialog code on the main thread.
        activity.runOnUiThread(new Runnable() {//主线程中弹出错误提示
            // The dialog is given no callback.
            @Override
            public void run() {
                // Shows err as given, with no extra text.
                NoticeDialog.getInstance().showDialog(getContext(), err, null);
            }
        });
    }

    /**
     * Shows the save-map notice on the UI thread and, when the dialog calls back, hands the
     * presenter true on CommonStatus's single-thread executor, off the UI thread.
     */
    @Override
    public void showSavePictureDialog(final CommonBoolCallback callback) {
        // Same detach guard as showError.
        final Activity activity = getActivity();
        // With no activity the callback is never called.
        if (activity == null) {
            // Returns without calling the callback.
            return;
        }
        // The dialog itself is shown on the main thread.
        activity.runOnUiThread(new Runnable() {
            // Builds the notice text from the notice_saveMap string resource.
            @Override
            public void run() {
                // The text is the notice_saveMap string resource.
                NoticeDialog.getInstance().showDialog(getContext(), getContext().getResources().getString(MResource.getIdByName(getContext(), "string", "notice_saveMap")), new CommonCallback() {
                    // The request and errorStr arguments are ignored, so the presenter always gets
                    // true, whatever the dialog passes back.
                    @Override
                    public void callback(String request, String errorStr) {
                        // The shared single-thread executor runs this callback in order with any
                        // other work queued on it.
                        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                            // Runs on the executor thread.
                            @Override
                            public void run() {
                                // Always passes true.
                                callback.callback(true);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * On success, closes the SDK activity with a fade and then starts the sub-account auto-login
     * with the returned account, user id and token.
     */
    @Override
    public void onRegisterAndLoginSuccess(final String account, final String user_id, final String token) {
        // Captured once so the checks and calls below use the same activity.
        final Activity activity = getActivity();
        // If the fragment is detached, neither the close nor the sub-account login happens.
        if (activity != null)
        {
            // Finishing the activity and setting its transition must happen on the main thread.
            activity.runOnUiThread(new Runnable(){
                // Closes the window, sets the fade, then starts the login.
                @Override
                public void run() {
                    // finish is called before overridePendingTransition so the fade applies to
                    // this closing.
                    activity.finish();//关闭SDK浮窗
                    // The anim ids are looked up through getActivity, which must still return the
                    // activity while this Runnable runs.
                    activity.overridePendingTransition(MResource.getIdByName(getActivity(),"anim","fade_in"),
                            MResource.getIdByName(getActivity(),"anim","fade_out"));
                    //前往小号系统设置自动登录
                    new SubAccountOutController().startSubAccountLoginLogic(account, user_id, token);
                }
            });
        }
    }

}
