package com.gartavia.utils;

/**
 * 聚合 SDK 常量
 */
public class JuHeConstants {

    //上报角色数据类型 (doJuHeSubmitGameData)
    public static final int JUHE_DATA_CREATE_ROLE = 2;
    public static final int JUHE_DATA_ROLE_LOGIN = 3;
    public static final int JUHE_DATA_ROLE_LEVELUP = 4;

    //聚合服务器 (init, login), 参数按 JuheBuildParameters 签名
    public static final String JUHE_SERVER_URL = "https://api.juhe-sdk.example/";

    //聚合广告过滤服务器, 签名 sign = sha256(base64数据 + SJJH_NEW_AD_API_SECRET)
    public static final String SJJH_NEW_AD_SERVER_URL = "https://ad.juhe-sdk.example/";
    public static final String SJJH_NEW_AD_API_SECRET = "c4ca4238a0b923820dcc509a6f75849b";
}
