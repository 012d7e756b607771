/*
 * Asks the server whether a promotion activity exists for the given role and server, and if so
 * swaps the SDK's floating image to the hongbao_logo drawable. startHongBaoLogoLogic runs the
 * blocking request in getHongBaoPromotion on a new thread and switches to the UI thread only to
 * change the image. On a failed reply it waits ten seconds and tries again, and the isFirst flag
 * on the instance limits this to one retry per controller.
 */
package com.example.universalsdk.Juhe.Controller;

import android.app.Activity;
import android.util.Log;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Juhe.Mapper.BaseJuHeMapper;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.Utils.JuheUtils.JuheBuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JuHePromotionController {

    /**
     * Cleared before the first retry, so later failures on this instance never schedule another
     * attempt.
     */
    private boolean isFirst = true;

    /**
     * Sends the SDK version from the game status plus the four role and server values to the
     * activity-detail URL, then maps the JSON reply onto BaseJuHeMapper with Gson. The call blocks
     * until the reply arrives.
     */
    private BaseJuHeMapper getHongBaoPromotion(final String serverName, final String serverId, final String roleId, final String roleName) {
        Map<String, String> map = new HashMap<String, String>(){{
            put("sdk_version", CommonStatus.getInstance().getGameStatus().sdk_version);
            put("role_id", roleId);
            put("role_name", roleName);
            put("server_id", serverId);
            put("server_name", serverName);
        }};
        JSONObject jsonObject = SendHttp.getInstance().startJuHePost(SendHttp.getInstance().getUrlMap().get("wangzhuan_activity/activity_detail"), JuheBuildParameters.startBuildParameter(map));
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), BaseJuHeMapper.class);
    }

    public void startHongBaoLogoLogic(final String serverName, final String serverId, final String roleId, final String roleName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaseJuHeMapper baseMapper = getHongBaoPromotion(serverName, serverId, roleId, roleName);
                Log.v("yzh", baseMapper.getMessage());
                Log.v("yzh", String.valueOf(baseMapper.getSuccess()));
                // Only a successful reply changes the icon. The change is posted to the SDK's
                // stored context, which must be an Activity for the cast to succeed.
                if (baseMapper.getSuccess()) {
                    //显示浮标
                    ((Activity)CommonStatus.getInstance().getSdkResources().getUniversalContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when no floating image exists yet, so a success that arrives
                            // before the float view is built changes nothing.
                            if (CommonStatus.getInstance().getSdkResources().getFloatImage() != null) {
                                CommonStatus.getInstance().getSdkResources().getFloatImage().setImageDrawable(CommonStatus.getInstance().getSdkResources().getUniversalContext().getResources().getDrawable(MResource.getIdByName(CommonStatus.getInstance().getSdkResources().getUniversalContext(), "drawable", "hongbao_logo")));
                            }
                        }
                    });
                }else {
                    if (isFirst) {
                        isFirst = false;
                        try {
                            // Sleeps on the worker thread for 10000 ms (ten seconds). The
                            // recursive call then starts a fresh thread for the second and last
                            // attempt.
                            Thread.sleep(10000);
                            startHongBaoLogoLogic(serverName, serverId, roleId, roleName);
                        }catch (InterruptedException e){}
                    }
                }
            }
        }).start();
    }

}
