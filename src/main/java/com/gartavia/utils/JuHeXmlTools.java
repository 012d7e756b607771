package com.gartavia.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 读取 assets 下的配置 xml
 */
public class JuHeXmlTools {

    /**
     * 读取 assets/fileName 中标签 tagName 的内容, 没有该文件或标签时返回 null
     */
    public static String readXmlMsg(Context context, String fileName, String tagName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals(tagName)) {
                    return parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
