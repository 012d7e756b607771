package com.example.universalsdk.YouMengSDK;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计：AppKey 与渠道取自 manifest 的 UMENG_APPKEY / UMENG_CHANNEL
 */
public class YouMengSDK {
    public void YouMengPrInit(Context context) {
        UMConfigure.preInit(context, meta(context, "UMENG_APPKEY"), meta(context, "UMENG_CHANNEL"));
    }

    public void YouMengInit(Context context) {
        UMConfigure.init(context, meta(context, "UMENG_APPKEY"), meta(context, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public void UMengSubmitStartPay(Context context, String userId, String payOrderId, String productId, String price) {
        MobclickAgent.onEventObject(context, "start_pay", payEvent(userId, payOrderId, productId, price));
    }

    //用户首次支付成功
    public void YouMengSubmitPaymentInfo(Context context, String payOrderId, String userId, String item, String price) {
        MobclickAgent.onEventObject(context, "first_pay", payEvent(userId, payOrderId, item, price));
    }

    private Map<String, Object> payEvent(String userId, String payOrderId, String item, String price) {
        Map<String, Object> event = new HashMap<>();
        event.put("user_id", userId);
        event.put("pay_order_id", payOrderId);
        event.put("item", item);
        event.put("price", price);
        return event;
    }

    private String meta(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
