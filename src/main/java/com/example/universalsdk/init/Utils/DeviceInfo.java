package com.example.universalsdk.init.Utils;

import android.os.Build;

import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;

/**
 * 激活时上报的设备信息
 */
public class DeviceInfo {
    public String getUUID() {
        return SaveInfoUtils.getInstance().getDeviceId();
    }

    public String getDeviseUserName() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
