/*
 * Sends one JSON report per call to a fixed HTTPS endpoint and passes the server's reply to a
 * callback. doPostAction wraps the object in a one-element JSON array and Base64-encodes it. It
 * then builds a URL from the manifest app ID and key, the NortaLorImp debug mode and a CRC32 of
 * the encoded body. An AsyncTask POSTs the body on a shared single-thread executor and hands the
 * response text to the callback on the main thread; the text is null on a non-200 status or an I/O
 * failure.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.nortalor.NortaLorImp;
import com.nortalor.interfaces.NortaLorWebResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

public class NortaLorWebApi {
    public static NortaLorWebApi mWebAPI;
    private static final String LOG_TAG = "NortaLor";
    public static ExecutorService threadExecutor = null;

    private NortaLorWebApi() {
    }

    /**
     * Lazily creates the singleton and the executor, each only while still null, and returns the
     * singleton.
     */
    public static NortaLorWebApi instance() {
        if (mWebAPI == null)
            mWebAPI = new NortaLorWebApi();
        if (threadExecutor == null) {
            // With one worker thread, reports are sent one at a time in the order they were
            // queued.
            threadExecutor = Executors.newSingleThreadExecutor();
        }
        return mWebAPI;
    }

    //上报数据
    public void doPostAction(Activity activity, JSONObject jsonBody, NortaLorWebResult res) {
        // An exception while building or queuing the report is logged and swallowed, and in that
        // case the callback is not invoked.
        try {
            HYGameAcyncTask sjNewAcyncTask = new HYGameAcyncTask(res);
            JSONArray jsonArr = new JSONArray();
            jsonArr.put(jsonBody);
            Log.d(LOG_TAG, "array = " + jsonArr.toString());
            // The checksum in the URL is taken over exactly this encoded text, including the line
            // breaks Base64.DEFAULT inserts. The body sent and the text checksummed must therefore
            // stay identical.
            String dataEncode=Base64.encodeToString(jsonArr.toString().getBytes(), Base64.DEFAULT);
            // args[0] is the URL and args[1] the body, the order doInBackground relies on.
            sjNewAcyncTask.executeOnExecutor(threadExecutor, new String[]{getUrl(activity,getCrc(dataEncode)), dataEncode});

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    class HYGameAcyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Receives the response text on the main thread.
         */
        private NortaLorWebResult mRes;

        public HYGameAcyncTask(NortaLorWebResult res) {
            mRes = res;
        }

        @Override
        protected void onPreExecute() {
            Log.d(LOG_TAG, "onPreExecute >>>>>>>>>>>>>>>>>>");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // url 中含有 AppKey，不写入日志
            Log.d(LOG_TAG, "doInBackground >>>>>>>>>>>>>>>>>>  param = " + args[1]);
            HttpURLConnection conn = null;
            String result = null;
            // A null body is replaced by "0" so that getBytes below cannot fail.
            if (args[1] == null) {
                args[1] = "0";
            }
            try {
                URL url = new URL(args[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Accept", "*/*");
                conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Connect and read each time out after 5000 ms; a timeout is an IOException and
                // leaves the result null.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // 向服务器写出数据，即上传数据
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(args[1].getBytes());
                out.flush();
                out.close();

                // 判断响应码是否是200,如果是200 表示联网成功
                int code = conn.getResponseCode();
                Log.e(LOG_TAG, "statusCode = " + code);
                // Only a 200 response is read; any other status leaves the result null.
                if (code == HttpURLConnection.HTTP_OK) {
                    // 获取服务器写回的数据
                    InputStream is = conn.getInputStream();
                    // 字节输出流对象
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    int len;
                    byte[] data = new byte[1024];
                    // Reads in 1024-byte chunks until end of stream, so a response of any length
                    // is collected.
                    while ((len = is.read(data)) != -1) {
                        baos.write(data, 0, len);
                    }
                    is.close();
                    baos.close();
                    // 转换好的数据在这个对象中
                    result = new String(baos.toByteArray());
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (conn != null) {//不管成功还是失败，都要把连接close掉。
                    conn.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d(LOG_TAG, "onProgressUpdate >>>>>>>>>>>>>>>>>>");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(LOG_TAG, "onPostExecute >>>>>>>>>>>>>>>>>result = " + result);
            // Called on success and failure alike; a null result means no 200 response was read.
            mRes.result(result);
        }
    }

    private String getCrc(String data){
        CRC32 crc = new CRC32();
        crc.update(data.getBytes());
        // getValue is the unsigned 32-bit checksum, from 0 to 4294967295, rendered in decimal.
        return crc.getValue()+"";

    }

    private String getUrl(Activity activity,String crc){

        // The path segments are app ID, app key, debug mode and checksum. A null ID or key appears
        // as the text "null" through string concatenation.
        return "https://report.analytics.example/sync_json/"
                +HyAppApis.getAppId(activity)+"/"
                +HyAppApis.getAppKey(activity)+"/"
                +NortaLorImp.instance().debugMode+"/"
                +crc;
    }

    /**
     * 编码参数
     */
    private String paramEncode(Map<String, String> parames) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> elem : parames.entrySet()) {
                stringBuffer.append(elem.getKey()).append("=").append(URLEncoder.encode(elem.getValue(), "utf-8")).append("&");
            }
            // Drops the trailing '&', so {a: "x y"} gives "a=x+y". For an empty map there is no
            // '&', the call throws, the catch swallows the exception and "" is returned.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

}
