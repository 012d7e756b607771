package com.example.universalsdk.User.Register.Model.Impl;

import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.User.Register.Mapper.ProtocolMapper;
import com.example.universalsdk.User.Register.Model.RegisterModel;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

public class RegisterModelImpl implements RegisterModel {
    @Override
    public BaseMapper getUserRegisterMapper(final String account, final String pass, final String shareUserId, final String mobile_model) {
        return post("user_register", new HashMap<String, String>() {{
            put("account", account);
            put("password", pass);
            put("share_user_id", shareUserId);
            put("mobile_model", mobile_model);
        }}, BaseMapper.class);
    }

    @Override
    public BaseMapper getSmsRegisterMapper(final String phone, final String pass, final String sms_code, final String shareUserId, final String mobile_type) {
        return post("phone_register", new HashMap<String, String>() {{
            put("phone", phone);
            put("password", pass);
            put("code", sms_code);
            put("share_user_id", shareUserId);
            put("mobile_type", mobile_type);
        }}, BaseMapper.class);
    }

    /**
     * 协议内容：1 隐私协议，2 用户协议
     */
    public ProtocolMapper getProtocolMapper(final int type) {
        return post("protocol", new HashMap<String, String>() {{
            put("type", String.valueOf(type));
        }}, ProtocolMapper.class);
    }

    private <T> T post(String key, HashMap<String, String> params, Class<T> type) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get(key), BuildParameters.getInstance().startBuild(params));
        return new Gson().fromJson(jsonObject.toString(), type);
    }
}
