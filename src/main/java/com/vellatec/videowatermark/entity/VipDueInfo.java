/*
 * Records a user's VIP expiry or closure, keyed by nickname and IMEI, with the days bought, a
 * description, the amount paid and a closed flag.
 */
package com.vellatec.videowatermark.entity;

import cn.bmob.v3.BmobObject;

/**
 * Vip到期信息
 */
public class VipDueInfo extends BmobObject {


    /**
     * 昵称
     */
    public String nickName;
    /**
     * imei
     */
    public String imei;

    /**
     * 购买天数
     */
    public int buyVipDay;


    /**
     * 描述
     */
    public String descript;

    private static final long serialVersionUID = 5590545625722535515L;

    /**
     * 是否关闭Vip
     */
    public boolean isCloseVip;

    public double money;//支付金额

}
