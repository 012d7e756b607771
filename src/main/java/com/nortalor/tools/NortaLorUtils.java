package com.nortalor.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <h1>摘要</h1> 通用工具
 */
public class NortaLorUtils {

    /**
     * 格式化时间戳(毫秒), pattern 为 null 时使用 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimeFormate(long time, String pattern) {
        if (pattern == null) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
