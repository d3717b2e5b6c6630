package com.vellatec.platform.widget.pulltorefresh.base;

/**
 * 下拉刷新的公共设置
 */
public class PullToRefreshBase {

    /**
     * 下拉刷新提示音开关，对进程中所有下拉刷新控件生效
     */
    public static boolean PULLTOREFRESH_VOICE_SWITCH = false;
}
