package com.gartavia.callback;

/**
 * 本次游戏由游戏盒子启动
 */
public interface OnBoxOpenListener {
    void openFromBox();
}
