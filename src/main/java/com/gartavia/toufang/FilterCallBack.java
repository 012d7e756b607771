package com.gartavia.toufang;

/**
 * 投放过滤结果: 0 已上报(未过滤), 1 广告服务器已统计过, 不上报
 */
public interface FilterCallBack {
    void filterResult(int result);
}
