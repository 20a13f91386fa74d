/*
 * Stand-in for the QQ SDK's sign-in listener (a sign-in service, not rebuilt).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onCancel();

    void onError(UiError error);

    void onComplete(Object response);
}
