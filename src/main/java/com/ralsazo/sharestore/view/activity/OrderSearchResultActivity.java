/*
 * Shows the result of one order-number search. It reads the "searchKeyword" extra, posts it as
 * "orderNum" to the search endpoint, and turns a successful reply into at most one ShareOrder row.
 * loadOrder sends the request, and its callbacks dismiss the loading dialog before showResult
 * fills or hides the list. Tapping the order opens OrderDetailActivity with the order number under
 * "order". Tapping the keyword field or cancel just finishes, returning to the previous screen.
 */
package com.ralsazo.sharestore.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.ActivityHelper;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ShareOrder;
import com.ralsazo.sharestore.view.adapter.OrderSearchAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单搜索结果页面
 */
public class OrderSearchResultActivity extends BaseActivity {
    private EditText keywordInput;
    private TextView cancelButton;
    private LinearLayout noDataView;
    private ListView orderList;

    private OrderSearchAdapter orderAdapter;
    private ArrayList<ShareOrder> orders = new ArrayList<>();

    private String searchKeyword;

    private void initViews() {
        keywordInput = (EditText) findViewById(R.id.etOrderSearch);
        // The field only displays the keyword; touching it closes this screen so the previous
        // screen is back in front.
        keywordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelButton = (TextView) findViewById(R.id.tvOrderCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        noDataView = (LinearLayout) findViewById(R.id.tvOrderNodata);
        orderList = (ListView) findViewById(R.id.orderListView);
    }

    private void loadOrder() {
        // The extra must be present. A missing one leaves searchKeyword null, and the length()
        // call below throws.
        searchKeyword = getIntent().getStringExtra("searchKeyword");
        keywordInput.setText(searchKeyword);
        keywordInput.setSelection(searchKeyword.length());

        // When isNetworkAvailable returns false, nothing is sent and neither the list nor the
        // no-data view is changed.
        if (isNetworkAvailable(OrderSearchResultActivity.this)) {
            // Both callbacks dismiss this dialog before doing anything else.
            LoadingDialog.show(OrderSearchResultActivity.this);
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.addParam("orderNum", searchKeyword);
            httpClient.post(OrderSearchResultActivity.this,
                    "https://server.example:8443/yangchemanagerment/ordermanager/searchOrderByOrderNum.do",
                    params, new ResponseCallback() {
                @Override
                public void onFailure() {
                    LoadingDialog.dismiss();
                    ToastUtil.showErrorShort(OrderSearchResultActivity.this, "搜索订单失败");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    LoadingDialog.dismiss();
                    showResult(response);
                }
            });
        }
    }

    private void showResult(JSONObject response) {
        // optInt returns 0 for a missing or non-numeric "result", so such replies take the error
        // branch. That branch toasts "description", which optString gives as "" when it is absent.
        if (1 == response.optInt("result")) {
            // The reply carries one order object, not an array, so each successful reply adds one
            // order. A missing "titlejson" shows the no-data view without a toast.
            JSONObject titleJson = response.optJSONObject("titlejson");
            if (titleJson != null) {
                ShareOrder shareOrder = new ShareOrder();
                shareOrder.setOrderNum(titleJson.optString("orderNum"));
                shareOrder.setOrderdate(titleJson.optString("orderdate"));
                shareOrder.setImageUrl(titleJson.optString("imageUrl"));
                shareOrder.setOrderState(titleJson.optString("orderState"));
                shareOrder.setOrderstateStr(titleJson.optString("orderstateStr"));
                shareOrder.setLeaseprice(titleJson.optString("leaseprice"));
                shareOrder.setTitle(titleJson.optString("title"));
                shareOrder.setAmount(titleJson.optString("amount"));
                shareOrder.setOrderSum(titleJson.optString("orderSum"));
                shareOrder.setChitemCode(titleJson.optString("chitemCode"));
                shareOrder.setLpdState(titleJson.optString("lpdState"));
                shareOrder.setReplacementOrderNum(titleJson.optString("replacementOrderNum"));
                // optString fills absent text fields with "", and checkOldOrder defaults to false.
                shareOrder.setCheckOldOrder(titleJson.optBoolean("checkOldOrder", false));

                // Product numbers are copied as strings. A missing or empty array gives an empty
                // list rather than null.
                JSONArray listProducts = titleJson.optJSONArray("listProducts");
                ArrayList<String> productList = new ArrayList<>();
                if (listProducts != null && listProducts.length() > 0) {
                    for (int j = 0; j < listProducts.length(); j++) {
                        productList.add(listProducts.optString(j));
                    }
                }
                shareOrder.setListProducts(productList);
                // orders is appended to and never cleared; with one request per onCreate, it holds
                // a single order.
                orders.add(shareOrder);

                // The adapter is created only once an order exists, so the list has no adapter
                // before a successful reply.
                orderAdapter = new OrderSearchAdapter(this, orders);
                orderList.setDivider(new ColorDrawable(Color.GRAY));
                orderList.setDividerHeight(1);
                orderList.setAdapter(orderAdapter);
                orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the order number is passed on; OrderDetailActivity receives it as a
                        // String under "order".
                        ShareOrder order = (ShareOrder) parent.getAdapter().getItem(position);
                        if (order != null) {
                            Intent intent = new Intent(OrderSearchResultActivity.this, OrderDetailActivity.class);
                            intent.putExtra("order", order.getOrderNum());
                            startActivity(intent);
                        }
                    }
                });
                noDataView.setVisibility(View.GONE);
                orderList.setVisibility(View.VISIBLE);
                orderAdapter.notifyDataSetChanged();
                ActivityHelper.hideKeyboard(this);
            } else {
                // With no order object, the list is hidden and the no-data view shown instead.
                orderList.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showErrorShort(OrderSearchResultActivity.this, response.optString("description"));
            orderList.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search_result);
        initViews();
        loadOrder();
    }
}
