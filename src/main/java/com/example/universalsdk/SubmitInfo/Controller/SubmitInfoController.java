package com.example.universalsdk.SubmitInfo.Controller;

import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 上报角色信息（同步，调用方在子线程）
 */
public class SubmitInfoController {
    public void startSubmitInfo(final String type, final String userId, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName, CommonCallback success, CommonCallback fail) {
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("role_submit"), BuildParameters.getInstance().startBuild(new HashMap<String, String>() {
            {
                put("type", type);
                put("user_id", userId);
                put("role_id", roleId);
                put("role_name", roleName);
                put("role_level", roleLevel);
                put("server_id", serverId);
                put("server_name", serverName);
            }
        }));
        BaseMapper baseMapper = new Gson().fromJson(jsonObject.toString(), BaseMapper.class);
        if (baseMapper.getStatus() != 1) {
            fail.callback(baseMapper.getReturn_msg(), "");
        } else {
            success.callback("", "");
        }
    }
}
