/*
 * Talks to the sub-account endpoints user/child_list, user/child_register and user/child_login.
 * Each send method posts parameters built by BuildParameters to a URL from SendHttp's map and
 * parses the JSON reply with Gson into a mapper. The start methods run those calls on
 * CommonStatus's shared executor, then return to the UI thread, where status 1 means success and
 * any other status shows return_msg in a NoticeDialog. A successful child login writes the child's
 * id and account into the shared user info before calling the login callback with them.
 */
package com.example.universalsdk.SubAccountSystem.Controller;

import android.app.Activity;
import android.content.Context;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Mapper.ChildLoginMapper;
import com.example.universalsdk.SubAccountSystem.Mapper.SubAccountListMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 子帳號有關的控制器
 * 功能如下:
 * 1.取子帳號列表
 * 2.子帳號註冊
 * 3.子帳號登入
 */
public class SubAccountSystemController {

    /**
     * 從伺服器取得子帳號列表
     * @param pid 主要ID
     * @return 含有子帳號列表的mapper
     */
    public SubAccountListMapper sendGetSubAccountList(String pid){
        // Runs the request on the calling thread; in the shown code it is only called from
        // executor tasks. The double-brace HashMap is an anonymous subclass whose initializer adds
        // pid as the only parameter.
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_list"), BuildParameters.getInstance().startBuild(new HashMap<String , String >()
        {
            {
                put("pid",pid);
            }
        }));

        Gson gson= new Gson();
        // Gson maps the reply onto SubAccountListMapper, whose status, return_msg and data the
        // adapter reads.
        return gson.fromJson(jsonObject.toString(), SubAccountListMapper.class);
    }

    /**
     * 從伺服器註冊子帳號
     * @param nickName 子帳號名稱
     * @param pid 主要ID
     * @return 回應mapper
     */
    private BaseMapper sendRegisterSubAccount(String nickName,String pid){
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_register"), BuildParameters.getInstance().startBuild(new HashMap<String , String >()
        {
            {
                put("nickname",nickName);
                put("pid",pid);
            }
        }));

        Gson gson= new Gson();
        return gson.fromJson(jsonObject.toString(), BaseMapper.class);
    }

    /**
     * 從伺服器進行子帳號登入
     * @param user_id 使用者ID
     * @param token 使用者token
     * @return 登入mapper
     */
    private ChildLoginMapper sendChildLogin(String user_id,String token){
        // Sends the child's user_id with the token; the same token is later passed to the login
        // callback on success.
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("user/child_login"), BuildParameters.getInstance().startBuild(new HashMap<String , String >()
        {
            {
                put("user_id",user_id);
                put("token",token);
            }
        }));

        Gson gson= new Gson();
        return gson.fromJson(jsonObject.toString(), ChildLoginMapper.class);
    }

    /**
     * 子帳號登入完結
     * @param user_id 子帳號user_id
     * @param token 使用者token
     * @param context context
     */
    public void startChildLoginLogic(String user_id,String token,Activity context){
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ChildLoginMapper childLoginMapper=sendChildLogin(user_id,token);

                // context is only checked after the request, so with a null context the login is
                // still sent but its result is dropped.
                if(context!=null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the activity is finished first, then the child's id and
                            // account replace those in the shared user info, and LoginSuccess
                            // receives the child account, the passed-in token and the child
                            // user_id.
                            if(childLoginMapper.getStatus()!=1){
                                NoticeDialog.getInstance().showDialog(context, childLoginMapper.getReturn_msg(),null);
                            }else{
                                //回傳correct
                                context.finish();

                                CommonStatus.getInstance().getUserStatus().getUserInfo().setId(childLoginMapper.getUser_id());
                                CommonStatus.getInstance().getUserStatus().getUserInfo().setAccount(childLoginMapper.getAccount());

                                CommonStatus.getInstance().getUserStatus().getLoginCallback().LoginSuccess(childLoginMapper.getAccount(),token,childLoginMapper.getUser_id());

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 子帳號註冊完結
     * @param nickName 子帳號名稱
     * @param pid 主要ID
     * @param context context
     */
    public void startRegisterSubAccountLogic(String nickName,String pid,Context context,CommonCallback callback){
        // An empty nickname is rejected locally with the placeEnterSubAccountName prompt, and no
        // request is sent.
        if(nickName.isEmpty()){
            NoticeDialog.getInstance().showDialog(context,context.getResources().getString(MResource.getIdByName(context,"string","placeEnterSubAccountName")),null);
        }else{
            CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    BaseMapper baseMapper = sendRegisterSubAccount(nickName,pid);

                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(baseMapper.getStatus()!=1){
                                NoticeDialog.getInstance().showDialog(context,baseMapper.getReturn_msg(),null);
                            }else{
                                // Success is reported through the callback with two empty strings;
                                // on failure the callback is not called.
                                callback.callback("","");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 預設子帳號登入
     * 必須判定子帳號是否正確
     */
    public void startDefaultSubAccountLoginLogic(String user_id){
        // Logs into a saved default without showing the list; the token and the UI thread both
        // come from shared SDK state, so the universal context must be an Activity and the user
        // token must already be set.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ChildLoginMapper childLoginMapper=sendChildLogin(user_id,CommonStatus.getInstance().getUserStatus().getUserToken());

                ((Activity)CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A rejected default shows return_msg, and when the dialog invokes its
                        // callback the selection page opens with the main account, main user id
                        // and token so the user can pick again.
                        if(childLoginMapper.getStatus()!=1){
                            //預設子帳號不正確時回到子帳號選擇頁面
                            NoticeDialog.getInstance().showDialog(CommonStatus.getInstance().getSdkResources().getUniversalContext(), childLoginMapper.getReturn_msg(), new CommonCallback() {
                                @Override
                                public void callback(String status, String message) {
                                    new SubAccountOutController().showSelectSubAccountActivity(CommonStatus.getInstance().getUserStatus().getMainAccount(), CommonStatus.getInstance().getUserStatus().getMainUserId(), CommonStatus.getInstance().getUserStatus().getUserToken());
                                }
                            });
                        }else{
                            //回傳correct
                            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(childLoginMapper.getUser_id());
                            CommonStatus.getInstance().getUserStatus().getUserInfo().setAccount(childLoginMapper.getAccount());

                            // Unlike startChildLoginLogic, no activity is finished here, since the
                            // default path in SubAccountOutController opens none.
                            CommonStatus.getInstance().getUserStatus().getLoginCallback().LoginSuccess(childLoginMapper.getAccount(),CommonStatus.getInstance().getUserStatus().getUserToken(),childLoginMapper.getUser_id());

                        }
                    }
                });
            }
        });



    }
}
