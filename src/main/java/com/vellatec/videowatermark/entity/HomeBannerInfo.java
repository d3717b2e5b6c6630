/*
 * A home banner entry with a display type, a title, a link to follow and an image address.
 */
package com.vellatec.videowatermark.entity;

import cn.bmob.v3.BmobObject;

public class HomeBannerInfo extends BmobObject {

    /**
     * 展示类型
     */
    public String type;


    public String title;

    public String jumpUrl;//跳转链接

    public String imageUrl;//图片链接


}
