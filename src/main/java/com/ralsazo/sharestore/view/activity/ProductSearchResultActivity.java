/*
 * Shows the products that match the keyword passed in "searchKeyword". onCreate binds the views,
 * then loadSearchResults posts the keyword together with the store id from UserPrefs. The response
 * callback hands the JSON to handleResult, which fills productList and shows either the list or
 * the no-data layout. Tapping the search box or cancel finishes this screen and returns to the
 * previous one.
 */
package com.ralsazo.sharestore.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.ActivityHelper;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.LoadingDialog;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ProductDetail;
import com.ralsazo.sharestore.view.adapter.ProductAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSearchResultActivity extends BaseActivity {
    private ListView resultList;
    LinearLayout noDataLayout;
    EditText searchEdit;
    TextView cancelText;
    String keyword;
    ProductAdapter resultAdapter;
    private ArrayList<ProductDetail> productList = new ArrayList<>();

    /**
     * A "result" of 1 means success, and each object in "list" is copied field by field into a
     * ProductDetail; absent fields take the opt defaults, "" or 0. An empty or absent list, or any
     * other result code, hides the list and shows the no-data layout. A non-success code also
     * toasts the "description" text.
     */
    private void handleResult(JSONObject response) {
        int resultcode = response.optInt("result");
        if (1 == resultcode) {
            JSONArray jsonArray = response.optJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    ProductDetail detail = new ProductDetail();
                    detail.setPicUrl(object.optString("picurl"));
                    detail.setLeasingState(object.optString("leasingState"));
                    detail.setLeasingStateStr(object.optString("leasingStateStr"));
                    detail.setProductId(object.optString("productId"));
                    detail.setProductNum(object.optString("productNum"));
                    detail.setServeStoreId(object.optString("serveStoreId"));
                    detail.setModifyStr(object.optString("modifyStr"));
                    detail.setProductNameAndTitle(object.optString("productNameAndTitle"));
                    detail.setLeaseTime(object.optInt("leaseTime"));
                    productList.add(detail);
                    // Each pass rebuilds the adapter over the whole productList and reattaches it,
                    // so after the last pass one adapter covers all entries.
                    resultAdapter = new ProductAdapter(this, productList);
                    resultList.setDivider(new ColorDrawable(Color.GRAY));
                    resultList.setDividerHeight(1);
                    resultList.setAdapter(resultAdapter);
                    noDataLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    resultAdapter.notifyDataSetChanged();
                    ActivityHelper.hideKeyboard(this);
                }
            } else {
                resultList.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showErrorShort(this, response.optString("description"));
            resultList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.etSearch);
        // Tapping the keyword box finishes this screen instead of allowing editing here.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cancelText = (TextView) findViewById(R.id.tvCancel);
        noDataLayout = (LinearLayout) findViewById(R.id.tvNodata);
        resultList = (ListView) findViewById(R.id.listView);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resultList = (ListView) findViewById(R.id.listView);
    }

    private void loadSearchResults() {
        // ProductSearchActivity sets this extra on every launch; length() below needs it to be
        // non-null.
        keyword = getIntent().getStringExtra("searchKeyword");
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        ActivityHelper.hideKeyboard(ProductSearchResultActivity.this);
        // Without a network no request is sent and the screen stays as laid out.
        if (isNetworkAvailable(this)) {
            LoadingDialog.show(this);
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.addParam("installStoreId", UserPrefs.getInstallStoreId(this));
            params.addParam("typeFlag", "detail");
            params.addParam("categoryId", "");
            // The keyword is sent as leaseProductNum, with typeFlag "detail" and an empty
            // categoryId.
            params.addParam("leaseProductNum", keyword);
            String url = "https://server.example:8443/yangchemanagerment/leaseproduct/searchstoreinventory.do";
            httpClient.post(this, url, params, new ResponseCallback() {
                @Override
                public void onFailure() {
                    LoadingDialog.dismiss();
                    ToastUtil.showErrorShort(ProductSearchResultActivity.this, "搜索订单失败");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // The loading dialog is dismissed in both callbacks before anything else runs.
                    LoadingDialog.dismiss();
                    handleResult(response);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_product_search_result);
        initViews();
        loadSearchResults();
    }
}
