package com.example.universalsdk.User.Login.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

public class UserPhoneMapper extends BaseMapper {
    private String phone;
    private String account;

    public String getPhone() {
        return phone;
    }

    public String getAccount() {
        return account;
    }
}
