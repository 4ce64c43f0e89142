/*
 * Edits one product's number and lease state. onCreate reads productNum, productID and
 * leasingStateStr from the intent and quits with a toast if any is missing. initViews fetches the
 * state options, which arrive as a JSON object of code-to-label pairs kept in statusCodes and
 * statusOptions. The picker chooses a label, getStatusCode maps it back to a code, and after
 * confirmation submitUpdate posts the number, id and code, finishing on success.
 */
package com.ralsazo.sharestore.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.DialogHelper;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.PickerDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.sharestore.module.HiddenPasswordMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductUpdateActivity extends BaseActivity {
    private EditText productNumInput;
    private TextView statusText;
    /**
     * leaseStateCode stays null until a pick in showStatusPicker or the lookup in submitUpdate
     * fills it.
     */
    private String productNum, productId, leasingStateStr, leaseStateCode;
    private int selectedIndex;
    private List<String> statusOptions = new ArrayList<>();
    private String selectedStatus = "";
    /**
     * Static, so it is shared by every instance and cleared and refilled on each load.
     */
    private static final HashMap<String, String> statusCodes = new HashMap<>();
    RelativeLayout rootLayout;

    private void initViews() {
        // The request starts before the views are bound; its callback touches only the two
        // collections.
        loadStatusOptions();
        productNumInput = (EditText) findViewById(R.id.et_proNum);
        productNumInput.setTransformationMethod(new HiddenPasswordMethod());
        productNumInput.setText(productNum);
        statusText = (TextView) findViewById(R.id.et_proStatus);
        statusText.setText(leasingStateStr);
        rootLayout = (RelativeLayout) findViewById(R.id.all_relative);
    }

    private void loadStatusOptions() {
        if (isNetworkAvailable(this)) {
            LoadingDialog.show(this);
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.addParam("lpState", leasingStateStr);
            String url = "https://server.example:8443/yangchemanagerment/leaseproduct/productstatejson.do";
            httpClient.post(this, url, params, new ResponseCallback() {
                @Override
                public void onFailure() {
                    LoadingDialog.dismiss();
                    ToastUtil.showErrorShort(ProductUpdateActivity.this, "获取数据失败");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    LoadingDialog.dismiss();
                    // Both collections are cleared and refilled together, so each label in
                    // statusOptions has its code in statusCodes.
                    statusOptions.clear();
                    statusCodes.clear();
                    // Each key is a state code and its value is the label shown; labels are added
                    // in the object's key order.
                    Iterator<String> iterator = response.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        statusCodes.put(key, response.optString(key));
                        statusOptions.add(response.optString(key));
                    }
                }
            });
        }
    }

    private void submitUpdate() {
        // An empty field keeps the number that came in the intent.
        if (!productNumInput.getText().toString().equals("")) {
            productNum = productNumInput.getText().toString();
        }
        // With no pick made, the code is looked up from the current label; it stays "" if the
        // options have not loaded or no label matches.
        if (TextUtils.isEmpty(leaseStateCode)) {
            leaseStateCode = getStatusCode(leasingStateStr);
        }
        if (isNetworkAvailable(this)) {
            LoadingDialog.show(this);
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.addParam("productNum", productNum);
            params.addParam("productID", productId);
            params.addParam("leaseState", leaseStateCode);
            String url = "https://server.example:8443/yangchemanagerment/leaseproduct/updateproductandstatus.do";
            httpClient.post(this, url, params, new ResponseCallback() {
                @Override
                public void onFailure() {
                    LoadingDialog.dismiss();
                    ToastUtil.showErrorShort(ProductUpdateActivity.this, "操作失败");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    LoadingDialog.dismiss();
                    int result = response.optInt("result");
                    if (result == 1) {
                        // A non-empty "description" replaces the default success text.
                        if (TextUtils.isEmpty(response.optString("description"))) {
                            ToastUtil.showSuccessShort(ProductUpdateActivity.this, "修改成功");
                        } else {
                            ToastUtil.showSuccessShort(ProductUpdateActivity.this, response.optString("description"));
                        }
                        UserPrefs.setOrderOperate(ProductUpdateActivity.this, true);
                        finish();
                    } else {
                        if (TextUtils.isEmpty(response.optString("description"))) {
                            ToastUtil.showError(ProductUpdateActivity.this, "请求数据失败，请稍后再试");
                        } else {
                            ToastUtil.showError(ProductUpdateActivity.this, response.optString("description"));
                        }

                    }
                }
            });
        }
    }

    private void showStatusPicker() {
        // The options come from the asynchronous load; until it has filled them, only a warning is
        // shown.
        if (statusOptions.size() <= 0) {
            ToastUtil.showWarningShort(ProductUpdateActivity.this, "数据获取中");
        } else {
            if (!TextUtils.isEmpty(statusText.getText().toString())) {
                leasingStateStr = statusText.getText().toString();
            }
            // Uses the last index whose label equals leasingStateStr. With no match, selectedIndex
            // keeps its previous value, which is 0 at first.
            for (int i = 0; i < statusOptions.size(); i++) {
                if (statusOptions.get(i).equals(leasingStateStr)) {
                    selectedIndex = i;
                }
            }
            PickerDialog.show(this, statusOptions, selectedIndex, false, new PickerDialog.OnPickConfirmListener() {
                @Override
                public void onSelect(String selected, int selectedIndex) {
                    // An empty selection falls back to the current label.
                    if (TextUtils.isEmpty(selected)) {
                        selectedStatus = leasingStateStr;
                    } else {
                        selectedStatus = selected;
                    }
                    leaseStateCode = getStatusCode(selectedStatus);
                    statusText.setText(selectedStatus);
                }
            });
        }
    }

    /**
     * Scans every entry and returns the key of the last one, in iteration order, whose label
     * equals statusStr, or "" when none matches. For example, {"A":"x","B":"y"} gives "B" for "y"
     * and "" for "z".
     */
    public String getStatusCode(String statusStr) {
        // 根据statusStr，查找statusCode
        String statusCode = "";
        for (Map.Entry<String, String> entry : statusCodes.entrySet()) {
            statusCode = entry.getValue().toString().equals(statusStr) ? entry.getKey().toString() : statusCode;
        }
        return statusCode;
    }

    /**
     * Both the status field and its row open the picker; save asks for confirmation before
     * submitUpdate runs.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_proStatus:
                showStatusPicker();
                break;
            case R.id.rlProStatus:
                showStatusPicker();
                break;
            case R.id.btSave:
                DialogHelper.showDialog(ProductUpdateActivity.this, "是否确认修改？", new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        submitUpdate();
                    }
                }, true);
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_update);
        showTitle(this, "修改产品");
        productNum = getIntent().getStringExtra("productNum");
        productId = getIntent().getStringExtra("productID");
        leasingStateStr = getIntent().getStringExtra("leasingStateStr");
        // Any missing extra ends the activity before initViews, so no options request is sent.
        if (productNum == null || productId == null || leasingStateStr == null) {
            ToastUtil.showErrorShort(this, "参数传递失败");
            finish();
        } else {
            initViews();
        }

    }
}
