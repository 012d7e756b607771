package com.nortalor;

import com.nortalor.tools.NortaLorDefine;

/**
 * <h1>摘要</h1> NortaLor 上报的全局设置
 */
public class NortaLorImp {
    private static NortaLorImp mImp;

    // 上传数据环境, 取值见 NortaLorDefine.Hy_Mode_*
    public String debugMode = NortaLorDefine.Hy_Mode_Release;

    private NortaLorImp() {
    }

    public static NortaLorImp instance() {
        if (mImp == null)
            mImp = new NortaLorImp();
        return mImp;
    }
}
