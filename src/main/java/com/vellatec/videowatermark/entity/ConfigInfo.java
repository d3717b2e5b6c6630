/*
 * Holds one remote configuration row: a version string plus boolean switches for free use, ads and
 * a free first activation.
 */
package com.vellatec.videowatermark.entity;

import cn.bmob.v3.BmobObject;

public class ConfigInfo extends BmobObject {

    private static final long serialVersionUID = -2892984537710941424L;

    public String version;//当前版本号

    public boolean enableFreeUse;//是否免费使用

    public boolean adIsOpen;//是否开启广告

    /**
     * 首次开卡是否免费
     */
    public boolean enableFirstFree;


}
