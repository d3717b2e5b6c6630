/*
 * Runtime-retained field annotation naming the id whose view is stored into that field during
 * injection.
 */
package com.vellatec.platform.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入控件：字段的值设为根视图中该id的控件
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
