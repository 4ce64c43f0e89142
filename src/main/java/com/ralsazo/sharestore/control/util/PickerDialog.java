/*
 * Shows a single picker dialog over a list of strings and reports the chosen item to a listener
 * when the confirm text is tapped. The current dialog and the last picked value and index live in
 * static fields. show resets them from the start index, the picker's select listener updates them
 * on each change, and the confirm handler reads them after closing the dialog. The cancel text, or
 * the back key when cancelable is true, closes the dialog without a callback.
 */
package com.ralsazo.sharestore.control.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.view.custom.MyCustomPickerView;

import java.util.List;

public class PickerDialog {

    private static AlertDialog dialog;
    private static String selectedValue;
    private static int selectedIndex;

    /**
     * 显示dialog
     *
     * @param cancelable  是否允许点击空白处关闭
     * @param onPickConfirm 点击确认后的回调
     */
    public static synchronized void show(Context context, List<String> list, int selectIndex, boolean cancelable, final OnPickConfirmListener onPickConfirm) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = View.inflate(context, R.layout.view_pickviewdialog, null);
        MyCustomPickerView myPickView = (MyCustomPickerView) view.findViewById(R.id.myPickview);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
        myPickView.setData(list);
        // An index past the end falls back to the first item, so with three items a start index of
        // 5 selects index 0. The list must not be empty, because list.get(0) would then throw.
        if (selectIndex >= list.size()) {
            selectIndex = 0;
        }
        selectedValue = list.get(selectIndex);
        selectedIndex = selectIndex;
        myPickView.setSelected(selectIndex);
        myPickView.setOnSelectListener(new MyCustomPickerView.OnSelectListener() {
            @Override
            public void onSelect(String text, int selectIndex) {
                // Only this listener moves the selection, so confirming without scrolling reports
                // the start item and index.
                selectedValue = text;
                selectedIndex = selectIndex;

            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so a new picker opened by the
                // listener is not closed here.
                dismissDialog();
                if (onPickConfirm != null) {
                    onPickConfirm.onSelect(selectedValue, selectedIndex);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        builder.setView(view);
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        // onDismiss can arrive after dismissDialog has already cleared the field, or after a newer
        // show has stored another dialog; the identity check keeps that newer dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface closed) {
                // A dialog closed by the back key or an outside tap is forgotten too, with its context.
                if (dialog == closed) {
                    dialog = null;
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    private static synchronized void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface OnPickConfirmListener {
        /**
         * @param selectText  选中的项 String
         * @param selectIndex 选中的下标
         */
        void onSelect(String selectText, int selectIndex);
    }

}
