/*
 * Shows a paged, pull-to-refresh list of receipt records for the store id saved in user prefs, and
 * opens a detail screen when a row is tapped. The swipe list's refresh and load-more callbacks
 * both call loadData. loadData posts the current pageNo and, on success, adds parsed ShouhuoInfo
 * rows to shouhuoList, the same list object the adapter renders. pageNo is shared state: refresh
 * and onResume reset it to 1, so the next successful reply clears the list, and each non-empty
 * page moves it up by one. initView must run before onResume, because onResume uses recyclerView.
 */
package com.ralsazo.sharestore.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ShouhuoInfo;
import com.ralsazo.sharestore.view.adapter.ShouhuoAdapter;
import com.ralsazo.sharestore.view.custom.customrecycleview.SwipeRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouhuodanActivity extends BaseActivity {
    private TextView titleView;
    private LinearLayout noDataLayout;
    private SwipeRecyclerView recyclerView;
    ShouhuoAdapter adapter;
    /**
     * Next page to request. It starts at 1 and rises by one only when a reply holds at least one
     * row, so an empty page or a failure sends the same number on the next load.
     */
    private int pageNo = 1;
    /**
     * The adapter holds this list by reference, and loadData changes it in place before notifying
     * the adapter, so it must never be reassigned.
     */
    private ArrayList<ShouhuoInfo> shouhuoList = new ArrayList<>();
    private void initView() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("收货单");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noDataLayout = (LinearLayout) findViewById(R.id.llNoData);
        recyclerView = (SwipeRecyclerView)findViewById(R.id.recyclerView);
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Pull-down resets paging before loading. Load-more keeps pageNo, so the next page is
        // fetched.
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        adapter = new ShouhuoAdapter(this, shouhuoList);
        adapter.setListener(new ShouhuoAdapter.OnItemActionListener() {
            @Override
            public void onSucceeded() {
                // Puts the list back into its refreshing state after an item reports success,
                // without touching pageNo.
                recyclerView.setRefreshing(true);
            }

            @Override
            public void onItemClick(View view, int position) {
                // Null rows are skipped. The whole row goes out as a serializable extra under the
                // key the detail screen reads, so the two keys must stay identical.
                if(shouhuoList.get(position) != null) {
                    Intent mIntent = new Intent(ShouhuodanActivity.this, ShouhuodanDetailActivity.class);
                    mIntent.putExtra("shouhuodaninfo", shouhuoList.get(position));
                    startActivity(mIntent);
                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    private void loadData() {
        HttpClient client = new HttpClient();
        RequestParams params = new RequestParams();
        params.addParam("installStoreId", UserPrefs.getInstallStoreId(this));
        // pageNo is sent as a decimal string, for example "2".
        params.addParam("pageNo", pageNo + "");
        client.post(this, "https://service.example:8443/yangchemanagerment/leaseproduct/getinstallstoreinvoicelist.do", params, new ResponseCallback() {
            @Override
            public void onFailure() {
                // On failure the rows already loaded stay on screen, and the empty placeholder
                // shows only when nothing has been loaded.
                recyclerView.stopLoading();
                if(shouhuoList.size() <= 0)
                    noDataLayout.setVisibility(View.VISIBLE);
                else
                    noDataLayout.setVisibility(View.GONE);
                ToastUtil.showErrorShort(ShouhuodanActivity.this,"获取数据失败");
            }

            @Override
            public void onSuccess(JSONObject response) {
                recyclerView.stopLoading();
                // A first-page reply replaces the list. The clear runs before the result check, so
                // a first-page reply whose result is not 1 also empties the screen and shows the
                // placeholder.
                if (pageNo == 1) {
                    shouhuoList.clear();
                }
                // A result of 1 means success. Each entry is copied field by field with optString,
                // so a missing key becomes an empty string, not null.
                if (1 == response.optInt("result")) {
                    JSONArray array = response.optJSONArray("list");
                    if(array != null && array.length() > 0) {
                        ShouhuoInfo mInfo;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject mObject = array.optJSONObject(i);
                            mInfo = new ShouhuoInfo();
                            mInfo.setWisId(mObject.optString("wisId"));
                            mInfo.setCourierCode(mObject.optString("courierCode"));
                            mInfo.setExpressName(mObject.optString("expressName"));
                            mInfo.setShipmentId(mObject.optString("shipmentId"));
                            mInfo.setNotes(mObject.optString("notes"));
                            mInfo.setReceiveCustId(mObject.optString("receiveCustId"));
                            mInfo.setReceiveId(mObject.optString("receiveId"));
                            mInfo.setReceiveType(mObject.optString("receiveType"));
                            mInfo.setShipmentCustId(mObject.optString("shipmentCustId"));
                            mInfo.setMailNo(mObject.optString("mailNo"));
                            mInfo.setShipmentStatus(mObject.optString("shipmentStatus"));
                            mInfo.setCreateTime(mObject.optString("createTime"));
                            mInfo.setStatusname(mObject.optString("statusname"));
                            mInfo.setShipmentType(mObject.optString("shipmentType"));
                            // Each shipmentDetail value is stored as a string. A missing array
                            // gives an empty list, never null.
                            JSONArray detailarray = mObject.optJSONArray("shipmentDetail");
                            ArrayList<String> detaillist = new ArrayList<>();
                            if (detailarray != null) {
                                for (int j = 0; j < detailarray.length(); j++) {
                                    detaillist.add(detailarray.optString(j));
                                }
                            }
                            mInfo.setShipmentDetail(detaillist);
                            shouhuoList.add(mInfo);
                        }
                        // The counter moves only after a non-empty page. For example, if page 1
                        // returns 10 rows, pageNo becomes 2; if page 2 is then empty, pageNo stays
                        // 2 and the footer says everything is loaded.
                        pageNo++;
                    }else {
                        recyclerView.setFooterText("数据已加载完毕");
                    }

                } else {
                    // Shows the server's description when there is one, otherwise a generic
                    // failure message.
                    if(TextUtils.isEmpty(response.optString("description"))){
                        ToastUtil.showError(ShouhuodanActivity.this, "获取信息失败");
                    }else{
                        ToastUtil.showError(ShouhuodanActivity.this, response.optString("description"));
                    }
                }
                // Runs for every success reply whatever the branch, so the adapter and placeholder
                // always match the final list size.
                adapter.notifyDataSetChanged();
                if(shouhuoList.size() <= 0)
                    noDataLayout.setVisibility(View.VISIBLE);
                else
                    noDataLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shouhuodan);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen restarts at page 1, so rows whose status changed on the
        // detail screen are fetched again.
        pageNo = 1;
        recyclerView.setRefreshing(true);
    }

}
