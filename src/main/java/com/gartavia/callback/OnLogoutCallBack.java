package com.gartavia.callback;

/**
 * 退出登录结果, 在主线程回调
 */
public interface OnLogoutCallBack {
    void onLogoutSuccess(String msg);

    void onLogoutFailed(String msg);
}
