/*
 * Presenter for account-and-password login and one-tap rapid login, with both paths running on
 * CommonStatus's single-thread executor. Password login validates its input and calls LoginModel.
 * It then goes through step 2, which saves credentials and runs optional remote-login
 * verification, and step 3, which fetches and caches user info. Rapid login either replays the
 * first saved account or gets a generated account from the server and hands it to
 * UserRegisterPresenterImpl to register and log in. The class is its own OnLoginFinishedListener,
 * so every outcome reaches the UserLoginModelVIew through onError or onSuccess.
 */
package com.example.universalsdk.User.Login.Presenter.Impl;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Mapper.AccountLoginMapper;
import com.example.universalsdk.User.Login.Mapper.RapidLoginMapper;
import com.example.universalsdk.User.Login.Mapper.UserPhoneMapper;
import com.example.universalsdk.User.Login.Model.Impl.LoginModelImpl;
import com.example.universalsdk.User.Login.Model.LoginModel;
import com.example.universalsdk.User.Login.Presenter.OnLoginFinishedListener;
import com.example.universalsdk.User.Login.Presenter.UserLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.UserLoginModelVIew;
import com.example.universalsdk.User.Register.Presenter.Impl.UserRegisterPresenterImpl;
import com.example.universalsdk.User.Register.ViewModel.RegisterModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

public class UserLoginPresenterImpl implements UserLoginPresenter, OnLoginFinishedListener {

    private final UserLoginModelVIew userLoginModelVIew;
    private final Activity activity;
    private final LoginModel loginModel;


    public UserLoginPresenterImpl(UserLoginModelVIew userLoginView,Activity activity) {
        this.userLoginModelVIew = userLoginView;
        this.activity=activity;
        //新建登录Model
        loginModel=new LoginModelImpl();
    }

    /**
     * When isRegister is true, userLogin records the remote-login key for the returned user_id
     * before step 2.
     */
    @Override
    public void startPassLogin(String user,String pass, boolean isRegister) {
        userLogin(user,pass,isRegister,UserLoginPresenterImpl.this);
    }


    @Override
    public void startRapidLogin() {
        // A saved account is replayed only when the accounts list is non-empty and getFirstApp is
        // false; with two saved accounts, the one at index 0 is used with isRegister set to false.
        // An empty list or a first-app flag of true falls through to rapid registration. Any
        // exception while reading the saved entry is swallowed, and no error reaches the view.
        if(CommonStatus.getInstance().getUserStatus().getAccountsList().size()>0&&!CommonStatus.getInstance().getSdkResources().getFirstApp()){
            try{
                startPassLogin(CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getUsername(),CommonStatus.getInstance().getUserStatus().getAccountsList().get(0).getPassword(),false);
            }catch(Exception e){
            }
        }else{
            rapidLogin(activity,UserLoginPresenterImpl.this);
        }

    }

