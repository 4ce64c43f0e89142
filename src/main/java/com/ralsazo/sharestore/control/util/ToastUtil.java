/*
 * Shows a centred custom toast with a success, error or warning icon and HTML-formatted text, in
 * long or short duration. Each public method forwards to showToast with a type code of 1, 2 or 3.
 * showToast cancels the previous toast, kept in one static field, before building the next one, so
 * a new message replaces the old one instead of waiting behind it.
 */
package com.ralsazo.sharestore.control.util;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsazo.sharestore.R;

public class ToastUtil {
    private static Toast toast;

    /**
     * Toast信息 - 成功
     */
    public static void showSuccess(Context context, String text) {
        showToast(context, text, true, 1);
    }

    /**
     * @param context 上下文
     * @param text    提示内容
     * @param isLong  是否长时间
     * @param type    1 成功;  2失败; 其他 警告
     */
    private static void showToast(Context context, String text, boolean isLong, int type) {
        // The old toast is cancelled even when context is null, and in that case nothing new is
        // shown.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (context != null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (isLong) {
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            View view = View.inflate(context, R.layout.f_toast_center, null);
            // 127 out of 255 leaves the background about half opaque.
            view.getBackground().setAlpha(127);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            TextView textView = (TextView) view.findViewById(R.id.text);
            // Any type other than 1 or 2 gets the warning icon.
            if (type == 1) {
                imageView.setImageResource(R.mipmap.toast_sucess);
            } else if (type == 2) {
                imageView.setImageResource(R.mipmap.toast_error);
            } else {
                imageView.setImageResource(R.mipmap.toast_warning);
            }

            // Html.fromHtml renders markup in the text, so callers can pass tags such as bold. The
            // length test below counts the raw characters, tags included.
            textView.setText(Html.fromHtml(text, null, null));
            // Texts of 14 or more characters use 13sp and shorter ones use 15sp, so a text of
            // exactly 13 characters stays at 15.
            if (text.length() > 13) {
                textView.setTextSize(13);
            } else {
                textView.setTextSize(15);
            }
            toast.setView(view);
            toast.show();
        }
    }

    /**
     * Toast信息 - 成功（短）
     */
    public static void showSuccessShort(Context context, String text) {
        showToast(context, text, false, 1);
    }

    /**
     * Toast信息 - 失败
     */
    public static void showError(Context context, String text) {
        showToast(context, text, true, 2);
    }

    /**
     * Toast信息 - 失败(短)
     */
    public static void showErrorShort(Context context, String text) {
        showToast(context, text, false, 2);
    }

    /**
     * Toast信息 - 警告
     */
    public static void showWarning(Context context, String text) {
        showToast(context, text, true, 3);
    }

    /**
     * Toast信息 - 警告(短)
     */
    public static void showWarningShort(Context context, String text) {
        showToast(context, text, false, 3);
    }
}
