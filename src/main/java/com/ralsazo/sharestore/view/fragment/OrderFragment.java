/*
 * Shows a paged list of orders in one order state for the current install store. onCreateView
 * reads orderState from the arguments, builds the views and adapter in initViews, sets page to 1
 * and calls loadData. loadData posts the state, store id and page; each successful response clears
 * the order-operate flag in UserPrefs and appends ShareOrder objects, including their product code
 * lists, to orders. Tapping an item opens OrderDetailActivity with that order's number. onResume
 * checks the flag and, when it is set, resets the swipe view and sets it refreshing, then cancels
 * the app notification.
 */
package com.ralsazo.sharestore.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.ralsazo.sharestore.control.util.NotificationHelper;
import com.ralsazo.sharestore.control.util.ToastUtil;
import com.ralsazo.sharestore.module.ShareOrder;
import com.ralsazo.sharestore.view.adapter.OrderAdapter;
import com.ralsazo.sharestore.view.activity.OrderDetailActivity;
import com.ralsazo.sharestore.view.custom.customrecycleview.SwipeRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  订单Fragment
 */
public class OrderFragment extends BaseFragment {
    private ProgressBar progressBar;//进度
    private LinearLayout noDataLayout;//数据为空显示
    private SwipeRecyclerView recyclerView;
    private OrderAdapter adapter;//适配器
    /**
     * Next page to request: starts at 1, grows only after a successful response with orders, and
     * is set back to 1 by onRefresh and onCreateView.
     */
    private int page = 1;//翻页
    /**
     * Passed to the adapter in initViews; loadData only clears and appends to this instance before
     * calling notifyDataSetChanged.
     */
    private ArrayList<ShareOrder> orders = new ArrayList<>();//订单列表
    private int orderState;//订单状态
    private Activity activity;

    public OrderFragment() {
    }

    /**
     * The order state also goes into the arguments bundle, so onCreateView can read it back
     * whichever constructor built the fragment.
     */
    @SuppressLint("ValidFragment")
    public OrderFragment(Activity activity, int orderState) {
        this.activity = activity;
        this.orderState = orderState;
        Bundle args = new Bundle();
        args.putInt("orderState", orderState);
        setArguments(args);
    }

    private void loadData() {
        // With no network no request is sent; the empty layout is shown when no orders are held
        // and otherwise keeps its current visibility.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.stopLoading();
            if (orders.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            params.addParam("orderState", "" + orderState);
            params.addParam("installStoreId", UserPrefs.getInstallStoreId(getActivity()));
            params.addParam("orderBorn", "");
            // The paging key here is "page", e.g. the second page sends "2".
            params.addParam("page", "" + page);
            client.post(getActivity(), "https://store-api.example:8443/yangchemanagerment/ordermanager/getallordersbytype.do", params, new ResponseCallback() {
                @Override
                public void onFailure() {
                    recyclerView.stopLoading();
                    ToastUtil.showErrorShort(getActivity(), "获取数据失败");
                    progressBar.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (orders.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(JSONObject result) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Clears the flag checked in onResume on every response, whatever its result value. A
                    // later onResume then skips the reload until the flag is set again.
                    UserPrefs.setOrderOperate(getActivity(), false);
                    // Old orders are cleared only when a first-page response arrives, so they stay
                    // visible during a refresh and after a failed one.
                    if (page == 1) {
                        orders.clear();
                    }
                    recyclerView.stopLoading();
                    // Only a result of 1 counts as success; a missing key gives 0 through optInt
                    // and takes the error branch.
                    if (1 == result.optInt("result")) {
                        JSONArray array = result.optJSONArray("orderlists");
                        // A missing or empty orderlists array marks the end: page is not advanced,
                        // so a further load-more asks for the same page again.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                ShareOrder order = new ShareOrder();
                                JSONObject object = array.optJSONObject(i);
                                //订单编号
                                order.setOrderNum(object.optString("orderNum"));
                                //订单时间
                                order.setOrderdate(object.optString("orderdate"));
                                //商品图片
                                order.setImageUrl(object.optString("imageUrl"));
                                //订单状态
                                order.setOrderState(object.optString("orderstate"));
                                //订单状态文字
                                order.setOrderstateStr(object.optString("orderstateStr"));
                                //租赁金额
                                order.setLeaseprice(object.optString("leaseprice"));
                                //销售价格
                                order.setPrice(object.optString("price"));
                                //标题
                                order.setTitle(object.optString("title"));
                                //数量
                                order.setAmount(object.optString("amount"));

                                order.setOrderSum(object.optString("orderSum"));
                                order.setChitemCode(object.optString("chitemCode"));
                                //订单类型
                                order.setOrderTypeStatus(object.optString("orderTypeStatus"));
                                //替换订单编号
                                order.setReplacementOrderNum(object.optString("replacementOrderNum"));
                                // A missing checkOldOrder key is read as false.
                                order.setCheckOldOrder(object.optBoolean("checkOldOrder", false));
                                order.setChitemParam(object.optString("chitemParam"));
                                order.setLpdState(object.optString("lpdState"));
                                // Every order gets a non-null product list; a missing or empty
                                // listProducts array leaves it empty.
                                JSONArray productArray = object.optJSONArray("listProducts");
                                ArrayList<String> products = new ArrayList<>();
                                if (productArray != null && productArray.length() > 0) {
                                    for (int j = 0; j < productArray.length(); j++) {
                                        //订单产品编号
                                        products.add(productArray.optString(j));
                                    }
                                }
                                order.setListProducts(products);
                                orders.add(order);
                            }
                            page++;
                        } else {
                            recyclerView.setFooterText("数据已加载完毕");
                        }
                    } else {
                        recyclerView.stopLoading();
                        if (TextUtils.isEmpty(result.optString("description"))) {
                            ToastUtil.showErrorShort(getActivity(), "获取数据失败");
                        } else {
                            ToastUtil.showErrorShort(getActivity(), result.optString("description"));
                        }
                    }
                    // Runs for every successful response, including error results, so the
                    // empty-state layout always matches the current contents of orders.
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    if (orders.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void initViews(View view) {
        adapter = new OrderAdapter(getActivity(), orders);
        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int item) {
                // The adapter's position indexes orders directly; only the order number is passed
                // to the detail screen, under the key "order".
                ShareOrder order = orders.get(item);
                if (order != null) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("order", order.getOrderNum());
                    startActivity(intent);
                }
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.bar);
        // The custom indeterminate drawable is applied only on API 23 and later; older versions
        // keep the default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.custom_progress_drawable);
            progressBar.setIndeterminateDrawable(drawable);
        }
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout = (LinearLayout) view.findViewById(R.id.llNoData);
        recyclerView = (SwipeRecyclerView) view.findViewById(R.id.recyclerView);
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
        // The list stays hidden until the first loadData outcome makes it visible.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The system recreates this fragment through the empty constructor, so it is read here.
        orderState = getArguments().getInt("orderState");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order, container, false);
        }
        initViews(rootView);
        // Each new view starts again from page 1; orders already held are cleared only when that
        // first-page response arrives.
        page = 1;
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Within this class the flag is cleared only by loadData's success callback, so this
        // branch runs on every resume until a response arrives.
        if (UserPrefs.isOrderOperate(getActivity())) {
            recyclerView.reset();
            recyclerView.setRefreshing(true);
        }
        // The notification is cancelled every time onResume runs, whether or not the flag was set.
        NotificationHelper.cancelNotification(getActivity());
    }
}
