/*
 * Stand-in for the QQ SDK's error (a sign-in service, not rebuilt).
 */
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "QQ error: " + errorMessage;
    }
}
