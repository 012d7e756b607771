package com.elrebex.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 游戏 WebView 设置
 */
public class EngineWebSetting {

    private static EngineWebSetting webSetting;

    public static EngineWebSetting instance() {
        if (webSetting == null) {
            webSetting = new EngineWebSetting();
        }
        return webSetting;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void doWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
