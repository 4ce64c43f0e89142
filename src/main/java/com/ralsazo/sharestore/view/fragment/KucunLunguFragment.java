/*
 * Shows a paged inventory list for one product category of the current install store, read from a
 * remote endpoint. onCreateView takes categoryId from the arguments, builds the views in initViews
 * and then calls loadData for the first page. loadData posts the store id, category and page
 * number; a successful response with rows appends ItemInfo objects to items, refreshes the adapter
 * and advances page. Pull-to-refresh sets page back to 1 so that the next successful response
 * clears items first, while load-more requests the page after the last one that returned rows.
 * After every outcome the progress bar, list and empty-data layout visibility are set again.
 */
package com.ralsazo.sharestore.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralsazo.callback.ResponseCallback;
import com.ralsazo.http.HttpClient;
import com.ralsazo.dataprocess.store.UserPrefs;
import com.ralsazo.process.RequestParams;
import com.ralsazo.sharestore.R;
import com.ralsazo.sharestore.control.util.AppUtils;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ItemInfo;
import com.ralsazo.sharestore.view.adapter.InventoryAdapter;
import com.ralsazo.sharestore.view.custom.customrecycleview.SwipeRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  库存_轮胎/轮毂Fragment
 */
public class KucunLunguFragment extends BaseFragment {
    private ProgressBar progressBar;//进度条
    private LinearLayout noDataLayout;//数据为空
    private SwipeRecyclerView recyclerView;
    private InventoryAdapter adapter;//适配器
    /**
     * Next page to request: starts at 1, grows only after a successful response that returned
     * rows, and is set back to 1 by onRefresh.
     */
    private int page = 1;//分页
    /**
     * Passed to the adapter in initViews; loadData only clears and appends to this same instance
     * and then calls notifyDataSetChanged.
     */
    private ArrayList<ItemInfo> items = new ArrayList<>();//库存数据列表
    private int categoryId;//产品类型
    private Context context;

    public KucunLunguFragment() {
    }

    /**
     * The category id also goes into the arguments bundle, so onCreateView can read it back
     * whichever constructor built the fragment.
     */
    @SuppressLint("ValidFragment")
    public KucunLunguFragment(Context context, int categoryId) {
        this.context = context;
        this.categoryId = categoryId;
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        setArguments(args);
    }

    /**
     * 获取库存数据
     */
    private void loadData() {
        // With no network no request is sent: the swipe view's loading state is ended and the
        // empty layout is shown only if no rows were loaded before.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.stopLoading();
            if (items.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            params.addParam("installStoreId", UserPrefs.getInstallStoreId(getActivity()));
            params.addParam("typeFlag", "inventory");
            // Numbers are sent as strings, e.g. category 2 on page 3 sends "2" and "3".
            params.addParam("categoryId", categoryId + "");
            params.addParam("pageNo", page + "");
            params.addParam("leaseStatus", "");
            params.addParam("leaseProductNum", "");
            client.post(getActivity(), "https://store-api.example:8443/yangchemanagerment/leaseproduct/getinstallstoreinventory.do", params, new ResponseCallback() {
                @Override
                public void onFailure() {
                    recyclerView.stopLoading();
                    ToastUtil.showErrorShort(getActivity(), "获取数据失败");
                    progressBar.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (items.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(JSONObject result) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Old rows are cleared only when a first-page response arrives, so during a
                    // refresh, or after a failed one, the previous rows stay on screen.
                    if (page == 1) {
                        items.clear();
                    }
                    recyclerView.stopLoading();
                    // Only a result of 1 counts as success; optInt yields 0 for a missing key, so
                    // such a response goes to the error branch.
                    if (1 == result.optInt("result")) {
                        JSONArray array = result.optJSONArray("list");
                        // A missing or empty list marks the end: page is not advanced and the
                        // footer says all data is loaded, so a further load-more asks for the same
                        // page again.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.optJSONObject(i);
                                ItemInfo item = new ItemInfo();
                                item.setPicUrl(jsonObject.optString("picurl"));//图片
                                item.setProductId(jsonObject.optString("productId"));//产品ID
                                // Missing numeric fields become 0 through optInt.
                                item.setReadyAmount(jsonObject.optInt("readyAmount"));//库存数量
                                item.setDisableAmount(jsonObject.optInt("disableAmount"));//数量
                                item.setProductNameAndTitle(jsonObject.optString("productNameAndTitle"));//产品型号
                                item.setOrderAmount(jsonObject.optInt("orderAmount"));//挂单数量
                                items.add(item);
                            }
                            page++;
                        } else {
                            recyclerView.setFooterText("数据已加载完毕");
                        }
                    } else {
                        // The server's description is shown when present, otherwise a generic
                        // message; context here is the activity set in onCreateView.
                        if (TextUtils.isEmpty(result.optString("description"))) {
                            ToastUtil.showError(context, "获取信息失败");
                        } else {
                            ToastUtil.showError(context, result.optString("description"));
                        }
                    }
                    // Runs for every successful response, including error results, so the list and
                    // empty-state layout always match the current contents of items.
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    if (items.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        adapter = new InventoryAdapter(getActivity(), items);
        progressBar = (ProgressBar) view.findViewById(R.id.bar);
        // The custom indeterminate drawable is applied only on API 23 and later; older versions
        // keep the default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.custom_progress_drawable);
            progressBar.setIndeterminateDrawable(drawable);
        }
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout = (LinearLayout) view.findViewById(R.id.llNoData);
        recyclerView = (SwipeRecyclerView) view.findViewById(R.id.listView);
        // The list stays hidden until the first loadData outcome makes it visible.
        recyclerView.setVisibility(View.GONE);
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Both callbacks share loadData; only onRefresh resets the page, so load-more continues
        // from the stored page number.
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system recreates this fragment through the empty constructor, so both are read here.
        context = getActivity();
        categoryId = getArguments().getInt("categoryId");
        // When the superclass supplies no view, fragment_luntai is inflated without attaching it
        // to the container, which the framework does later.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_luntai, container, false);
        }
        initViews(rootView);
        // Loads the page held in page, which is 1 for a newly created fragment.
        loadData();
        return rootView;
    }
}
