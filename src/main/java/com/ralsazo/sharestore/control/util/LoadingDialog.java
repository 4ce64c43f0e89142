/*
 * Shows one modal loading dialog at a time, made of an animated progress image and an optional
 * message, and keeps it in a single static field so a later call can close it. showWithMessage
 * closes any dialog already shown before it builds a new one. show passes it a fixed default
 * message, and dismiss closes and forgets the current one. The two synchronized methods share the
 * class lock, so their steps never interleave.
 */
package com.ralsazo.sharestore.control.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsazo.sharestore.R;

public class LoadingDialog {
    /**
     * Holds the dialog, and with it the Context it was built from, until dismiss or the next
     * showWithMessage replaces it.
     */
    private static Dialog dialog;//loading的显示对话框

    /**
     * 取消loading的显示
     */
    public static synchronized void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 显示loading(内容为默认)
     *
     * @param context
     */
    public static void show(Context context) {
        showWithMessage(context, "数据请求中...");
    }

    /**
     * 显示loading
     *
     * @param context
     * @param message 显示的内容
     */
    public static synchronized void showWithMessage(Context context, String message) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(context, R.style.progress_dialog);
        View view = View.inflate(context, R.layout.f_dialog, null);
        Drawable background = view.getBackground();
        // Alpha runs from 0 to 255, so 200 leaves the layout background about 78 percent opaque.
        background.setAlpha(200);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivProgress);
        imageView.setImageResource(R.drawable.progress_imageview_drawable);
        // The cast needs progress_imageview_drawable to be an animation list, and its frames only
        // run once start is called.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        TextView textMsg = (TextView) view.findViewById(R.id.tvMsg);

        // A null or empty message hides the text view, so only the spinning image shows.
        if (TextUtils.isEmpty(message)) {
            textMsg.setText("");
            textMsg.setVisibility(View.GONE);
        } else {
            textMsg.setText(message);
            textMsg.setVisibility(View.VISIBLE);
        }

        dialog.setContentView(view);
        // The back key closes the dialog, but the field still holds it until the next dismiss or
        // show.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
