package com.example.universalsdk.SubAccountSystem.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

public class ChildLoginMapper extends BaseMapper {
    private String user_id;
    private String account;

    public String getUser_id() {
        return user_id;
    }

    public String getAccount() {
        return account;
    }
}
