package com.elrebex.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存键 (md5 前两位/md5) 与资源原地址 (资源前缀之后的部分) 的对应
 */
public class CacheManager {

    private static CacheManager cacheManager;
    private final Map<String, String> urls = new ConcurrentHashMap<>();

    public static synchronized CacheManager getInstance() {
        if (cacheManager == null) {
            cacheManager = new CacheManager();
        }
        return cacheManager;
    }

    public void put(String key, String url) {
        urls.put(key, url);
    }

    public String get(String key) {
        return urls.get(key);
    }
}
