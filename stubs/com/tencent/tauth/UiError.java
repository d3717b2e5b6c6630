package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's UiError (plain stand-in, see Tencent): code, message and detail of
 * a failed QQ call.
 */
public class UiError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
