/*
 * Shows the inventory items whose lease product number matches a keyword handed over by the
 * launching screen. On create, the views are bound first, then searchInventory reads the keyword
 * from the intent, echoes it into the search box and posts it to the server with the install store
 * id saved in UserPrefs. The response callback closes the loading dialog and passes the JSON to
 * handleSearchResult. That method turns each list entry into an ItemInfo, fills the list and
 * switches between the list and the no-data layout. Tapping either the search box or the cancel
 * label closes the screen.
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
import com.ralsazo.sharestore.module.ItemInfo;
import com.ralsazo.sharestore.view.adapter.InventoryListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 库存搜索结果
 */
public class KucunSearchResultActivity extends BaseActivity {

    EditText searchEditText;
    TextView cancelView;
    LinearLayout noDataLayout;
    private ListView listView;
    String searchKeyword;
    InventoryListAdapter adapter;
    /**
     * Holds the parsed results; handleSearchResult appends to it and the adapter is built on this
     * same list, so it is what the list view displays.
     */
    private ArrayList<ItemInfo> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_result);
        initViews();
        // searchInventory writes to the views bound by initViews, so initViews must run first.
        searchInventory();
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.etSearch);
        // The search box acts as a button here: a tap closes this screen instead of letting the
        // keyword be edited.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KucunSearchResultActivity.this.finish();
            }
        });
        cancelView = (TextView) findViewById(R.id.tvCancel);
        noDataLayout = (LinearLayout) findViewById(R.id.tvNodata);
        listView = (ListView) findViewById(R.id.listView);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KucunSearchResultActivity.this.finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * 搜索
     */
    private void searchInventory() {
        // The keyword comes from the "searchKeyword" intent extra and is sent as leaseProductNum;
        // setSelection uses its length to put the cursor after the last character.
        searchKeyword = getIntent().getStringExtra("searchKeyword");
        searchEditText.setText(searchKeyword);
        searchEditText.setSelection(searchKeyword.length());
        ActivityHelper.hideKeyboard(this);
        // With no network nothing is requested and no dialog is shown, so the screen keeps its
        // layout defaults.
        if (isNetworkAvailable(this)) {
            LoadingDialog.show(this);
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            // Only the store id and keyword vary; the other filters are fixed to inventory,
            // category "1", the first page and an empty leaseStatus.
            params.addParam("installStoreId", UserPrefs.getInstallStoreId(this));
            params.addParam("typeFlag", "inventory");
            params.addParam("categoryId", "1");
            params.addParam("pageNo", "1");
            params.addParam("leaseStatus", "");
            params.addParam("leaseProductNum", searchKeyword);

            httpClient.post(this, "https://service.example:8443/yangchemanagerment/leaseproduct/getinstallstoreinventory.do", params, new ResponseCallback() {
                @Override
                public void onFailure() {
                    // Both callbacks dismiss the dialog shown before the post, so it closes on
                    // either outcome.
                    LoadingDialog.dismiss();
                    ToastUtil.showErrorShort(KucunSearchResultActivity.this, "搜索库存失败");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    LoadingDialog.dismiss();
                    handleSearchResult(response);
                }
            });
        }
    }

    private void handleSearchResult(JSONObject response) {
        // A result of 1 means success; optInt gives 0 when the key is missing, which takes the
        // error branch and shows the server's description.
        int result = response.optInt("result");
        if (1 == result) {
            JSONArray array = response.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is copied field by field into an ItemInfo; the opt getters give
                    // "" for a missing string and 0 for a missing count.
                    JSONObject json = array.optJSONObject(i);
                    //构造数据对象
                    ItemInfo itemData = new ItemInfo();
                    itemData.setPicUrl(json.optString("picurl"));// 图片
                    itemData.setProductId(json.optString("productId"));
                    itemData.setReadyAmount(json.optInt("readyAmount"));
                    itemData.setDisableAmount(json.optInt("disableAmount"));
                    itemData.setProductNameAndTitle(json.optString("productNameAndTitle"));//名称
                    itemData.setOrderAmount(json.optInt("orderAmount"));
                    products.add(itemData);
                }
                //初始化适配器
                adapter = new InventoryListAdapter(this, products);
                // Draws a one-pixel gray line between rows.
                listView.setDivider(new ColorDrawable(Color.GRAY));
                listView.setDividerHeight(1);
                listView.setAdapter(adapter);
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

                ActivityHelper.hideKeyboard(this);
            } else {
                // A missing or empty list shows the no-data layout without any message.
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showErrorShort(this, response.optString("description"));
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
