/*
 * Performs the login server calls and the shared steps that follow a login. Each get method posts
 * a parameter map to a URL looked up by key in SendHttp's URL map. It then turns the returned
 * JSONObject into a mapper class with Gson. The result comes back synchronously, so callers run
 * these methods off the UI thread, as the presenters do on CommonStatus's single-thread executor.
 * commonLoginStep2 saves the credentials and decides whether a remote-login check is needed, and
 * commonLoginStep3 fetches user info and fills the shared CommonStatus user state.
 */
package com.example.universalsdk.User.Login.Model.Impl;

import android.app.Activity;
import android.content.Context;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Login.Mapper.AccountLoginMapper;
import com.example.universalsdk.User.Login.Mapper.RapidLoginMapper;
import com.example.universalsdk.User.Login.Mapper.SmsLoginMapper;
import com.example.universalsdk.User.Login.Mapper.UserPhoneMapper;
import com.example.universalsdk.User.Login.Model.LoginModel;
import com.example.universalsdk.User.Login.Presenter.OnLoginFinishedListener;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginModelImpl implements LoginModel{
    /**
     * Posts the account, password and SDK version to the user_login endpoint. Callers read status
     * and return_msg from the result, and a status of 1 means success.
     */
    @Override
    public AccountLoginMapper getAccountLoginMapper(String account,String pass,String sdk_version) {
        JSONObject jsonObjectR=SendHttp.getInstance().startPost(
                SendHttp.getInstance().getUrlMap().get("user_login"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>(){{
                    put("account",account);
                    put("password",pass);
                    put("sdk_version",sdk_version);
                }})
        );
        Gson gson=new Gson();
        // The JSONObject is serialized back to text because Gson parses strings; response fields
        // that AccountLoginMapper does not declare are ignored.
        return gson.fromJson(jsonObjectR.toString(),AccountLoginMapper.class);
    }

    /**
     * Same request shape as account login, with the phone number and SMS code in place of account
     * and password, posted to phone_login.
     */
    @Override
    public SmsLoginMapper getSmsLoginMapper(String phone, String code,String sdk_version) {
        JSONObject jsonObjectR=SendHttp.getInstance().startPost(
                SendHttp.getInstance().getUrlMap().get("phone_login"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>(){{
                    put("phone",phone);
                    put("code",code);
                    put("sdk_version",sdk_version);
                }})
        );
        Gson gson=new Gson();
        return gson.fromJson(jsonObjectR.toString(),SmsLoginMapper.class);
    }

    /**
     * Saves the account and password, then runs the remote-login check only when
     * verification_status is not 0; a status of 0 goes straight to commonLoginStep3. It makes
     * blocking network calls, and the casts below require the context to be both an Activity and a
     * UniversalActivity.
     */
    private void commonLoginStep2(final String account, final String user_id, final String pass, final String token, Context context, OnLoginFinishedListener listener){
        System.out.println("开始存储密码");
        SaveInfoUtils.getInstance().SaveAccountInfo(account,pass);
        if(CommonStatus.getInstance().getSdkResources().getInitMapper().getVerification_status()!=0){
            //如果验证方式不在关闭状态
            if(SaveInfoUtils.getInstance().isRemoteLogin(user_id)){
                //如果是异地登录
                UserPhoneMapper userPhone=getUserPhone(user_id);
                // A null, empty or whitespace-only phone counts as unbound; for example "  " trims
                // to length 0 and leads to the notice dialog. With a bound phone, the flow is
                // handed to the activity's remote-login view and this method returns without
                // calling commonLoginStep3.
                if(userPhone.getPhone()!=null&&userPhone.getPhone().trim().length()!=0){
                    //如果已绑定手机号、跳至异地登录验证界面
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((UniversalActivity)context).baseLoginViewToRemoteLogin(user_id,token,account,userPhone.getPhone());
                        }
                    });
                }else{
                    //未绑定手机号
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Once the notice is acknowledged, saving the remote-login key and
                            // running step 3 are moved to the executor, because commonLoginStep3
                            // makes a blocking network call.
                            NoticeDialog.getInstance().showDialog(context, context.getResources().getString(MResource.getIdByName(context, "string", "remoteLoginNoPhone")), new CommonCallback() {
                                @Override
                                public void callback(String message, String message2) {
                                    //保存异地登录key
                                    CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            SaveInfoUtils.getInstance().SaveRemoteLogin(user_id);
                                            commonLoginStep3(user_id,account,token,context,listener);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }else{
                //不是异地登录
                commonLoginStep3(user_id,account,token,context,listener);
            }
        }else{
            //验证方式为关闭状态
            commonLoginStep3(user_id,account,token,context,listener);
        }
    }


    /**
     * Any status other than 1 passes return_msg to onError and leaves the shared user state
     * untouched. On success, all state is cached before onSuccess, so the listener already sees
     * hasLogin set to true and the token stored.
     */
    public void commonLoginStep3(String user_id,String account,String token,Context context,OnLoginFinishedListener listener){
        UserInfoMapper userInfo=getUserInfo(user_id,account);
        if(userInfo.getStatus()!=1){
            listener.onError(userInfo.getReturn_msg());
        }else{
            //缓存用户信息与token
            CommonStatus.getInstance().getUserStatus().setUserInfo(userInfo);
            // Goes through getUserInfo, so it must stay after setUserInfo to set the id on the
            // info just stored.
            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(user_id);
            CommonStatus.getInstance().getUserStatus().setHasLogin(true);
            CommonStatus.getInstance().getUserStatus().setMainUserInfo(user_id,account);
            CommonStatus.getInstance().getUserStatus().setUserToken(token);
            listener.onSuccess(account,user_id,token);
        }
    }

    @Override
    public UserPhoneMapper getUserPhone(String user_id) {
        JSONObject jsonObjectR=SendHttp.getInstance().startPost(
                SendHttp.getInstance().getUrlMap().get("user_phone"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>(){{
                    put("user_id",user_id);
                }})
        );
        Gson gson=new Gson();
        return gson.fromJson(jsonObjectR.toString(),UserPhoneMapper.class);
    }

    /**
     * Always sends type "0" together with user_id and account to user_info.
     */
    @Override
    public UserInfoMapper getUserInfo(String user_id,String account) {
        JSONObject jsonObjectR=SendHttp.getInstance().startPost(
                SendHttp.getInstance().getUrlMap().get("user_info"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>(){{
                    put("type","0");
                    put("user_id",user_id);
                    put("account",account);
                }})
        );
        Gson gson=new Gson();
        return gson.fromJson(jsonObjectR.toString(),UserInfoMapper.class);
    }

    /**
     * Asks rapid_register for a generated account and sends no fields of its own. Account and
     * password are then copied from the nested data object.
     */
    @Override
    public RapidLoginMapper getRapidLoginMapper() {
        JSONObject jsonObjectR=SendHttp.getInstance().startPost(
                SendHttp.getInstance().getUrlMap().get("rapid_register"),
                BuildParameters.getInstance().startBuild(new HashMap<String, String>())
        );
        Gson gson=new Gson();
        RapidLoginMapper rapidLoginMapper=gson.fromJson(jsonObjectR.toString(),RapidLoginMapper.class);
        //获取成功才写入账号密码
        try{
            // If data is missing or is not a JSONObject, the cast or lookup throws. The exception
            // is swallowed, and account and password keep whatever Gson set, so callers must check
            // status first.
            JSONObject data=(JSONObject) jsonObjectR.get("data");
            rapidLoginMapper.setAccount(data.getString("account"));
            rapidLoginMapper.setPassword(data.getString("password"));
        }catch (Exception e){
        }
        return rapidLoginMapper;
    }
}
