/*
 * Settings screen. It loads the store list from UserPrefs, shows the switch-store row only when
 * there is at least one store, and displays the app version. Switching and logging out both ask
 * for confirmation, broadcast "close" and finish. Switching opens SelectStoreActivity with the
 * list and the "isqiehuan" flag; logging out clears UserPrefs and opens LoginActivity.
 */
package com.ralsazo.sharestore.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsazo.dataprocess.module.Store;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.sharestore.control.util.DialogHelper;

import java.util.ArrayList;

public class SetActivity extends BaseActivity implements View.OnClickListener {// 设置页面

    RelativeLayout switchStoreLayout;//切换门店
    TextView versionText;
    private ArrayList<Store> stores;

    private void initViews() {
        switchStoreLayout = (RelativeLayout) findViewById(R.id.rlQiehuan);
        // A null or empty list hides the switch row; onClick checks the same condition again
        // before acting.
        if (stores != null && stores.size() > 0) {
            switchStoreLayout.setVisibility(View.VISIBLE);
        } else {
            switchStoreLayout.setVisibility(View.GONE);
        }
        versionText = (TextView)findViewById(R.id.tvVersion);
        // The version name is shown with a "V" prefix.
        versionText.setText("V" + AppUtils.getVersionName(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlQiehuan:
                if (stores != null && stores.size() > 0) {
                    DialogHelper.showDialog(SetActivity.this, "是否切换门店", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            sendBroadcast(new Intent("close"));
                            Intent intent = new Intent(SetActivity.this, SelectStoreActivity.class);
                            intent.putExtra("isqiehuan", true);
                            // SelectStoreActivity reads the list back under "stores" and the flag
                            // under "isqiehuan".
                            intent.putExtra("stores", stores);
                            startActivity(intent);
                            finish();
                        }
                    }, false);
                }
                break;

            case R.id.rlErweima:
                Intent intent2 = new Intent(SetActivity.this, ErweimaActivity.class);
                startActivity(intent2);
                break;
            case R.id.tvLoginOut:
                DialogHelper.showDialog(SetActivity.this, "是否退出登录", new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // All saved preferences are cleared before the login screen opens.
                        UserPrefs.clearAll(SetActivity.this);
                        startActivity(new Intent(SetActivity.this, LoginActivity.class));
                        sendBroadcast(new Intent("close"));
                        finish();
                    }
                }, false);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        stores = UserPrefs.getStoreList(this);
        showTitle(this, "设置");
        initViews();
    }

}
