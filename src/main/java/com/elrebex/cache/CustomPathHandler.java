package com.elrebex.cache;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import androidx.webkit.WebViewAssetLoader;

import com.elrebex.utils.H5GamesUtils;
import com.elrebex.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 资源缓存: cache/键 的资源第一次从原地址下载并存到本机, 之后从本机读取; 下载失败时返回 null (由 WebView 自己加载)
 */
public class CustomPathHandler implements WebViewAssetLoader.PathHandler {

    private final File cacheDir;

    public CustomPathHandler(Activity activity) {
        cacheDir = new File(activity.getCacheDir(), "h5game");
    }

    @Override
    public WebResourceResponse handle(String path) {
        String key = path.replaceFirst("^cache/", "");
        String url = CacheManager.getInstance().get(key);
        File file = new File(cacheDir, key);
        try {
            if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                return null;
            }
            if (!file.exists()) {
                if (url == null || !download(H5GamesUtils.getResourcePrefix() + url, file)) {
                    return null;
                }
            }
            LogUtil.i("读取缓存资源: " + url);
            return new WebResourceResponse(url == null ? null : URLConnection.guessContentTypeFromName(url.replaceFirst("[?#].*", "")),
                    null, new FileInputStream(file));
        } catch (Exception e) {
            LogUtil.i("缓存资源失败: " + url + ", " + e);
            return null;
        }
    }

    private boolean download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.i("下载资源失败: " + url + ", statusCode = " + conn.getResponseCode());
                return false;
            }
            File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            tmp.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[4096];
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
            }
            return tmp.renameTo(file);
        } finally {
            conn.disconnect();
        }
    }
}
