package com.example.universalsdk.SubAccountSystem.Mapper;

public class SubAccountListDataMapper {
    private String account;
    private String pid;
    private String user_id;
    private String nickname;

    public String getAccount() {
        return account;
    }

    public String getPid() {
        return pid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }
}
