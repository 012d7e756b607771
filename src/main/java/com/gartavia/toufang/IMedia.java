package com.gartavia.toufang;

import android.content.Context;

/**
 * 投放媒体统一接口, 每个投放渠道实现一份
 * 角色参数顺序: 用户id, 角色id, 角色名, 区服id, 区服名, 等级; 支付参数: 用户id, 商品名, 商品id, 价格(元), 订单号
 */
public interface IMedia {

    //Application 创建时调用, context 为 Application
    void initTouFangSDKInApplication(Context context);

    //SDK 初始化时调用, context 为 Activity
    void initTouFangSDK(Context context, FilterCallBack filterCallBack);

    void register(Context context, String userId, FilterCallBack filterCallBack);

    void login(Context context, String userId);

    void roleCreate(Context context, String userId, String roleId, String roleName, String serverId, String serverName, String roleLevel);

    void roleLogin(Context context, String userId, String roleId, String roleName, String serverId, String serverName, String roleLevel, FilterCallBack filterCallBack);

    void roleLevelup(Context context, String userId, String roleId, String roleName, String serverId, String serverName, String roleLevel);

    void pay(Context context, String userId, String productName, String productId, String price, String orderId);

    void onPause(Context context);

    void onResume(Context context);

    void onDestroy(Context context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
