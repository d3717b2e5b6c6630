/*
 * One feed item as stored on the backend: text, its source, an image address and a web page
 * address opened on tap.
 */
package com.vellatec.videowatermark.entity;

import cn.bmob.v3.BmobObject;

public class FangInfo extends BmobObject {

    private static final long serialVersionUID = -2892984537710941424L;

    public String content;//文本内容

    public String source;//文本来源

    public String imageUrl;//图片URL

    public String H5Url;//H5Url


}
