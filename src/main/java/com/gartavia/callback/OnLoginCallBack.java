package com.gartavia.callback;

import com.gartavia.utils.JuHeUserInfo;

/**
 * 聚合登录结果; onLogoutSuccess 为渠道发起的退出 (如用户中心切换账号), 在主线程回调
 */
public interface OnLoginCallBack {
    void onLogoutSuccess(String msg);

    void onLoginSuccess(JuHeUserInfo info);

    void onLoginFailed(String code, String errorMsg, String extra);
}
