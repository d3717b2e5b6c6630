package com.vellatec.videowatermark.highimagemaking;

import com.vellatec.platform.utils.LogUtil;

import java.io.Serializable;

/**
 * Plain width/height pair, also used as the result of fitting one size into another.
 */
public class DesignParamBean implements Serializable {

	private static final long serialVersionUID = -114425485072630639L;
	public float width;
	public float height;
	
	/**
	 * Fits the aspect ratio of source inside target: width first, shrunk if the height
	 * overflows. E.g. 200x100 into 300x100 gives ratio 2, height 150 > 100, scale 0.667, result
	 * 200x100. A zero height in source yields an infinite ratio.
	 */
	public static DesignParamBean getFitDesignParam(DesignParamBean source,
			DesignParamBean target) {
		float originalWidth = source.width;
		float originalHeight = source.height;
		float ratio = originalWidth / originalHeight;
		float imageWidth, imageHeight;
		imageHeight = target.width / ratio;
		float imageScale = 1;
		if (imageHeight > target.height) {
			imageScale = target.height / imageHeight;
		}
		imageWidth = target.width * imageScale;
		imageHeight = imageHeight * imageScale;
		LogUtil.e("FitScale", "  knowParam.width" + source.width+ "  knowParam.height" + source.height
				+ "  factUseParam.width" + target.width+ "  factUseParam.height" + target.height);
		DesignParamBean imageSize = new DesignParamBean();
		imageSize.width =imageWidth;
		imageSize.height =imageHeight;
		LogUtil.e("FitScale", "  designParamBean.width" + imageSize.width+ "  designParamBean.height" + imageSize.height);
		return imageSize;
	}
	

}
