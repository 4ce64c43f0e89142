/*
 * Lets the user pick which product numbers of an order are being returned, enter a loss amount for
 * each, and submit them after a confirmation dialog. onCreate takes a ShareOrder from the "order"
 * extra. initViews then inflates one row per product number, and bindCheckListeners keeps the
 * select-all box in step with the rows. checkBoxes, amountInputs and products are indexed alike,
 * so row i refers to product i. submitReturn posts the selection and loss pairs; on success it
 * sets result code 1 when every product was chosen and 0 otherwise, then finishes.
 */
package com.ralsazo.sharestore.view.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ClickGuard;
import com.ralsazo.sharestore.control.util.DecimalInputFilter;
import com.ralsazo.sharestore.control.util.DialogHelper;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ShareOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProReturnActivity extends BaseActivity {
    /**
     * Filled together in initViews, one entry per product row, in product order.
     */
    ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    ArrayList<EditText> amountInputs = new ArrayList<>();
    EditText descriptionInput;
    CheckBox selectAllBox;
    LinearLayout productLayout;
    ShareOrder order;
    String orderNum;
    String selectedProductNumbers;
    String returnDescription;
    /**
     * Rebuilt on each submit as "number_amount" pairs joined by commas.
     */
    String lossString;
    private List<String> products = new ArrayList<>();

    private void initViews() {
        selectAllBox = (CheckBox) findViewById(R.id.cbSelectAll);
        productLayout = (LinearLayout) findViewById(R.id.llXuhao);

        // An order with no product numbers cannot be returned, so an error toast is shown and the
        // screen finishes. onCreate still goes on to bindCheckListeners, which then works on empty
        // lists.
        if (order.getListProducts() != null && order.getListProducts().size() > 0) {
            for (int i = 0; i < order.getListProducts().size(); i++) {
                View adapterView = View.inflate(this, R.layout.adapter_pro_return, null);
                final CheckBox checkBox = (CheckBox) adapterView.findViewById(R.id.cbSelect);
                TextView productNumber = (TextView) adapterView.findViewById(R.id.tvXuhao);
                EditText amount = (EditText) adapterView.findViewById(R.id.etTakeOutMoney);
                // Amount text is limited by DecimalInputFilter; submitReturn sends an empty amount
                // as 0.
                amount.setFilters(new InputFilter[]{new DecimalInputFilter()});
                amountInputs.add(amount);
                // Tapping anywhere on the row toggles its checkbox. setChecked does not fire the
                // checkbox's OnClickListener, so this handler applies the select-all rule itself.
                // Select-all turns on only once every row is checked, and turns off as soon as one
                // row is unchecked.
                adapterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkBox.isChecked()) {
                            checkBox.setChecked(true);
                            for (int j = 0; j < checkBoxes.size(); j++) {
                                if (!checkBoxes.get(j).isChecked()) return;
                            }
                            selectAllBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                            selectAllBox.setChecked(false);
                        }

                    }
                });
                checkBoxes.add(checkBox);
                productNumber.setText(order.getListProducts().get(i));
                productLayout.addView(adapterView);
            }
        } else {// 没有产品序号，订单异常，显示给提示给用户
            ToastUtil.showError(this, "订单异常，请联系客服");
            finish();
        }
        descriptionInput = (EditText) findViewById(R.id.etDescribe);

    }

    private void bindCheckListeners() {
        // A CheckBox toggles before its click listener runs, so isChecked here is already the new
        // state. That state is copied to every row.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < checkBoxes.size(); i++) {
                    checkBoxes.get(i).setChecked(selectAllBox.isChecked());
                }
            }
        });

        // Handles direct taps on a row's checkbox with the same rule as the row handler. It reads
        // the state the tap has just produced.
        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        if (!checkBoxes.get(i).isChecked()) return;
                    }
                    selectAllBox.setChecked(true);
                } else {
                    selectAllBox.setChecked(false);
                }

            }
        };

        // Must run after initViews, which fills checkBoxes.
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setOnClickListener(checkListener);
        }
    }

    /**
     * 提交归还结果
     */
    private void submitReturn() {
        selectedProductNumbers = "";
        lossString = "";
        int selectedProducts = 0; //已选择的产品数量
        // Example: take products A1, A2 and A3, with A1 checked and no amount, and A3 checked with
        // 12.5. This gives selectedProductNumbers "A1,A3" and lossString "A1_0,A3_12.5,", and the
        // trailing comma is removed below.
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                selectedProducts++;
                if (TextUtils.isEmpty(selectedProductNumbers)) {
                    selectedProductNumbers = products.get(i);
                } else {
                    selectedProductNumbers = selectedProductNumbers + "," + products.get(i);
                }

                if (TextUtils.isEmpty(amountInputs.get(i).getText().toString())) {
                    lossString += products.get(i) + "_0,";
                } else {
                    lossString += products.get(i) + "_" + amountInputs.get(i).getText().toString() + ",";
                }
            }
        }

        if (!TextUtils.isEmpty(lossString) && lossString.length() > 0) {
            lossString = lossString.substring(0, lossString.length() - 1);
        }

        // With nothing checked, the user is warned and no request is sent.
        if (TextUtils.isEmpty(selectedProductNumbers)) {
            ToastUtil.showWarning(this, "请选择归还的产品序号");
            return;
        } else {
            returnDescription = descriptionInput.getText().toString();
            // No request is sent when isNetworkAvailable returns false.
            if (isNetworkAvailable(this)) {
                // The operate flag is stored before the request, whatever its outcome.
                UserPrefs.setOrderOperate(ProReturnActivity.this, true);
                LoadingDialog.show(this);
                HttpClient httpClient = new HttpClient();
                RequestParams params = new RequestParams();
                params.addParam("custID", UserPrefs.getUserId(this));
                params.addParam("orderNum", orderNum);
                params.addParam("productNumString", selectedProductNumbers);
                params.addParam("returnDescription", returnDescription);
                params.addParam("lossStr", lossString);
                params.addParam("installStoreID", UserPrefs.getInstallStoreId(this));
                // Copied into a final local so the callback can compare it with the row count.
                final int selectedNum = selectedProducts;
                httpClient.post(this,
                        "https://server.example:8443/yangchemanagerment/ordermanager/getOrderThrowLeaseCheckout_new.do",
                        params, new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        LoadingDialog.dismiss();
                        ToastUtil.showErrorShort(ProReturnActivity.this, "请求数据失败");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        LoadingDialog.dismiss();
                        // A result of 1 is success. A blank description falls back to a fixed
                        // message in both the success and the error toasts.
                        if (1 == response.optInt("result")) {
                            if (TextUtils.isEmpty(response.optString("description"))) {
                                ToastUtil.showSuccessShort(ProReturnActivity.this, "操作成功");
                            } else {
                                ToastUtil.showSuccess(ProReturnActivity.this, response.optString("description"));
                            }

                            // Result code 1 means every product row was selected for return, and 0
                            // means only some were.
                            if (selectedNum == checkBoxes.size()) {
                                setResult(1);
                            } else {
                                setResult(0);
                            }
                            ProReturnActivity.this.finish();
                        } else {
                            if (TextUtils.isEmpty(response.optString("description"))) {
                                ToastUtil.showError(ProReturnActivity.this, "请求数据失败，请稍后再试");
                            } else {
                                ToastUtil.showError(ProReturnActivity.this, response.optString("description"));
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Handles the back button and the confirm button. submitReturn runs only after the user
     * confirms the dialog, and quick repeated taps are dropped by ClickGuard.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.bt_confirmation:
                if (!ClickGuard.isFastClick()) {
                    DialogHelper.showDialog(ProReturnActivity.this, "是否确认归还？", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ProReturnActivity.this.submitReturn();
                        }
                    }, true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_return);
        showTitle(this, "归还结算");
        // The caller must pass the ShareOrder itself as a Serializable under "order". When the
        // extra is missing, an error is shown and the screen finishes.
        order = (ShareOrder) getIntent().getSerializableExtra("order");
        if (order != null) {
            orderNum = order.getOrderNum();
            // products is the order's product list, the same one initViews walks, which keeps
            // indices aligned with the rows.
            products = order.getListProducts();
            initViews();
            bindCheckListeners();
        } else {
            ToastUtil.showErrorShort(ProReturnActivity.this, "参数传递失败");
            finish();
        }
    }
}
