package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener (plain stand-in, see Tencent): the answer of a QQ
 * sign-in or user-info call.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
