/*
 * Handles a failed Volley request for its caller. A 401 response starts LoginTokenHelper.login
 * and, if that succeeds, resends the same method, api and params through a new HttpClient with the
 * original callback. Every other failure, including one with no network response such as a
 * timeout, only calls the callback's onComplete. The single instance stores the Context from its
 * first getInstance call, while handleError works with the context passed to it.
 */
package com.ralsazo.process;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;

import org.json.JSONObject;

/**
 * AuthErrorHandler
 * 过期验证handler
 */
public class AuthErrorHandler {

    static AuthErrorHandler instance;
    Context context;


    private AuthErrorHandler(Context context){
        this.context = context;
    }

    /**
     * Creation is inside a class lock, so concurrent first calls build one instance. Contexts
     * passed on later calls are ignored.
     */
    public static AuthErrorHandler getInstance(Context context) {
        synchronized (AuthErrorHandler.class) {
            if (instance == null) {
                instance = new AuthErrorHandler(context);
            }
            return instance;
        }
    }

    private void retryRequest(final Context context, final ResponseCallback callback, final byte method, final String api, final RequestParams params) {
        new HttpClient().send(context, method, api, params, callback);
    }

    /**
     * 错误处理：401时重新登录，否则直接回调完成
     */
    public void handleError(final Context context, final byte method, VolleyError error, final String api, final RequestParams params, final ResponseCallback callback) {
        if (error.networkResponse != null && 401 == error.networkResponse.statusCode) {
            LoginTokenHelper loginTokenHelper = new LoginTokenHelper();
            // Only onSuccess triggers the retry. onComplete of the login is forwarded to the
            // original callback, so the caller is told the flow ended whether or not a retry was
            // sent.
            loginTokenHelper.login(context, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    retryRequest(context, callback, method, api, params);
                }

                @Override
                public void onComplete() {
                    callback.onComplete();
                }
            });
        } else {
            callback.onComplete();
        }
    }
}
