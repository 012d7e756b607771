package com.gartavia.callback;

/**
 * 广告服务器查询结果: onSuccess 不上报, onFail 上报
 */
public interface JHCommonCb {
    void onSuccess(String result);

    void onFail(String result);
}
