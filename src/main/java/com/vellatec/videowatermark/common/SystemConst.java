/*
 * Shared static configuration keys and mutable flags; the non-final fields are global state that
 * any class can read and change at run time.
 */
package com.vellatec.videowatermark.common;

public class SystemConst implements IConstant {
	/**
	 * 配置项
	 */
	public static String CONFIG_VERSION = "syf_mi151";
	public static final String IS_HAS_USE_CHANCE = "is_has_use_chance";
	public static final String IS_PINGJIA = "is_pingjia";
	public static  boolean IS_PINGJIA_THIS;
	/**
	 * 标志位
	 */
	public static boolean isForBidUse = false;//禁止使用
	public static boolean enableFirstFree = false;//第一次使用是否可以免费使用
	public static boolean adIsOpen = false; //广告是否打开
}
