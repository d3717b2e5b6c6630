package com.vellatec.videowatermark.entity;

import cn.bmob.v3.BmobObject;

/**
 * 订单信息
 */
public class OrderInfo extends BmobObject {


    public int buyVipDay;//购买天数

    public String oderId;//订单Id

    public String descript;//购买描述

    public double money;//支付金额

    /**
     * 下单状态
     */
    public String orderStatus;

    public String nickName;//购买人昵称

    /**
     * Starts empty rather than null, so readers of a fresh order need no null check.
     */
    public String downloadChannel = "";

    public boolean isZfb;//是否支付宝支付

    /**
     * 手机IMEI
     */
    public String imei;
}
