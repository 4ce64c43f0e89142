/*
 * AuthListener that re-authenticates from stored SharedPreferences data. login goes to
 * tryAutoLogin. A third-party login type completes the callback at once and broadcasts the
 * token-receiver action. Otherwise the saved password is checked: an empty password, one
 * containing '*', or either of two fixed literal values counts as invalid. An invalid password
 * wipes the default preferences and the "chat_uer" preferences.
 */
package com.ralsazo.process;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralsazo.callback.AuthListener;
import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.ssl.SslConfig;

/**
 * LoginTokenHelper
 * 登录以及获取token
 */
public class LoginTokenHelper implements AuthListener {

    /**
     * Intent action used by sendTokenBroadcast. Receivers must register for this exact string.
     */
    final String tokenReceiverAction = "com.ralsazo.chebymall.util.TokenReceiver";

    /**
     * Key name for the access token. It is not read by the methods in this class.
     */
    final String accessTokenKey = "access_token";

    /**
     * 校验已保存的账号和密码
     */
    private void checkSavedAccount(Context context, String username, ResponseCallback callback) {
        // validatedPassword both checks and, on failure, clears the stored login data. Just
        // calling this has that side effect, whatever the result.
        String password = validatedPassword(context);
        if (password == null || getUserName(context) == null) {
            return;
        }
    }

    /**
     * 是否第三方登录
     */
    private boolean isThirdLogin(Context context) {
        boolean result = false;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String loginType = sp.getString("login_type", "");
            // An empty type or "ralsazo" means the app's own account; any other value counts as
            // third-party. Read errors are logged and treated as not third-party.
            if (!TextUtils.isEmpty(loginType) && !"ralsazo".equals(loginType)) {
                result = true;
            }
        } catch (Exception e) {
            Log.i("isThirdLogin-Exception", e.toString());
        }
        return result;

    }

    /**
     * 校验已保存的密码，无效时清空登录信息并返回null
     */
    private String validatedPassword(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing password reads as "", which fails the non-empty test below and so clears the
        // stored login.
        String password = sp.getString("password", "");

        boolean valid = false;
        if (!TextUtils.isEmpty(password)
            && !password.contains("*")) {
            valid = true;
        }

        // These two literals are rejected even if they passed the checks above. Because the
        // default is "", password is never null here.
        if ((password.equals("7c574dfaad1858aa77c6664a7b522621cba20603"))
            || (password.equals("123456"))) {
            valid = false;
        }

        if (!valid) {
            // This clears the whole default preferences file, not just login keys, and also drops
            // the stored udid used by CommonParams, so a new device ID is generated afterwards.
            PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
            context.getSharedPreferences("chat_uer", Context.MODE_PRIVATE).edit().clear().commit();
            password = null;
        }
        return password;
    }


    /**
     * 自动登录
     */
    private void tryAutoLogin(Context context, ResponseCallback callback) {
        boolean isThirdLogin = isThirdLogin(context);
        // onComplete runs before the broadcast, so the caller's completion can run before any
        // token receiver gets the intent.
        if (isThirdLogin) {
            callback.onComplete();
            sendTokenBroadcast(context);
            return;
        }
        String username = SslConfig.tag;
        checkSavedAccount(context, username, callback);
    }

    /**
     * 帐号名
     */
    private String getUserName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "" rather than null when no user name is stored.
        return sp.getString("user_name", "");
    }

    /**
     * 发送token
     */
    private void sendTokenBroadcast(Context context) {
        Intent intent = new Intent(tokenReceiverAction);
        context.sendBroadcast(intent);
    }

    @Override
    public void login(Context context, ResponseCallback callback) {
        tryAutoLogin(context, callback);
    }

}
