/*
 * Lets the user submit a lease product number for the install store held in UserPrefs. A click on
 * the Add button passes through ClickGuard and then reaches submitProduct. That method checks the
 * input and the connection, posts the number with the store id, and keeps a loading dialog open
 * until either callback dismisses it. On a result of 1 the screen shows a success toast and closes
 * itself. On any other result, or a failed request, it stays open with an error toast so the user
 * can try again.
 */
package com.ralsazo.sharestore.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ClickGuard;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.HiddenPasswordMethod;

import org.json.JSONObject;

public class AddShareProActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read again on each submit; its displayed text goes through HiddenPasswordMethod, set in
     * initViews.
     */
    private EditText  productNumberInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_pro);

        initViews();
    }

    private void initViews() {
        productNumberInput = (EditText) findViewById(R.id.etProId);
        productNumberInput.setTransformationMethod(new HiddenPasswordMethod());
        showTitle(this, "添加租赁产品");
    }


    private void submitProduct() {
        String productNum = productNumberInput.getText().toString();

        if (TextUtils.isEmpty(productNum)) {
            ToastUtil.showErrorShort(this, "请输入产品序号");
            // With the field empty this puts the cursor at position 0, the end of the empty text.
            productNumberInput.setSelection(productNumberInput.length());
        } else {
            // isNetworkAvailable shows its own warning toast when it returns false, so this branch
            // needs no else.
            if (isNetworkAvailable(this)) {
                // The flag is written before the request is sent, so it is set whether the request
                // later succeeds or fails.
                UserPrefs.setProOperate(this, true);

                HttpClient httpClient =new HttpClient();
                LoadingDialog.show(this);

                RequestParams params = new RequestParams();
                params.addParam("productNum", productNum);
                params.addParam("installStoreId", UserPrefs.getInstallStoreId(this));
                httpClient.post(this, "https://service.example:8443/yangchemanagerment/leaseproduct/addleaseproductlists.do", params, new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        LoadingDialog.dismiss();
                        ToastUtil.showErrorShort(AddShareProActivity.this, "操作失败");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        LoadingDialog.dismiss();
                        // optInt returns 0 when result is missing or not a number, so such a
                        // response takes the failure branch.
                        if (response.optInt("result") == 1) {
                            // A non-empty server description replaces the default success text.
                            if (TextUtils.isEmpty(response.optString("description"))) {
                                ToastUtil.showSuccessShort(AddShareProActivity.this, "操作成功");
                            } else {
                                ToastUtil.showSuccessShort(AddShareProActivity.this, response.optString("description"));
                            }

                            finish();

                        } else {
                            if (TextUtils.isEmpty(response.optString("description"))) {
                                ToastUtil.showError(AddShareProActivity.this, "请求数据失败，请稍后再试");
                            } else {
                                ToastUtil.showError(AddShareProActivity.this, response.optString("description"));
                            }

                        }
                    }
                });
            }
        }
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btAdd:
                // The submit runs only when ClickGuard.isFastClick returns false; otherwise the
                // click is dropped.
                if (!ClickGuard.isFastClick()) {
                    submitProduct();
                }
                break;

            default:
                break;
        }
    }
}
