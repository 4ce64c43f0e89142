/*
 * Lists the stores passed in the "stores" extra as radio rows and saves the chosen one. initViews
 * builds one row per store with the first row checked, and each radio tap runs selectRadio so only
 * one row stays checked. The login button copies the checked store's id, address and name into
 * UserPrefs before opening MainActivity. The "isqiehuan" flag marks a launch from the settings
 * store switch.
 */
package com.ralsazo.sharestore.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralsazo.dataprocess.module.Store;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.R;

import java.util.ArrayList;

public class SelectStoreActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout storeContainer;
    /**
     * Index i here matches index i in stores; the btLogin handler relies on this.
     */
    ArrayList<RadioButton> radioButtons = new ArrayList<>();
    ArrayList<Store> stores;
    boolean fromSwitch = false;

    /**
     * Checks only index and unchecks the rest, keeping a single choice across the separately
     * inflated rows.
     */
    private void selectRadio(int index) {
        for (int i = 0; i < radioButtons.size(); i++) {
            if (i != index) {
                radioButtons.get(i).setChecked(false);
            } else {
                radioButtons.get(i).setChecked(true);
            }
        }
    }

    private void initViews() {
        storeContainer = (LinearLayout) findViewById(R.id.llStores);
        storeContainer.removeAllViews();
        for (int i = 0; i < stores.size(); i++) {
            // A final copy of i, so each click listener captures its own row index.
            final int index = i;
            Store store = stores.get(index);
            View childView = View.inflate(this, R.layout.item_slect_store, null);
            RadioButton radioButton = (RadioButton) childView.findViewById(R.id.rbSlectStore);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRadio(index);
                }
            });
            radioButtons.add(radioButton);
            TextView titleText = (TextView) childView.findViewById(R.id.tvStoreName);
            TextView contentText = (TextView) childView.findViewById(R.id.tvStoreAddress);
            // The first store is preselected, so with a non-empty list the login button always
            // finds a checked row.
            if (i == 0) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            titleText.setText(store.getName());
            contentText.setText(store.getAddressDetail());
            storeContainer.addView(childView);
        }
    }

    @Override
    public void onBackPressed() {
        // When opened by the store switch, the settings screen has already finished itself, so
        // back opens MainActivity before the default back handling runs.
        if (fromSwitch) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btLogin:
                // The first checked row wins, and break stops the scan after the store is saved.
                for (int i = 0; i < radioButtons.size(); i++) {
                    if (radioButtons.get(i).isChecked()) {
                        Store store = stores.get(i);
                        UserPrefs.setInstallStoreId(this, store.getInstallStoreId());
                        UserPrefs.setAddressDetail(this, store.getAddressDetail());
                        UserPrefs.setName(this, store.getName());
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_store);
        fromSwitch = getIntent().getBooleanExtra("isqiehuan", false);
        stores = (ArrayList<Store>) getIntent().getSerializableExtra("stores");
        initViews();
    }
}
