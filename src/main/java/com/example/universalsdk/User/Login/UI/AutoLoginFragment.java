/*
 * Shows a saved account with a spinning icon and a three-second countdown, then signs that account
 * in by password unless the user taps the change-account button first. The account and password
 * arrive as fragment arguments in onCreate. onCreateView builds the view and starts both the
 * rotation and the timer. The timer's onFinish hands the login to the presenter on the shared
 * single-thread executor. The presenter reports back through the UserLoginModelVIew methods at the
 * bottom, which post their view work to the activity with runOnUiThread because the login runs on
 * the executor thread.
 */
package com.example.universalsdk.User.Login.UI;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Login.Presenter.Impl.UserLoginPresenterImpl;
import com.example.universalsdk.User.Login.Presenter.UserLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.UserLoginModelVIew;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

import java.util.Objects;

/**
 * 自动登录界面
 * 控制流程：
 *      显示倒计时开始线程
 *      线程结束调用密码登录
 *      或者通过换账号按钮改变当前页面
 *      登录成功，结束当前activity。进入子账号流程
 */
public class AutoLoginFragment extends Fragment implements UserLoginModelVIew {

    /**
     * Both come from the "account" and "pass" arguments and stay null when the fragment has no
     * arguments; account is also what the account text displays.
     */
    private String account;
    private String pass;
    private ObjectAnimator objectAnimator;
    private TextView timeText;
    /**
     * Created in onCreate with this fragment as its view, so login results come back to the
     * UserLoginModelVIew overrides below.
     */
    private UserLoginPresenter presenter;
    private View autoLayout;
    /**
     * Kept as a field so onDestroy can cancel it; otherwise onFinish could still start a login
     * after the fragment is destroyed.
     */
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserLoginPresenterImpl(this,getActivity());
        if (getArguments() != null){
            //接受传输数据，包含账号跟密码
            account = getArguments().getString("account");
            pass = getArguments().getString("pass");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_auto_login_view"),
                container,false);
        // The setup helpers must run before the timer starts, because onTick writes to timeText
        // and onFinish hides autoLayout, and both are assigned here.
        setLayout(inflate);
        setImage(inflate);
        setTextLayout(inflate);
        setButtonLayout(inflate);

        // Three seconds in total with a tick each second; the label shows whole seconds left
        // followed by the "secondLogin" string.
        timer = new CountDownTimer(3000, 1000) {
            @SuppressLint("SetTextI18n")
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms remaining shows as 2 and 1500 ms shows as
                // 1.
                timeText.setText((millisUntilFinished / 1000) +
                        Objects.requireNonNull(getContext()).getResources().getString(MResource.getIdByName(getContext()
                                ,"string","secondLogin")));
            }

