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
	 * Fits the aspect ratio of designParam_ inside designParam: width first, shrunk if the height
	 * overflows. E.g. 200x100 into 300x100 gives ratio 2, height 150 > 100, scale 0.667, result
	 * 200x100. A zero height in designParam_ yields an infinite ratio.
	 */
	public static DesignParamBean getFitDesignParam(DesignParamBean designParam_,
			DesignParamBean designParam) {
		float originalWidth = designParam_.width;
		float originalHeight = designParam_.height;
		float ratio = originalWidth / originalHeight;
		float imageWidth, imageHeight;
		imageHeight = designParam.width / ratio;
		float imageScale = 1;
		if (imageHeight > designParam.height) {
			imageScale = designParam.height / imageHeight;
		}
		imageWidth = designParam.width * imageScale;
		imageHeight = imageHeight * imageScale;
		LogUtil.e("FitScale", "  knowParam.width" + designParam_.width+ "  knowParam.height" + designParam_.height
				+ "  factUseParam.width" + designParam.width+ "  factUseParam.height" + designParam.height);
		DesignParamBean imageSize = new DesignParamBean();
		imageSize.width =imageWidth;
		imageSize.height =imageHeight;
		LogUtil.e("FitScale", "  designParamBean.width" + imageSize.width+ "  designParamBean.height" + imageSize.height);
		return imageSize;
	}
	

}
