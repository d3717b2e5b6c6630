/*
 * Describes one user record: profile and device details, VIP, admin and ban flags, usage and
 * spending counters, and a flag for new records. Every String field starts as an empty string and
 * every number and flag as zero or false, so a freshly built instance never returns null from its
 * getters. The public fields and the accessor methods read and write the same state, so either
 * route may be used. Some fields, such as headImageUrl, integral, remainUseDay and spentMoney,
 * have no accessors and are reached only through the field.
 */
package com.vellatec.videowatermark.entity;

import cn.bmob.v3.BmobObject;

/**
 * 用户实体
 */
public class UserInfo extends BmobObject {

    /**
     * Pins the serialized form's version so adding or removing fields does not change it on its
     * own.
     */
    private static final long serialVersionUID = 6906069133266216110L;

    /**
     * Does nothing beyond the field initializers, so every field holds its declared default.
     */
    public UserInfo() {

    }

    /**
     * 用户昵称
     */
    public String name = "";

    /**
     * 用户头像
     */
    public String headImageUrl = "";

    /**
     * 唯一标示字段
     */
    public String userID = "";


    /**
     * 手机屏幕分辨率
     */
    public String mobileScreen = "";

    /**
     * 手机号码
     */
    public String mobileNumber = "";

    /**
     * 手机名称
     */
    public String mobileName = "";

    /**
     * 渠道标示
     */
    public String downloadChannel = "";

    /**
     * 地址
     */
    public String currentAddress = "";

    /**
     * 是否使用首页
     */
    public boolean isUseHome = false;

    /**
     * 版本号
     */
    public String currentVersion = "";

    /**
     * 是否是Vip
     */
    public boolean isVip = false;

    /**
     * 是否有管理员权限
     */
    public boolean isAdmini = false;

    /**
     * 禁止使用
     */
    public boolean isForBidUse = false;

    /**
     * 使用次数
     */
    public int useCounts = 0;
    /**
     * 积分
     */
    public float integral = 0f;

    /**
     * 剩余开通天数
     */
    public int remainUseDay = 0;


    /**
     * 累计花费金额
     */
    public double spentMoney = 0;


    /**
     * 有了新记录为true，否则为false
     */
    public boolean isBindNew = false;

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getUserID() {
        return userID;
    }


    public void setUserID(String userID) {
        this.userID = userID;
    }


    /**
     * Reads the isVip field; the accessor drops the field's "is" prefix from the bean name, so
     * setVip is its pair.
     */
    public boolean isVip() {
        return isVip;
    }


    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }


    /**
     * Writes isAdmini; no getter exists, so readers use the public field directly.
     */
    public void setAdmini(boolean isAdmini) {
        this.isAdmini = isAdmini;
    }


    public String getMobileScreen() {
        return mobileScreen;
    }


    public void setMobileScreen(String mobileScreen) {
        this.mobileScreen = mobileScreen;
    }


    public String getMobileName() {
        return mobileName;
    }


    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }


    public String getCurrentAddress() {
        return currentAddress;
    }


    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }


    public boolean isUseHome() {
        return isUseHome;
    }


    public void setUseHome(boolean isUseHome) {
        this.isUseHome = isUseHome;
    }


    public String getDownloadChannel() {
        return downloadChannel;
    }


    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }


    public String getMobileNumber() {
        return mobileNumber;
    }


    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }


    public String getCurrentVersion() {
        return currentVersion;
    }


    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }


    public int getUseCounts() {
        return useCounts;
    }


    public void setUseCounts(int useCounts) {
        this.useCounts = useCounts;
    }


    /**
     * Returns the flag that is true when a new record exists and false otherwise.
     */
    public boolean isBindNew() {
        return isBindNew;
    }

    public void setBindNew(boolean isBindNew) {
        this.isBindNew = isBindNew;
    }
}
