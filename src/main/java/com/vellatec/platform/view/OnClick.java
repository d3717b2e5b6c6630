/*
 * Runtime-retained method annotation binding a one-View-argument method as click listener for the
 * listed ids.
 */
package com.vellatec.platform.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件注入：方法只有一个View参数，作为所列id控件的点击监听
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
