package com.example.universalsdk.Utils.cpInfo;

import com.example.universalsdk.Common.CommonStatus;

import java.io.InputStream;
import java.util.Properties;

/**
 * 分包工具写入的渠道信息（assets/mch.properties），没有该文件时各项为空
 */
public class FileUtil {
    private final Properties properties = new Properties();

    public FileUtil() {
        try (InputStream in = CommonStatus.getInstance().getSdkResources().getUniversalContext().getAssets().open("mch.properties")) {
            properties.load(in);
        } catch (Exception ignored) {
        }
    }

    public String getGameAppid() {
        return properties.getProperty("game_appid");
    }

    public String getGameId() {
        return properties.getProperty("game_id");
    }

    public String getGameName() {
        return properties.getProperty("game_name");
    }

    public String getPromoteAccount() {
        return properties.getProperty("promote_account");
    }

    public String getPromoteId() {
        return properties.getProperty("promote_id");
    }
}
