/*
 * Confirms a login from an unfamiliar location with an SMS code. The phone, user id, account and
 * token read in onCreate drive the whole screen. The phone is shown masked, and the phone and user
 * id are handed on demand to a send-code button placed inside the nested code-entry fragment. On
 * confirm, phone, typed code and user id are posted to the verification endpoint on the shared
 * single-thread executor. A non-1 status shows the server message; status 1 stores the user's info
 * and token, closes the host activity and starts the sub-account login.
 */
package com.example.universalsdk.User.Login.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.CommonUI.CommonSendSms;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.ReplyString;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.Controller.SubAccountOutController;
import com.example.universalsdk.User.Login.Model.Impl.LoginModelImpl;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/*
异地登录
 */
public class RemoteLoginView extends Fragment {
    private String phone;//手机号
    /**
     * Inner edit box of the nested code-entry fragment, set in setEditLayout and read on the
     * executor thread when confirm is pressed.
     */
    private EditText codeEdit;
private String userId;
private String account;
private String token;

    /**
     * With no arguments bundle all four fields stay null, and setTextLayout then fails on the
     * phone, so the caller must supply at least "phone".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
            userId=getArguments().getString("user_id");
            account=getArguments().getString("account");
            token=getArguments().getString("token");
        }
    }

    /**
     * The root gets the same universal value for both height and width. This relies on a non-null
     * container, so that inflate returns a root that carries layout params.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate=inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_remote_login_view"),container,false);
        inflate.getLayoutParams().height= CommonStatus.getInstance().getSdkResources().getUniversalFloat();
        inflate.getLayoutParams().width=CommonStatus.getInstance().getSdkResources().getUniversalFloat();
        setTextLayout(inflate);
setEditLayout(inflate);
setButtonLayout(inflate);
        return inflate;
    }

    @SuppressLint("SetTextI18n")
    private void setTextLayout(View inflate) {
        // Keeps the first three characters, puts four asterisks in place of the middle, and adds
        // everything from index 7 on; 12345678901 becomes 123****8901. The phone must be at least
        // seven characters long or substring throws.
        String phoneNumber=phone.substring(0, 3)+"****"+phone.substring(7);
        TextView text=inflate.findViewById(MResource.getIdByName(getContext(),"id","remoteLogin_text"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        text.setText(getResources().getString(MResource.getIdByName(getContext(),"string","remoteLoginText"))+phoneNumber+getResources().getString(MResource.getIdByName(getContext(),"string","verify")));
    }

    private void setEditLayout(View inflate){
        View codeView=inflate.findViewById(MResource.getIdByName(getContext(),"id","remoteLogin_edit"));
        codeEdit=codeView.findViewById(MResource.getIdByName(getContext(),"id","commonEdit_edit"));
        codeEdit.setHint(getResources().getString(MResource.getIdByName(getContext(),"string","placeEnterCode")));
View layoutView=codeView.findViewById(MResource.getIdByName(getContext(),"id","commonEdit_rightLayout"));
ViewGroup.LayoutParams layoutParams=layoutView.getLayoutParams();
        // The right-hand slot is 10% of the universal value high and 25% wide, truncated by
        // intValue; with 605 the height is 60 (from 60.5) and the width 151 (from 151.25).
        layoutParams.height= Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.1).intValue();
        layoutParams.width= Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalFloat()*0.25).intValue();
/*
添加验证按钮
 */
        CommonSendSms sendButton=new CommonSendSms();
        // The button reads these suppliers when it sends: the first gives the phone from the
        // arguments, the second the user id, so the code goes to the number tied to this account.
        sendButton.setType("verification");
        sendButton.setReplyString(new ReplyString() {
            @Override
            public String getString() {
                return phone;
            }
        }, new ReplyString() {
            @Override
            public String getString() {
                return userId;
            }
        });
        // The right slot lies inside the view of the fragment hosted at remoteLogin_edit, so the
        // send button is added through that fragment's own child manager rather than this
        // fragment's.
        Fragment codeFragment=getChildFragmentManager().findFragmentById(MResource.getIdByName(getContext(),"id","remoteLogin_edit"));
        FragmentManager childFragmentManager = codeFragment.getChildFragmentManager();
        FragmentTransaction transaction=childFragmentManager.beginTransaction();
        transaction.replace(MResource.getIdByName(getContext(),"id","commonEdit_rightLayout"),sendButton);
        transaction.commit();
    }
    /*
    确认按钮业务
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setButtonLayout(View inflate) {
        Button button=inflate.findViewById(MResource.getIdByName(getContext(),"id","remoteLogin_confirmButton"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(16));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verification is a blocking HTTP call, so it runs on the shared executor; the
                // error dialog is posted back to the UI thread, and nothing is shown once the
                // fragment has lost its activity.
                CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        BaseMapper baseMapper=verifySms(phone,codeEdit.getText().toString(),userId);
                        // Only status 1 counts as success; any other status shows the server's
                        // return_msg.
                        if (baseMapper.getStatus()!=1){
                            Activity activity=getActivity();
                            if (activity==null){
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NoticeDialog.getInstance().showDialog(getContext(),baseMapper.getReturn_msg(),null);
                                }
                            });
                        }else {
                            // Success runs in order: mark this user id as past remote login, load
                            // the user's info for this id and account, then force that info's id
                            // to the argument's user id. The activity is asked to finish before
                            // the token and login flag are set.
                            SaveInfoUtils.getInstance().SaveRemoteLogin(userId);
                            CommonStatus.getInstance().getUserStatus().setUserInfo(new LoginModelImpl().getUserInfo(userId,account));
                            CommonStatus.getInstance().getUserStatus().getUserInfo().setId(userId);
                            Activity activity=getActivity();
                            if (activity!=null){
                                activity.finish();
                                activity.overridePendingTransition(MResource.getIdByName(getContext(),"anim","fade_in"),MResource.getIdByName(getContext(),"anim","fade_out"));
                            }
                            /*
                            设置token和用户信息
                             */
                            CommonStatus.getInstance().getUserStatus().setUserToken(token);
                            CommonStatus.getInstance().getUserStatus().setHasLogin(true);
                            CommonStatus.getInstance().getUserStatus().setMainUserInfo(userId,account);
                            /*
                            开启登录业务
                             */
                            SubAccountOutController subAccountOutController=new SubAccountOutController();
                            // Hands the same account, user id and token over to the sub-account
                            // login flow.
                            subAccountOutController.startSubAccountLoginLogic(account,userId,token);
                        }
                    }
                });

            }
        });
    }
    /*
    发送验证信息
     */
    private BaseMapper verifySms(final String phone, final String code,final String user_id){
        // The double-brace map carries phone, code and user id into BuildParameters, and the
        // result is posted to the URL stored under "sms_ver". The JSON reply is turned back into
        // text and parsed by Gson into a BaseMapper.
        JSONObject jsonObject= SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("sms_ver"), BuildParameters.getInstance().startBuild(new HashMap<String ,String>(){{put("phone",phone);put("code",code);put("user_id",user_id);}}));
        Gson gson=new Gson();
        return gson.fromJson(jsonObject.toString(),BaseMapper.class);
    }
}
