package com.example.universalsdk.WeiXin.Controller;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信注册与分享
 */
public class WeiXinController {
    //活动角标开关
    public static boolean isShowCorner = false;
    public static String weiXinAppId = "";

    public void initWeiXin(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, weiXinAppId, true);
        api.registerApp(weiXinAppId);
    }

    /**
     * @param type      1 网页，其他 文字
     * @param shareType 1 朋友圈，其他 会话
     */
    public void shareWeiXinContent(Context context, Double type, Double shareType, String content, String title, String url) {
        WXMediaMessage message = new WXMediaMessage();
        if (type != null && type.intValue() == 1) {
            message.mediaObject = new WXWebpageObject(url);
        } else {
            message.mediaObject = new WXTextObject(content);
        }
        message.title = title;
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = shareType != null && shareType.intValue() == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXAPIFactory.createWXAPI(context, weiXinAppId, true).sendReq(req);
    }
}
