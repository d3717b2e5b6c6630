/*
 * A feedback record sent by a user: the message text, a free-form contact string, a phone number
 * and the device IMEI, all kept as strings.
 */
package com.vellatec.videowatermark.entity;

import cn.bmob.v3.BmobObject;

/**
 * 意见反馈实体
 */
public class FeedBackInfo extends BmobObject {

    private static final long serialVersionUID = 5590545625722535515L;


    /**
     * 反馈内容
     */
    public String content;

    /**
     * 联系方式
     */
    public String contact;

    public String phoneNumber;//手机号码

    /**
     * 手机IMEI
     */
    public String imei;


}