    @Override
    public void onError(final String error) {
        // Errors are raised on the executor thread, so the dialog is shown from the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userLoginModelVIew.showDialog(error,null);
            }
        });
    }

    @Override
    public void onSuccess(String account, String user_id, String token) {
        // Forwards on the calling thread without switching to the UI thread.
        userLoginModelVIew.onUserLoginSuccess(account,user_id,token);
    }

    /**
     * TextUtils.isEmpty rejects both null and "", but a whitespace-only value such as " " is sent
     * to the server. The account is checked first, so when both fields are empty only the account
     * message is shown.
     */
    private void userLogin(final String user, final String pass, final Boolean isRegister, final OnLoginFinishedListener listener){
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(user)){
                    listener.onError(activity.getResources().getString(MResource.getIdByName(activity,"string","notice_rightDigitAccount")));
                }else{
                    if(TextUtils.isEmpty(pass)){
                        listener.onError(activity.getResources().getString(MResource.getIdByName(activity,"string","notice_rightDigitPass")));
                    }else{
                        AccountLoginMapper accountLoginMapper=loginModel.getAccountLoginMapper(user,pass,activity.getResources().getString(MResource.getIdByName(activity,"string","version")));
                        if(accountLoginMapper.getStatus()!=1){
                            listener.onError(accountLoginMapper.getReturn_msg());
                        }else{
                            //初次注册需保存异地登录key
                            if(isRegister){
                                // Written before commonLoginStep2, so that step's isRemoteLogin
                                // check for the same user_id runs after the key is saved.
                                SaveInfoUtils.getInstance().SaveRemoteLogin(accountLoginMapper.getUser_id());
                            }
                            // Step 2 saves the account and password the user typed, not values
                            // taken from the response.
                            commonLoginStep2(user,accountLoginMapper.getUser_id(),pass,accountLoginMapper.getToken(),listener);
                        }
                    }
                }
            }
        });
    }

    /**
     * The generated credentials are not logged in directly but registered through
     * UserRegisterPresenterImpl. Its view callbacks are adapted here: errors go to onError, the
     * save-picture prompt is shown as a dialog on the UI thread, and success goes to onSuccess.
     */
    private void rapidLogin(final Activity activity, final OnLoginFinishedListener listener){
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //默认快速注册
                RapidLoginMapper rapidLoginMapper=loginModel.getRapidLoginMapper();
                if(rapidLoginMapper.getStatus()!=1){
                    listener.onError(rapidLoginMapper.getReturn_msg());
                }else{
                    UserRegisterPresenterImpl registerPresenter=new UserRegisterPresenterImpl(activity, new RegisterModelView() {
                        @Override
                        public void showError(String err) {
                            UserLoginPresenterImpl.this.onError(err);
                        }

                        @Override
                        public void showSavePictureDialog(final CommonBoolCallback callback) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    userLoginModelVIew.showDialog(activity.getResources().getString(MResource.getIdByName(activity,"string","notice_saveMap")),callback);
                                }
                            });
                        }

                        @Override
                        public void onRegisterAndLoginSuccess(String account, String user_id, String token) {
                            UserLoginPresenterImpl.this.onSuccess(account,user_id,token);
                        }
                    });
                    // Registration also sends the share user id from the user status and the
                    // Android release string, for example "13".
                    registerPresenter.startAccountRegister(rapidLoginMapper.getAccount(),rapidLoginMapper.getPassword(), CommonStatus.getInstance().getUserStatus().getShareUserId(),String.valueOf(Build.VERSION.RELEASE));
                }
            }
        });
    }


    /**
     * Same as SmsLoginPresenterImpl's step 2, except the remote-login fragment opens on
     * UserLoginModelVIew. In the remote-login case, step 3 resumes only through that fragment's
     * callback.
     */
    private void commonLoginStep2(final String account, final String user_id, final String pass, final String token,OnLoginFinishedListener listener){
        SaveInfoUtils.getInstance().SaveAccountInfo(account,pass);
        if(CommonStatus.getInstance().getSdkResources().getInitMapper().getVerification_status()!=0){
            //如果验证方式不在关闭状态
            if(SaveInfoUtils.getInstance().isRemoteLogin(user_id)){
                //如果是异地登录
                UserPhoneMapper userPhone=loginModel.getUserPhone(user_id);
                userLoginModelVIew.toRemoteLoginFragment(user_id, token, userPhone.getAccount(), userPhone.getPhone(), new CommonBoolCallback() {
                    @Override
                    public void callback(boolean is) {
                        commonLoginStep3(user_id,account,token,listener);
                    }
                });
            }else{
                //不是异地登录
                commonLoginStep3(user_id,account,token,listener);
            }
        }else{
            //验证方式为关闭状态
            commonLoginStep3(user_id,account,token,listener);
        }
    }


    /**
     * Any status other than 1 reports return_msg and leaves the shared user state unchanged. On
     * success, the id is set after setUserInfo so it lands on the info just stored, and onSuccess
     * comes last.
     */
    public void commonLoginStep3(String user_id,String account,String token,OnLoginFinishedListener listener){
        UserInfoMapper userInfo=loginModel.getUserInfo(user_id,account);
        if(userInfo.getStatus()!=1){
            listener.onError(userInfo.getReturn_msg());
        }else{
            //缓存用户信息与token
            CommonStatus.getInstance().getUserStatus().setUserInfo(userInfo);
            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(user_id);
            CommonStatus.getInstance().getUserStatus().setHasLogin(true);
            CommonStatus.getInstance().getUserStatus().setMainUserInfo(user_id,account);
            CommonStatus.getInstance().getUserStatus().setUserToken(token);
            listener.onSuccess(account,user_id,token);
        }
    }
}
