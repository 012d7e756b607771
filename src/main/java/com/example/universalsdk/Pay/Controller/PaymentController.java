/*
 * Sends payment requests through SendHttp and maps the JSON replies with Gson. sendSpendAdd
 * creates an order for the logged-in user and returns an OrderMapper. sendQueryOrder asks for an
 * order's state and returns a BaseMapper. Both calls block until the reply arrives.
 */
package com.example.universalsdk.Pay.Controller;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.BaseMapper;
import com.example.universalsdk.Pay.Mapper.OrderMapper;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.SendHttp;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentController {

    public OrderMapper sendSpendAdd(final String productId, final String price, final String title, final String body, final String game_player_id, final String game_player_name, final String server_id, final String server_name, final String core_order_id) {
        Map<String, String> params = new HashMap<String, String>(){{
            // The user id is read from the shared user status when the map is built.
            put("user_id", CommonStatus.getInstance().getUserStatus().getUserInfo().getId());
            put("price", price);
            put("productid", productId);
            put("title", title);
            put("body", body);
            // The caller's own order id travels in the extend field.
            put("extend", core_order_id);
            put("game_player_id", game_player_id);
            put("game_player_name", game_player_name);
            put("server_id", server_id);
            put("server_name", server_name);
        }};
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("spend_add"), BuildParameters.getInstance().startBuild(params));
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), OrderMapper.class);
    }

    public BaseMapper sendQueryOrder(final String order_id) {
        Map<String ,String> map = new HashMap<String, String>(){{
            // The id is sent under the order_number key. Payment passes its core order id here.
            put("order_number", order_id);
        }};
        JSONObject jsonObject = SendHttp.getInstance().startPost(SendHttp.getInstance().getUrlMap().get("order_query"), BuildParameters.getInstance().startBuild(map));
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), BaseMapper.class);
    }
}
