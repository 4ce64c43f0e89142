/*
 * Shared base for the app's screens. It sets slide animations for opening a screen and going back,
 * and hides the soft keyboard on stray touches and on destroy. It also gives subclasses helpers
 * for the title, the share view and a connectivity check that warns the user by itself.
 */
package com.ralsazo.sharestore.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsazo.dataprocess.store.ActivityHelper;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ToastUtil;

public class BaseActivity extends FragmentActivity {

    private TextView titleView;



    /**
     * Looks the view up in the given activity's layout, so it must be called after that activity's
     * setContentView, as AddShareProActivity.initViews does; the layout needs a view with id
     * tvTitle.
     */
    public void showTitle(Activity activity, String title) {
        titleView = (TextView) activity.findViewById(R.id.tvTitle);
        titleView.setText(title);
    }


    public void setShareVisible(Activity activity, boolean setShareVisible) {
        if (setShareVisible == true) {
            View shareView = activity.findViewById(R.id.tvShare);
            shareView.setVisibility(View.VISIBLE);
        } else {
            View shareVisibleView = activity.findViewById(R.id.tvShare);
            shareVisibleView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true as soon as any network listed by the ConnectivityManager is CONNECTED. When
     * none is, or the service is missing, it shows a warning toast on this activity before
     * returning false, so callers only need to handle the true case.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connState = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            ToastUtil.showWarningShort(this, "无网络，请检查网络设置");
        } else {
            NetworkInfo[] infoArray = cm.getAllNetworkInfo();

            if (infoArray != null) {
                for (int i = 0; i < infoArray.length; i++) {
                    if (infoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        connState = true;
                        break;
                    }
                }
            }
            if (!connState) {
                ToastUtil.showWarningShort(this, "无网络，请检查网络设置");
            }
        }

        return connState;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero keeps the screen underneath still while this one slides out to the right; the call
        // follows super so it applies to the finishing transition.
        overridePendingTransition(0, R.anim.base_slide_right_out);

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.hideKeyboard(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        // The translucent status and navigation flags need API 19 or later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity were not consumed by any view; the keyboard is hidden only
        // when some view holds focus and is attached to a window.
        if (this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                ActivityHelper.hideKeyboard(this);
            }
        }
        return super.onTouchEvent(event);
    }
}
