/*
 * Wraps a RecyclerView in a SwipeRefreshLayout above a footer text, and turns a pull-down or
 * reaching the bottom into onRefresh or onLoadMore calls on one listener. The loading flag blocks
 * more load-more calls until stopLoading. noMore, set together with the footer text, blocks them
 * until a refresh or reset. Callers must call stopLoading when a refresh or page load ends, or no
 * further page is requested.
 */
package com.ralsazo.sharestore.view.custom.customrecycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表，加载完毕时在底部显示提示文字
 */
public class SwipeRecyclerView extends LinearLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footerView;
    private OnLoadListener loadListener;
    /**
     * True from a refresh or load-more request until stopLoading runs.
     */
    private boolean loading;
    /**
     * True once setFooterText marks the end of the data, and cleared by reset.
     */
    private boolean noMore;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the list all the height that the footer leaves over.
        addView(refreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down goes through setRefreshing, so a gesture refresh clears the end
                // state just like a refresh started from code.
                setRefreshing(true);
            }
        });
        // 滑到底部时加载下一页；正在加载或已无更多数据时不再加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 means the list moved toward its end, and canScrollVertically(1) is false
                // once it cannot move further down.
                if (dy > 0 && !loading && !noMore && loadListener != null && !view.canScrollVertically(1)) {
                    loading = true;
                    loadListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /**
     * true shows the spinner and starts a refresh through the listener.
     */
    public void setRefreshing(boolean refreshing) {
        // false only hides the spinner and leaves loading as it is. true with no listener only
        // shows the spinner.
        refreshLayout.setRefreshing(refreshing);
        if (refreshing && loadListener != null) {
            // reset runs first so a refresh after the last page can load pages again.
            reset();
            loading = true;
            loadListener.onRefresh();
        }
    }

    /**
     * 结束刷新或加载
     */
    public void stopLoading() {
        // Clears both the flag and the spinner, whichever of refresh or load-more was running.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * 没有更多数据：显示底部文字并停止加载更多
     */
    public void setFooterText(String text) {
        noMore = true;
        footerView.setText(text);
        footerView.setVisibility(VISIBLE);
    }

    public void reset() {
        noMore = false;
        footerView.setVisibility(GONE);
        recyclerView.scrollToPosition(0);
    }
}
