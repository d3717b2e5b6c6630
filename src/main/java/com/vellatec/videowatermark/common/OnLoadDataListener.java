/*
 * Single callback signalling that a load or submission has finished.
 */
package com.vellatec.videowatermark.common;

/**
 * 数据加载或提交完成的回调
 */
public interface OnLoadDataListener {
    void loadSuccess();
}
