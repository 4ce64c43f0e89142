/*
 * Declares one login step that takes a Context and reports its result through a ResponseCallback.
 */
package com.ralsazo.callback;

import android.content.Context;

/**
 * 登录
 */
public interface AuthListener {
    void login(Context context, ResponseCallback callback);
}
