package com.example.universalsdk.User.Register.Model;

import com.example.universalsdk.Mapper.BaseMapper;

public interface RegisterModel {
    BaseMapper getUserRegisterMapper(String account, String pass, String shareUserId, String mobile_model);

    BaseMapper getSmsRegisterMapper(String phone, String pass, String sms_code, String shareUserId, String mobile_type);
}
