package com.example.universalsdk.init.Utils;

import com.example.universalsdk.Utils.BuildParameters;

import java.util.HashMap;

/**
 * 游戏传入的公共参数与签名盐
 */
public class ReadParameters {
    public void setParameters(String promoteId, String appId, String gameId, String gameName, String promoteAccount, String salt) {
        HashMap<String, String> localMap = BuildParameters.getInstance().getLocalMap();
        localMap.put("promote_id", promoteId);
        localMap.put("game_appid", appId);
        localMap.put("game_id", gameId);
        localMap.put("game_name", gameName);
        localMap.put("promote_account", promoteAccount);
        BuildParameters.getInstance().setSalt(salt);
    }
}
