package com.example.universalsdk.User.Login.Model;

import com.example.universalsdk.Mapper.UserInfoMapper;
import com.example.universalsdk.User.Login.Mapper.AccountLoginMapper;
import com.example.universalsdk.User.Login.Mapper.RapidLoginMapper;
import com.example.universalsdk.User.Login.Mapper.SmsLoginMapper;
import com.example.universalsdk.User.Login.Mapper.UserPhoneMapper;

public interface LoginModel {
    AccountLoginMapper getAccountLoginMapper(String account, String pass, String sdk_version);

    SmsLoginMapper getSmsLoginMapper(String phone, String code, String sdk_version);

    UserPhoneMapper getUserPhone(String user_id);

    UserInfoMapper getUserInfo(String user_id, String account);

    RapidLoginMapper getRapidLoginMapper();
}
