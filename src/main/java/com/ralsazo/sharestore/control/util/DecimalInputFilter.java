/*
 * Rebuilds the text that the edit would produce and lets the edit through only when that text is
 * valid.
 */
package com.ralsazo.sharestore.control.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：只允许数字，最多两位小数
 */
public class DecimalInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        // null keeps the edit and "" drops the inserted text. With "12.3", typing 4 gives "12.34",
        // which passes. Typing 5 then would give "12.345", which is dropped. ".5" is refused
        // because a digit must come first.
        return result.matches("(\\d+(\\.\\d{0,2})?)?") ? null : "";
    }
}
