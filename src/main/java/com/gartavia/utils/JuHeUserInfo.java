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

    public String getChannel_userid() {
        return channel_userid;
    }

    public String getJuhe_token() {
        return juhe_token;
    }

    public String getChannel_id() {
        return channel_id;
    }
}
