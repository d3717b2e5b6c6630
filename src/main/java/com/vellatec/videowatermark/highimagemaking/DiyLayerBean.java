/*
 * Serializable state of one layer: rotation, scale, center, position, bounds and limit bounds,
 * plus the text, font, color, line length and image fields of its content. AddWordActivity sets
 * only editWord, editWordColor and editWordLineLength and leaves the rest at their defaults.
 */
package com.vellatec.videowatermark.highimagemaking;

import java.io.Serializable;

public class DiyLayerBean implements Serializable {

	private static final long serialVersionUID = -114425485072630639L;

	public String id;

	public float degree = 0;// 角度
	public float scale = 1;// 缩放倍数

	public float centerPointX = 0;
	public float centerPointY = 0;

	public int width = 0;
	public int height = 0;
	
	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;
	
	public int leftLimit = 0;
	public int topLimit = 0;
	public int rightLimit = 0;
	public int bottomLimit = 0;
	
	public float x = 0;
	public float y = 0;

	// drawbean
	public String editWord;
	public int editWordFontSize ;
	public String editWordFont;
	/**
	 * Hex color string, as taken from DiyAttrBean.extendColor.
	 */
	public String editWordColor;
	public String editWordFontPath;
	public String editWordImagePath;
	public int editWordLineLength;

	public int editMode = 0;
	public String editImagePath;

	public String editImageUrl;

	public boolean isUpdate = false;

}
