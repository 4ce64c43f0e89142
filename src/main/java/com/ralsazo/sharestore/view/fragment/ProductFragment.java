/*
 * Loads one category's product inventory from the server page by page and shows it in a
 * pull-to-refresh list that can also load more. onCreateView builds the views, then calls loadData
 * at once. Later loads come from the list's refresh and load-more callbacks, and from onResume
 * when a preference flag is set. loadData, its callbacks and the adapter all share productList and
 * pageNo. The adapter is notified after each response, and the list's size decides whether the
 * no-data layout shows.
 */
package com.ralsazo.sharestore.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.ralsazo.sharestore.module.ProductDetail;
import com.ralsazo.sharestore.view.adapter.ProductRecyclerAdapter;
import com.ralsazo.sharestore.view.custom.customrecycleview.SwipeRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFragment extends BaseFragment {
    private SwipeRecyclerView recyclerView;
    private LinearLayout noDataLayout; //用来显示没有网络或没有数据时候显示

    ProductRecyclerAdapter adapter;
    private ProgressBar progressBar;

    private Activity activity;

    private int categoryId; //种类ID
    /**
     * Set once by the constructor and sent unchanged with every request this fragment makes.
     */
    private String leaseStatus = ""; //ready(备货中)/leasing(租赁中)，空串表示全部
    /**
     * Page number sent on the next request. Pull-to-refresh resets it to 1, and it goes up by one
     * only after a page returns at least one item, so a failed or empty load asks for the same
     * page again.
     */
    private int pageNo = 1;

    /**
     * Backing list given to the adapter in initViews. It is cleared and appended in place, and its
     * size decides whether noDataLayout is shown.
     */
    private ArrayList<ProductDetail> productList = new ArrayList<>();

    /**
     * Public no-argument constructor the framework can use to re-create the fragment. An instance
     * built this way keeps categoryId 0 and an empty leaseStatus.
     */
    public ProductFragment() {
    }

    /**
     * @param activity
     * @param categoryId 种类ID
     * @param type 1：全部 2：ready 3：leasing
     */
    @SuppressLint("ValidFragment")
    public ProductFragment(Activity activity, int categoryId, int type) {
        this.activity = activity;
        this.categoryId = categoryId;
        // Maps type to the request filter, and unknown values fall back to all: type 2 gives
        // "ready", type 3 gives "leasing", and type 7 gives the empty string.
        if (type == 1) {
            leaseStatus = "";
        } else if (type == 2) {
            leaseStatus = "ready";
        } else if (type == 3) {
            leaseStatus = "leasing";
        } else {
            leaseStatus = "";
        }
    }

    private void loadData() {
        // When offline no request is sent. The loading indicators stop and any products already in
        // the list stay visible. Because onSuccess never runs, the refresh flag in preferences
        // stays set.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.stopLoading();
            if (productList.size() > 0) { //如果有缓冲数据则显示缓冲数据
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        HttpClient httpClient = new HttpClient();
        RequestParams params = new RequestParams();
        params.addParam("installStoreId", UserPrefs.getInstallStoreId(getActivity()));
        params.addParam("typeFlag", "detail");
        params.addParam("categoryId", "" + categoryId);
        params.addParam("pageNo", "" + pageNo);
        params.addParam("leaseStatus", leaseStatus); //ready(备货中)/leasing(租赁中)，空串表示全部
        params.addParam("leaseProductNum", "");
        httpClient.post(getActivity(), "https://service.example:8443/yangchemanagerment/leaseproduct/getinstallstoreinventory.do", params, new ResponseCallback() {
            @Override
            public void onFailure() {
                // Failure leaves pageNo and productList unchanged, so the next refresh or
                // load-more asks for the same page again.
                recyclerView.stopLoading();
                adapter.notifyDataSetChanged();
                ToastUtil.showErrorShort(getActivity(), "获取数据失败");
                progressBar.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                if (productList.size() > 0) { //如果有缓冲数据则显示缓冲数据
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                progressBar.setVisibility(View.INVISIBLE);
                // The flag is cleared only on success. After a failed load it stays set, so the
                // next onResume call refreshes again.
                UserPrefs.setProOperate(getActivity(), false);
                // The list is cleared before the result code is checked, so a first-page response
                // with an error result leaves the list empty and the no-data layout appears.
                if (pageNo == 1) {
                    productList.clear();
                }
                recyclerView.stopLoading();
                if (1 == response.optInt("result")) {
                    JSONArray jsonArray = response.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Example: on page 1 with ten items, the list is cleared, refilled with
                        // ten, and pageNo becomes 2. A later load-more sends pageNo 2. If that
                        // returns an empty list, only the footer text changes and pageNo stays 2.
                        pageNo++;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ProductDetail product = new ProductDetail();
                            // A missing key gives optString's empty string or optInt's 0 rather
                            // than an exception.
                            product.setPicUrl(object.optString("picurl"));
                            product.setLeasingState(object.optString("leasingState"));
                            product.setLeasingStateStr(object.optString("leasingStateStr"));
                            product.setProductId(object.optString("productId"));
                            product.setProductNum(object.optString("productNum"));
                            product.setServeStoreId(object.optString("serveStoreId"));
                            product.setModifyStr(object.optString("modifyStr"));
                            product.setProductNameAndTitle(object.optString("productNameAndTitle"));
                            product.setLeaseTime(object.optInt("leaseTime"));
                            productList.add(product);
                        }
                    } else {
                        recyclerView.setFooterText("数据已加载完毕");
                    }
                } else {
                    if (TextUtils.isEmpty(response.optString("description"))) {
                        ToastUtil.showErrorShort(getActivity(), "获取数据失败");
                    } else {
                        ToastUtil.showErrorShort(getActivity(), response.optString("description"));
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                if (productList.size() > 0) { //如果有缓冲数据则显示缓冲数据
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initViews(View v) {
        adapter = new ProductRecyclerAdapter(getActivity(), productList);

        progressBar = (ProgressBar) v.findViewById(R.id.bar);
        // The custom indeterminate drawable is applied only on API 23 and above; older versions
        // keep the default drawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.custom_progress_drawable);
            progressBar.setIndeterminateDrawable(drawable);
        }
        // The progress bar shows and the list stays hidden until the first loadData outcome. Each
        // outcome branch makes the list visible again.
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout = (LinearLayout) v.findViewById(R.id.llNoData);
        recyclerView = (SwipeRecyclerView) v.findViewById(R.id.listView);
        recyclerView.setVisibility(View.GONE);
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so onSuccess replaces the list instead of appending
                // to it. Load-more keeps the current pageNo.
                pageNo = 1;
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
        // Uses the base class's view if it returns one, and otherwise inflates the layout.
        // initViews must run before loadData, because loadData and its callbacks use the views and
        // adapter it creates.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v == null)
            v = inflater.inflate(R.layout.fragment_luntai, container, false);
        initViews(v);
        loadData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the preference flag is set. Only onSuccess clears it, so this
        // repeats on each resume until a load succeeds.
        if (UserPrefs.isProOperate(getActivity())) {
            recyclerView.reset();
            recyclerView.setRefreshing(true);
        }
    }
}
