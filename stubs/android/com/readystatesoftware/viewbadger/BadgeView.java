package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small replacement for the view-badger library: a red count label laid over the top corner of a
 * target view, which it wraps in a FrameLayout in the target's place.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

    private final FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, POSITION_TOP_RIGHT);

    public BadgeView(Context context, View target) {
        super(context);
        // A flat red rectangle; view-badger draws a rounded shape by default.
        setBackgroundColor(Color.RED);
        setTextColor(Color.WHITE);
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, target.getLayoutParams());
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this, badgeParams);
    }

    public void setBadgePosition(int position) {
        badgeParams.gravity = position;
        setLayoutParams(badgeParams);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        badgeParams.setMargins(horizontal, vertical, horizontal, vertical);
        setLayoutParams(badgeParams);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
