/*
 * Account record for the signed-in user, extending the Bmob SDK's BmobUser with extra profile,
 * device and usage fields. Every field is public and has a getter and setter that read or write it
 * directly with no checks, so both routes see the same value. Strings start empty, numbers at zero
 * and flags at false, so a new object carries no null strings unless one is assigned later.
 */
package com.vellatec.videowatermark.usersystem;

import cn.bmob.v3.BmobUser;

public class LoginUser extends BmobUser {

    public String bindImei="";//用户绑定的手机硬件ID
    /**
     * Kept apart from bindImei; nothing in this class copies one into the other.
     */
    public String lastImei="";
    public String safeCode="";//安全码
    public String nickName="";//用户昵称
    public String headImageUrl="";//登录用户的头像
    public String mobileName="";//登录用户当前登录手机品牌型号
    public String downloadChannel="";
    public String currentVersion="";
    public double spentMoney=0.00;//当前用户总消费金额
    public int remainUseDay=0;//剩余使用天数
    public boolean isVip=false;//是否会员
    public boolean isForbid=false;//是否限制用户使用
    public float integral=0f;//用户积分数量
    public float experience=0f;//用户经验值
    /**
     * Starts at zero; only setUseCounts or a direct write changes it here.
     */
    public int useCounts=0;

    public String getBindImei() {
        return bindImei;
    }

    public void setBindImei(String bindImei) {
        this.bindImei = bindImei;
    }

    public String getSafeCode() {
        return safeCode;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getDownloadChannel() {
        return downloadChannel;
    }

    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public double getSpentMoney() {
        return spentMoney;
    }

    public void setSpentMoney(double spentMoney) {
        this.spentMoney = spentMoney;
    }

    public int getRemainUseDay() {
        return remainUseDay;
    }

    public void setRemainUseDay(int remainUseDay) {
        this.remainUseDay = remainUseDay;
    }

    /**
     * For the boolean fields the setter drops the is prefix: isVip() pairs with setVip, and
     * isForbid() with setForbid.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    /**
     * isForbid and isVip are independent flags; nothing here ties either one to the other or to
     * remainUseDay.
     */
    public boolean isForbid() {
        return isForbid;
    }

    public void setForbid(boolean forbid) {
        isForbid = forbid;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    public int getUseCounts() {
        return useCounts;
    }

    public void setUseCounts(int useCounts) {
        this.useCounts = useCounts;
    }

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getLastImei() {
        return lastImei;
    }

    public void setLastImei(String lastImei) {
        this.lastImei = lastImei;
    }
}
