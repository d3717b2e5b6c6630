package com.vellatec.videowatermark.common;

import com.vellatec.videowatermark.R;

/**
 * 公共常量
 */
public interface IConstant {
    /**
     * 两个编辑页提供的贴纸，第0个是“添加图片”格子
     */
    int[] expressions = new int[]{R.drawable.expression_add,
            R.drawable.expression_1, R.drawable.expression_2, R.drawable.expression_3, R.drawable.expression_4,
            R.drawable.expression_5, R.drawable.expression_6, R.drawable.expression_7, R.drawable.expression_8};
}
