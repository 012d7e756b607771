package com.example.universalsdk.User.ForgetPass.Controller;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 找回密码：按账号或手机号查用户，凭短信验证码重设密码（同步，调用方在子线程）
 */
public class ForgetPassController {
    public UserInfoMapper getUserInfo(final String accountOrPhone) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("forget_info"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
            put("account", accountOrPhone);
        }}));
        return new Gson().fromJson(jsonObject.toString(), UserInfoMapper.class);
    }

    public BaseMapper resetPass(final String userId, final String phone, final String code, final String pass) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("forget_pass"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {{
            put("user_id", userId);
            put("phone", phone);
            put("code", code);
            put("password", pass);
        }}));
        return new Gson().fromJson(jsonObject.toString(), BaseMapper.class);
    }
}
