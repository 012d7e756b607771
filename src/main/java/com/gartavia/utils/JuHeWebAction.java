package com.gartavia.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聚合广告服务器请求, 结果在主线程回调
 */
public class JuHeWebAction {

    private static final String LOG_TAG = "JuHeWebAction";
    private static JuHeWebAction webAction;
    private final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();

    public static JuHeWebAction getInstance() {
        if (webAction == null) {
            webAction = new JuHeWebAction();
        }
        return webAction;
    }

    //查询设备/用户事件是否已统计 (code 为 1 时不上报)
    public void doJuHeCheckAdStatus_V2(String params, JuHeWebResult res) {
        doPostAction(JuHeConstants.SJJH_NEW_AD_SERVER_URL + "check_new", params, res);
    }

    //查询支付方式是否上报 (code 为 1 时上报)
    public void doJuHeCheckAdPayStatus(String params, JuHeWebResult res) {
        doPostAction(JuHeConstants.SJJH_NEW_AD_SERVER_URL + "check_pay_method", params, res);
    }

    //POST 表单 params (原样发送), 非 200 或网络错误时结果为 null
    public void doPostAction(final String url, final String params, final JuHeWebResult res) {
        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String result = post(url, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        res.result(result);
                    }
                });
            }
        });
    }

    private String post(String url, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            Log.d(LOG_TAG, url + " statusCode = " + code);
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int len; (len = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, len);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
