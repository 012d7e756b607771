package com.example.universalsdk.User.Login.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

/**
 * 快速注册：账号密码在 data 中，由 LoginModelImpl 写入
 */
public class RapidLoginMapper extends BaseMapper {
    private transient String account;
    private transient String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
