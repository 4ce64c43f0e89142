package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's share listener (the QQ client is a host program that is not here).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
