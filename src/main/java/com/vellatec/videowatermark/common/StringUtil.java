/*
 * Static string helpers that treat null, the empty string and the literal text "null" as empty,
 * and build on that test to convert, strip whitespace, truncate and classify text. Most helpers
 * check emptiness first, so such inputs yield 0, an empty string or false instead of throwing.
 */
package com.vellatec.videowatermark.common;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil {
	public static final String NULL_STRING = "null";
	public static final String EMPTY_SRING = "";

	/**
	 * Null or empty text gives 0; any other text goes to Integer.parseInt, which throws
	 * NumberFormatException for non-numeric input such as " 5".
	 */
	public static int StringToInt(String str) {
		if(str == null || str.equals("")){
			return 0;
		}
		return Integer.parseInt(str);
	}

	public static boolean isEmpty(String str) {
		return str == null || "".equals(str) || "null".equals(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/***
	 * 去掉空格，换行等所有空格
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (isNotEmpty(str)) {
			// The \s* branch matches every whitespace run, tabs and line breaks included, so "a
			// b\nc" becomes "abc".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/***
	 * 去掉换行,\t
	 */
	public static String replaceBrBlank(String str) {
		String dest = "";
		if (isNotEmpty(str)) {
			// Only tabs, carriage returns and newlines are removed; plain spaces stay, so "a b\n"
			// becomes "a b".
			Pattern p = Pattern.compile("\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	public static String cutString(String s, int length) {
		if (isEmpty(s) || s.length() < length) {
			return s;
		} else {
			return s.substring(0, length - 1);
		}
	}

	public static String cutString(String s, int length,String replaceStr) {
		if (isEmpty(s)) {
			return EMPTY_SRING;
		} else {
			if (s.length() < length) {
				return s;
			} else {
				return s.substring(0, length - 1) + replaceStr;
			}
		}
	}

	public static String getCityFromString(String address) {
		String result = "";
		// Example: "广东省广州市" gives "广东"; text with neither 省 nor 市 gives an empty string.
		if (null != address && !isEmpty(address)) {
			// 截取字符串
			if (address.indexOf("省") > 0) {
				result = address.substring(0, address.indexOf("省"));
			} else if (address.indexOf("市") >= 0) {
				result = address.substring(0, address.indexOf("市"));
			}
		}
		return result;
	}

	public static boolean getSimpleCityFromString(String address) {
		boolean result = false;
		if (null != address && !isEmpty(address)) {
			// 判断字符串
			if (address.indexOf("省") > 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public static String parseEveryCharNotNull(Object object) {
		// Only the String "null" maps to empty; any other object is rendered by concatenation,
		// which calls toString.
		if (null == object || object.equals(NULL_STRING)) {
			return EMPTY_SRING;
		}
		return object + EMPTY_SRING;
	}

	public static String parseEveryCharNotNull(Object object, String deafultStr) {
		if (null == object || object.equals(NULL_STRING)) {
			return deafultStr;
		}
		return object + EMPTY_SRING;
	}

	/**
	 * 判断数据是否有效
	 */
	public static boolean IsNotEmpty(Object object) {
		if (object == null) {
			return false;
		}
		// An empty List counts as not valid; a non-empty List then falls through to the string
		// checks on its toString form.
		if (object instanceof List) {// 判断是否是 List
			if (((List<?>) object).size() < 1) {
				return false;
			}
		}
		if (object.equals("") || object.equals("null")
				|| object.equals("NULL")
				|| object.toString().trim().equals("")) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * Keeps at most length characters, e.g. "abcdef" with 4 gives "abcd"; text that IsNotEmpty
	 * rejects becomes an empty string.
	 */
	public static String cutStringByLength(String text,int length){
		if(IsNotEmpty(text)){
			if(text.length() > length){
				text = text.substring(0, length);
			}
		} else{
			text = "";
		}
		return text;
	}
	
	/**
	 * The suffix is appended only when text was cut, e.g. "abcdef", 4, "..." gives "abcd...".
	 */
	public static String cutStringByLengthWithSuffix(String text,int length,String suffix){
		if(IsNotEmpty(text)){
			if(text.length() > length){
				text = text.substring(0, length)+suffix;
			}
		} else {
			text = "";
		}
		return text;
	}
	
	public static boolean isAddress(String address) {
		boolean isAddressed = false;
		if (!IsNotEmpty(address))
			return isAddressed;
		if(address.contains("省")||address.contains("市")||address.contains("县")||address.contains("区")||address.contains("镇")||address.contains("街")||address.contains("乡")||address.contains("路")){
			isAddressed = true;
		}
		return isAddressed;
	}
	
}
