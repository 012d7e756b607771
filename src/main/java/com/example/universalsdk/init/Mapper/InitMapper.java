package com.example.universalsdk.init.Mapper;

import android.graphics.Bitmap;

import com.example.universalsdk.Mapper.BaseMapper;

public class InitMapper extends BaseMapper {
    private String logo;
    private transient Bitmap httpBitmap;
    private int icon_place;
    private int activity_swith;
    private String appid;
    private int version_code;
    private String version_url;
    private String version_content;
    private String version_title;
    private String child_account_description;
    private int verification_status;
    private int login_status;
    private int register_status;
    private String login_pact_status;
    private String register_pact_status;

    public String getLogo() {
        return logo;
    }

    public Bitmap getHttpBitmap() {
        return httpBitmap;
    }

    public void setHttpBitmap(Bitmap httpBitmap) {
        this.httpBitmap = httpBitmap;
    }

    public int getIcon_place() {
        return icon_place;
    }

    public int getActivity_swith() {
        return activity_swith;
    }

    public String getAppid() {
        return appid;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_url() {
        return version_url;
    }

    public String getVersion_content() {
        return version_content;
    }

    public String getVersion_title() {
        return version_title;
    }

    public String getChild_account_description() {
        return child_account_description;
    }

    public int getVerification_status() {
        return verification_status;
    }

    public int getLogin_status() {
        return login_status;
    }

    public int getRegister_status() {
        return register_status;
    }

    public String getLogin_pact_status() {
        return login_pact_status;
    }

    public String getRegister_pact_status() {
        return register_pact_status;
    }
}
