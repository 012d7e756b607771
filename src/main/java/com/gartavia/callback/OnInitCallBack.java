package com.gartavia.callback;

import org.json.JSONObject;

/**
 * 聚合 SDK 初始化结果: 成功时 info 含 serverid
 */
public interface OnInitCallBack {
    void onInitSuccess(JSONObject info);

    void onInitFailed(String code, String errorMsg, String extra);
}
