package com.nortalor.interfaces;

/**
 * <h1>摘要</h1> 上报结果回调, 联网失败时 response 为 null
 */
public interface NortaLorWebResult {
    void result(String response);
}
