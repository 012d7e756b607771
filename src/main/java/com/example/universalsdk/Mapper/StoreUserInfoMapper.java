package com.example.universalsdk.Mapper;

/**
 * 本地保存的账号记录，最近登录的排在前面
 */
public class StoreUserInfoMapper implements Comparable<StoreUserInfoMapper> {
    public String username;
    private String password;
    private long logintime;

    public StoreUserInfoMapper(String username, String password, long logintime) {
        this.username = username;
        this.password = password;
        this.logintime = logintime;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public long getLogintime() {
        return logintime;
    }

    @Override
    public int compareTo(StoreUserInfoMapper o) {
        return Long.compare(o.logintime, logintime);
    }
}
