package com.gartavia.callback;

/**
 * 退出游戏: GameExit 由游戏弹出确认框, ChannelSDKExit 为渠道已确认退出; 在主线程回调
 */
public interface OnAppExitCallBack {
    void GameExit();

    void ChannelSDKExit();
}
