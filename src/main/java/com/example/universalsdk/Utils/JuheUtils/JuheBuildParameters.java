package com.example.universalsdk.Utils.JuheUtils;

import com.example.universalsdk.Utils.BuildParameters;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 聚合接口参数：加入 package_id，按键排序 k=v&...，接上 AppSecret 取 sha256 作为 sign；
 * 返回值为 URL 编码后的查询串
 */
public class JuheBuildParameters {
    private static String juHeAppSecret = "";
    private static String juHePackageId = "";

    public static void setJuHeAppSecret(String appSecret) {
        juHeAppSecret = appSecret;
    }

    public static void setJuHePackageId(String packageId) {
        juHePackageId = packageId;
    }

    public static String startBuildParameter(Map<String, String> params) {
        TreeMap<String, String> all = new TreeMap<>();
        all.put("package_id", juHePackageId);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            all.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        StringBuilder signText = new StringBuilder();
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                String and = query.length() == 0 ? "" : "&";
                signText.append(and).append(entry.getKey()).append('=').append(entry.getValue());
                query.append(and).append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception ignored) {
        }
        return query + "&sign=" + BuildParameters.hex("SHA-256", signText + juHeAppSecret);
    }
}
