/*
 * Lazily creates one shared instance that reads JuHe_AppId from juhe_config.xml on the first
 * request and keeps it for later calls.
 */
package com.gartavia.tools;

import android.content.Context;

import com.gartavia.utils.JuHeXmlTools;

public class JuHeAppInfo {

    private static JuHeAppInfo appInfo;


    /**
     * 获取instance
     * @return
     */
    public static JuHeAppInfo instance(){
        if (appInfo == null){
            appInfo = new JuHeAppInfo();
        }
        return appInfo;
    }

    private String juheAppId;

    public String getJuHeAppId(Context context){
        // A null read is not kept, so the file is read again on the next call.
        if (juheAppId == null){
            juheAppId = JuHeXmlTools.readXmlMsg(context,"juhe_config.xml","JuHe_AppId");
        }
        return juheAppId;
    }

}
