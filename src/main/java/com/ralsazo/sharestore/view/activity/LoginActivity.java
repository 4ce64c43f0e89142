/*
 * Signs a user in with phone and password and sends them on to the right next screen. onCreate
 * first checks for a saved install store id: if one exists it opens MainActivity directly,
 * otherwise it fetches and shows the privacy policy. The login button checks both fields, posts
 * the phone and the SHA-1 of the password, and handleLoginResponse saves the account and store
 * details in UserPrefs. An account with several install stores has the list saved and
 * SelectStoreActivity opened to pick one; with exactly one, that store is saved and MainActivity
 * opens. Each clear icon shows only while its field holds text.
 */
package com.ralsazo.sharestore.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.module.Store;
import com.ralsazo.dataprocess.store.ActivityHelper;
import com.ralsazo.dataprocess.store.Sha1Utils;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.PrivacyPolicyHelper;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.sharestore.control.util.ClickGuard;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private ImageView clearPhoneView, clearPasswordView;
    private EditText phoneEditText, passwordEditText;
    private String phone, password;
    /**
     * Cleared before each multi-store response is parsed, then saved and passed to the store
     * picker as an intent extra.
     */
    ArrayList<Store> stores = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断是否登陆过
        if (!TextUtils.isEmpty(UserPrefs.getInstallStoreId(this))) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            PrivacyPolicyHelper policyHelper = new PrivacyPolicyHelper(this);
            policyHelper.fetchAndShowPolicy();
        }

        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard before the window goes away.
        ActivityHelper.hideKeyboard(LoginActivity.this);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity hide the keyboard; the focus and window-token checks
        // make sure a focused, attached view exists before hideKeyboard is called.
        if (LoginActivity.this.getCurrentFocus() != null) {
            if (LoginActivity.this.getCurrentFocus().getWindowToken() != null) {
                ActivityHelper.hideKeyboard(LoginActivity.this);
            }
        }
        return super.onTouchEvent(event);
    }

    private void initViews() {
        clearPhoneView = findViewById(R.id.ivClearPhone);
        clearPasswordView = findViewById(R.id.ivClearPassword);
        phoneEditText = findViewById(R.id.etPhone);
        passwordEditText = findViewById(R.id.etPassword);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon is shown whenever the field has at least one character and hidden when
                // it becomes empty, for example after the clear icon sets it to "".
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearPhoneView.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    clearPasswordView.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills the phone saved after the last successful login and puts the cursor at its end.
        phoneEditText.setText(UserPrefs.getUserPhone(this));
        phoneEditText.setSelection(phoneEditText.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Handles the login button and both clear icons by view id; other views are ignored.
        if (v.getId() == R.id.btLogin) {
            // Taps that ClickGuard reports as fast clicks are dropped before any check or request.
            if (ClickGuard.isFastClick()) {
                return;
            }

            // Both values are trimmed, so a field of only spaces counts as empty; phone is kept in
            // a field because handleLoginResponse saves it later.
            phone = phoneEditText.getText().toString().trim();
            password = passwordEditText.getText().toString().trim();

            // The phone is checked first, so with both fields empty only the phone message
            // appears.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showErrorShort(this, "请输入手机号");
                return;
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showErrorShort(this, "请输入密码");
                return;
            }

            // With no network the tap does nothing further and no message is shown.
            if (AppUtils.isNetworkAvailable(this)) {
                LoadingDialog.show(this);
                HttpClient httpClient = new HttpClient();
                RequestParams params = new RequestParams();
                params.addParam("username", phone);
                // The server receives the SHA-1 digest from Sha1Utils, never the typed password.
                params.addParam("password", Sha1Utils.sha1(password));
                httpClient.post(this, "https://service.example:8443/yangchemanagerment/managermech/loginssl.do", params, new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        // Both callbacks dismiss the dialog shown before the post, so it closes on
                        // either outcome.
                        LoadingDialog.dismiss();
                        ToastUtil.showErrorShort(LoginActivity.this, "登录失败");
                    }

                    @Override
                    public void onSuccess(JSONObject respJson) {
                        LoadingDialog.dismiss();
                        handleLoginResponse(respJson);
                    }
                });
            }
        } else if (v.getId() == R.id.ivClearPhone) {
            phoneEditText.setText("");
        } else if (v.getId() == R.id.ivClearPassword) {
            passwordEditText.setText("");
        }
    }

    /**
     * 处理登录的回调结果
     */
    private void handleLoginResponse(JSONObject jsonObject) {
        // A result of 1 means success; any other value, including 0 for a missing key, shows an
        // error.
        int result = jsonObject.optInt("result");
        if (1 == result) {
            if (jsonObject.optString("custId") == null || jsonObject.optString("storeId") == null) {
                ToastUtil.showErrorShort(this, "登录失败");
            } else {
                // Account details are saved before the store list is examined, so they are kept
                // whichever route follows.
                UserPrefs.setUserId(this, jsonObject.optString("custId"));
                UserPrefs.setUserPhone(this, phone);
                UserPrefs.setStoreId(this, jsonObject.optString("storeId"));
                UserPrefs.setStoreName(this, jsonObject.optString("storeName"));
                UserPrefs.setImageUrl(this, jsonObject.optString("imageUrl")); //图片
                JSONArray installStoreIdlist = jsonObject.optJSONArray("installStoreIdlist");
                // Routing depends on the list size: with 3 entries, three Store objects are built
                // and the picker opens; with 1, that store is saved and MainActivity opens; a
                // missing or empty list leaves the user here with no message.
                if (installStoreIdlist != null && installStoreIdlist.length() > 0) {
                    if (installStoreIdlist.length() > 1) {
                        stores.clear();
                        for (int i = 0; i < installStoreIdlist.length(); i++) {
                            Store store = new Store();
                            JSONObject storeJSON = installStoreIdlist.optJSONObject(i);
                            store.setInstallStoreId(storeJSON.optString("installStoreId"));//店铺编号
                            store.setAddressDetail(storeJSON.optString("addressDetail"));//详细地址
                            store.setName(storeJSON.optString("installStoreName"));//店铺名称
                            stores.add(store);
                        }
                        // The list is both persisted and passed as the "stores" extra; putExtra
                        // takes the ArrayList as a Serializable.
                        UserPrefs.setStoreList(this, stores);
                        Intent intent = new Intent(LoginActivity.this, SelectStoreActivity.class);
                        intent.putExtra("stores", stores);
                        startActivity(intent);
                        finish();
                    } else {
                        // Saving this install store id is what makes onCreate skip the login
                        // screen on the next launch.
                        JSONObject store = installStoreIdlist.optJSONObject(0);
                        UserPrefs.setInstallStoreId(this, store.optString("installStoreId"));//店铺编号
                        UserPrefs.setAddressDetail(this, store.optString("addressDetail"));//详细地址
                        UserPrefs.setName(this, store.optString("installStoreName"));//店铺名称
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }
        } else {
            // An empty or missing description falls back to a generic retry message.
            if (TextUtils.isEmpty(jsonObject.optString("description"))) {
                ToastUtil.showError(this, "请求数据失败，请稍后再试");
            } else {
                ToastUtil.showErrorShort(this, jsonObject.optString("description"));
            }
        }
    }
}
