/*
 * Callback for an operation's outcome: success carries a result string, failed carries a reason.
 */
package com.vellatec.platform.common;

/**
 * 操作结果回调
 */
public interface OnSuccessListener {

    void success(String result);

    void failed(String reason);
}
