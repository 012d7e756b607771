/*
 * Presenter for SMS-code login. startSmsLogin validates the phone and code on CommonStatus's
 * single-thread executor and calls LoginModel for the phone login. It then runs its own step 2 and
 * step 3, which match LoginModelImpl's steps except that remote-login verification is handed to
 * the view. The class is its own OnLoginFinishedListener, so every outcome flows through onError
 * or onSuccess to the SmsLoginModelView.
 */
package com.example.universalsdk.User.Login.Presenter.Impl;

import android.app.Activity;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.CommonBoolCallback;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.User.Login.Mapper.SmsLoginMapper;
import com.example.universalsdk.User.Login.Mapper.UserPhoneMapper;
import com.example.universalsdk.User.Login.Model.Impl.LoginModelImpl;
import com.example.universalsdk.User.Login.Model.LoginModel;
import com.example.universalsdk.User.Login.Presenter.OnLoginFinishedListener;
import com.example.universalsdk.User.Login.Presenter.SmsLoginPresenter;
import com.example.universalsdk.User.Login.ViewModel.SmsLoginModelView;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.example.universalsdk.Utils.VerifyStringUtils;

public class SmsLoginPresenterImpl implements SmsLoginPresenter, OnLoginFinishedListener {

    private final SmsLoginModelView smsLoginView;
    private final Activity activity;
    private final LoginModel loginModel;


    public SmsLoginPresenterImpl(SmsLoginModelView smsLoginView,Activity activity) {
        this.smsLoginView = smsLoginView;
        this.activity=activity;
        //新建登录Model
        loginModel=new LoginModelImpl();
    }

    /**
     * Errors are raised on the executor thread, so the view update is posted to the UI thread.
     */
    @Override
    public void onError(final String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smsLoginView.showLoginError(error);
            }
        });

    }

    /**
     * Unlike onError, this forwards on the calling thread, which is the executor thread or
     * whichever thread invokes the remote-login callback.
     */
    @Override
    public void onSuccess(String account, String user_id, String token) {
        smsLoginView.onSmsLoginSuccess(account,user_id,token);
    }

    @Override
    public void startSmsLogin(String phone,String code) {
        smsLogin(phone,code,SmsLoginPresenterImpl.this,activity);
    }

    /**
     * Checks run in order and stop at the first failure: phone format, then the code, then the
     * server call. The code rule checks length only, so "12345" is rejected before any request
     * while "abcdef" is sent.
     */
    private void smsLogin(final String phone, final String code, final OnLoginFinishedListener listener, final Activity activity){
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String verifyPhone= VerifyStringUtils.verifyPhone(phone);
                if(verifyPhone!=null){
                    listener.onError(verifyPhone);
                }else{
                    if(code==null||code.length()!=6){
                        listener.onError(activity.getResources().getString(MResource.getIdByName(activity,"string","notice_rightCode")));
                    }else{
                        SmsLoginMapper smsLoginMapper=loginModel.getSmsLoginMapper(phone,code,activity.getResources().getString(MResource.getIdByName(activity,"string","version")));
                        if(smsLoginMapper.getStatus()!=1){
                            listener.onError(smsLoginMapper.getReturn_msg());
                        }else{
                            // The phone number is passed as the account, so SaveAccountInfo stores
                            // the phone together with the password returned by the server.
                            commonLoginStep2(phone,smsLoginMapper.getUser_id(),smsLoginMapper.getPassword(),smsLoginMapper.getToken(),listener);
                        }
                    }
                }
            }
        });
    }

    /**
     * The remote-login check runs only when verification_status is not 0. When user_id is marked
     * as a remote login, the view's remote-login fragment takes over, and its callback resumes
     * step 3 regardless of the boolean it receives.
     */
    private void commonLoginStep2(final String account, final String user_id, final String pass, final String token,OnLoginFinishedListener listener){
        SaveInfoUtils.getInstance().SaveAccountInfo(account,pass);
        if(CommonStatus.getInstance().getSdkResources().getInitMapper().getVerification_status()!=0){
            //如果验证方式不在关闭状态
            if(SaveInfoUtils.getInstance().isRemoteLogin(user_id)){
                //如果是异地登录
                UserPhoneMapper userPhone=loginModel.getUserPhone(user_id);
                smsLoginView.toRemoteLoginFragment(user_id, token, userPhone.getAccount(), userPhone.getPhone(), new CommonBoolCallback() {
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
     * Any status other than 1 reports return_msg and caches nothing. On success, the id is set
     * after setUserInfo so it lands on the stored info, and onSuccess is called only after all
     * state is cached.
     */
    public void commonLoginStep3(String user_id, String account, String token,OnLoginFinishedListener listener){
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
