package com.gartavia.callback;

/**
 * 网络请求结果, 在主线程回调; 请求失败时为 null
 */
public interface JuHeWebResult {
    void result(String response);
}
