/*
 * Keeps at most one simple message dialog on screen through a static field. Each showDialog
 * dismisses any earlier dialog before building a new one from a custom layout. Either button
 * dismisses it before running its listener. The short overloads fill in default button texts, and
 * an empty cancel text hides the cancel button and its divider, giving a one-button notice.
 */
package com.ralsazo.sharestore.control.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsazo.sharestore.R;

/**
 * 说明：对话框
 */
public class DialogHelper {
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Two buttons with default labels; only the confirm side has a listener.
     */
    public static void showDialog(Context context, String message, ConfirmListener confirmListener, boolean cancelable) {
        showDialog(context, message, "确定", "取消", confirmListener, null, cancelable);
    }

    /**
     * Shared by all callers and guarded by the class lock. It keeps the last dialog, and through
     * it its context, referenced until the next dismiss or show.
     */
    private static AlertDialog dialog;

    public static synchronized void showDialog(Context context, String message, String confirmText, String cancelText, final ConfirmListener confirmListener, final ConfirmListener cancelListener, boolean cancelable) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = View.inflate(context, R.layout.view_alertdialogsimpleutil, null);
        TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) v.findViewById(R.id.tvConfirm);
        RelativeLayout rlLine = (RelativeLayout) v.findViewById(R.id.rlLine);
        // Null or empty text falls back to a default. Text of 102 characters or more keeps its
        // first 100 plus an ellipsis, while a 101-character text shows whole.
        if (TextUtils.isEmpty(message)) {
            message = "通知";
        }
        // 过长的内容截断显示
        tvMessage.setText(message.length() > 101 ? message.substring(0, 100) + "..." : message);
        if (TextUtils.isEmpty(cancelText)) {
            rlLine.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        } else {
            rlLine.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
        }
        tvConfirm.setText(confirmText);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs means a listener that opens another dialog
                // through this helper keeps that new dialog.
                dismissDialog();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        tvCancel.setText(cancelText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (cancelListener != null) {
                    cancelListener.onConfirm();
                }
            }
        });
        builder.setView(v);
        dialog = builder.create();
        // With cancelable true, a back press closes the dialog without calling cancelListener and
        // leaves the field set until the next show.
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    /**
     * Example: an empty confirmText becomes the default label, and the empty cancel text yields a
     * single button with no listeners.
     */
    public static void showDialog(Context context, String message, String confirmText, boolean cancelable) {
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = "知道了";
        }
        DialogHelper.showDialog(context, message, confirmText, "", null, null, cancelable);
    }

    private static synchronized void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
