package com.gartavia.utils;

/**
 * 当前登录的聚合用户
 */
public class JuHeUserInfo {

    private static JuHeUserInfo userInfo;

    public static JuHeUserInfo getInstance() {
        if (userInfo == null) {
            userInfo = new JuHeUserInfo();
        }
        return userInfo;
    }

    private String juhe_userid;
    private String channel_userid;
    private String juhe_token;
    private String channel_id;

    public String getJuhe_userid() {
        return juhe_userid;
    }

    public void setJuhe_userid(String juhe_userid) {
        this.juhe_userid = juhe_userid;
    }

    public String getChannel_userid() {
        return channel_userid;
    }

    public void setChannel_userid(String channel_userid) {
        this.channel_userid = channel_userid;
    }

    public String getJuhe_token() {
        return juhe_token;
    }

    public void setJuhe_token(String juhe_token) {
        this.juhe_token = juhe_token;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
