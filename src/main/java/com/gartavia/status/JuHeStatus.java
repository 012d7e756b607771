/*
 * Keeps a channel id and server type on one lazily created shared instance that any module reaches
 * through instance().
 */
package com.gartavia.status;

/**
 * 可能会存在一些状态 这里统一保存 并且所有的模块均可以调用到
 */
public class JuHeStatus {

    private static JuHeStatus status;

    /**
     * 获取instance
     * @return
     */
    public static JuHeStatus instance(){
        if (status == null){
            status = new JuHeStatus();
        }
        return status;
    }

    public String channel_id;
    public String server_type;
}
