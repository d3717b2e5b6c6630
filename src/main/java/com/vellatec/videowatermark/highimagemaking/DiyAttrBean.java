/*
 * Serializable record for one selectable option; color entries use name, extendColor and
 * specialColor, font entries use name and path, and size entries use fontSizeContent, fontSize and
 * path.
 */
package com.vellatec.videowatermark.highimagemaking;

import java.io.Serializable;

public class DiyAttrBean implements Serializable {

	private static final long serialVersionUID = -114425485072630639L;
	public String path;
	public String name;
	public String showPath;
	public String extendColor;
	public String specialColor;
	public int left;
	public int right;
	public int top;
	public int bottom;
	public String fontSizeContent;
	public int fontSize;
	public int height;
	public int width;
	public String id;

	public boolean isSelected=false;
}