            @Override
            public void onFinish() {
                // Hides the countdown row before the login starts so it does not stay on screen
                // while the request runs.
                autoLayout.setVisibility(View.GONE);
                //启动密码登录逻辑
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.startPassLogin(account,pass,false);
                    }
                });
            }
        };

        timer.start();

        return inflate;
    }

    private void setLayout(View inflate) {
        autoLayout = inflate.findViewById(MResource.getIdByName(getContext(),"id","autoLogin_layout"));
        // Sizes scale with the SDK's universal float. For a value of 1000 the row is 150 px tall
        // with 50 px padding on the left and right; intValue drops any fraction.
        autoLayout.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources()
                .getUniversalFloat()*0.15).intValue();
        autoLayout.setPadding(Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.05).intValue(),
                0,
                Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.05).intValue(),0);

    }

    /**
     * Sets the icon to 12% of the universal float on each side (120 px for 1000). It then spins
     * the icon one full turn per 1500 ms at constant speed, restarting forever until onDestroy
     * cancels it.
     */
    public void setImage(View inflate) { // 设置图片大小与开始旋转动画
        View imageView = inflate.findViewById(MResource.getIdByName(getContext(),"id","autoLogin_image"));
        imageView.getLayoutParams().height = Double.valueOf(CommonStatus.getInstance().getSdkResources()
                .getUniversalFloat()*0.12).intValue();
        imageView.getLayoutParams().width = Double.valueOf(CommonStatus.getInstance().getSdkResources()
                .getUniversalFloat()*0.12).intValue();

        objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation",
                0f, 360f);
        objectAnimator.setDuration(1500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.start();
    }

    private void setTextLayout(View inflate) { // 设置账号与倒计时文字
        TextView accountText = inflate.findViewById(MResource.getIdByName(getContext(),"id","autoLogin_accountText"));
        // Shows the account from the arguments; a null account leaves the text empty.
        accountText.setText(account);
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonStatus.getInstance().getSdkResources().getTextSize(14));
        timeText = inflate.findViewById(MResource.getIdByName(getContext(),"id","autoLogin_timeText"));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(14));
    }

    private void setButtonLayout(View inflate) { // 换账号的字体大小与点击事件
        Button button = inflate.findViewById(MResource.getIdByName(getContext(),"id","autoLogin_changeAccountButton"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(14));
        // Leaves auto login for the full login screen through the hosting activity, which the cast
        // requires to be a UniversalActivity.
        button.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                ((UniversalActivity)Objects.requireNonNull(getActivity())).autoLoginToBaseLogin();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops both onTick and onFinish, so a destroyed fragment neither updates the
        // text nor starts the password login.
        if (timer != null){
            timer.cancel();
        }

        if (objectAnimator.isRunning()){
            objectAnimator.cancel(); //结束旋转
            objectAnimator = null;
        }
    }

    /**
     * Shows the presenter's message in the shared notice dialog. When the dialog reports back, a
     * non-null callback receives true. With no callback, the screen falls back to the full login
     * view on the UI thread, and any exception thrown there, such as from a missing activity, is
     * discarded.
     */
    @Override
    public void showDialog(String info, CommonBoolCallback callback) {

        NoticeDialog.getInstance().showDialog(getContext(), info, new CommonCallback() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void callback(String tag, String msg) {
                if (callback != null){
                    callback.callback(true);
                }else {
                    try{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((UniversalActivity)Objects.requireNonNull(getActivity())).autoLoginToBaseLogin();
                            }
                        });
                    }catch (Exception ignored){

                    }
                }
            }
        });

    }


    /**
     * Closes the hosting activity with a fade, then starts the sub-account flow with the same
     * account, user id and token. The activity is captured once and null-checked, so a detached
     * fragment skips all of this.
     */
    @Override
    public void onUserLoginSuccess(final String account, final String user_id, final String token) {
        final Activity activity = getActivity();
        if (activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    // The transition override has to follow finish() directly to replace the
                    // default exit animation.
                    activity.overridePendingTransition(
                            MResource.getIdByName(getActivity(),"anim","fade_in"),
                            MResource.getIdByName(getActivity(),"anim","fade_out"));
                    new SubAccountOutController().startSubAccountLoginLogic(account,user_id,token);
                }
            });
        }
    }

    /**
     * Handles a login that needs remote verification. A null or whitespace-only phone shows a
     * notice; once it is dismissed, the user id is saved as a remote login and the callback gets
     * true. Any other phone switches the activity to the remote-login view with all four values.
     */
    @Override
    public void toRemoteLoginFragment(final String userId , final String token , final String account, final String phone, final CommonBoolCallback callback) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (phone == null || phone.trim().length() == 0){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.getInstance().showDialog(getContext(), getContext().getResources().getString(MResource.getIdByName(getContext(),
                            "string","remoteLoginNoPhone")), new CommonCallback() {
                        @Override
                        public void callback(String tag, String msg) {
                            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the executor, so the save and then the callback both
                                    // happen off the UI thread, in that order.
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
                    ((UniversalActivity)getActivity()).autoLoginViewToRemoteLogin(userId,token,account,phone);
                }
            });
        }
    }
}
