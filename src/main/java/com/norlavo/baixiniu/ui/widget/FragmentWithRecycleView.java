/*
 * Shows a vertical list inside a TwinklingRefreshLayout and turns the layout's pull-to-refresh and
 * load-more gestures into two overridable hooks, onRecyclerViewRefresh and onRecyclerViewLoadMore.
 * initViews stores the list and the refresh layout in fields, and the control methods check those
 * fields for null first, so calls made before initViews do nothing instead of throwing. Subclasses
 * attach data through setAdapter and start or end the loading indicators around their own loading
 * work. They also call notifyListEmpty to pass an empty-page signal to whatever EmptyCallback was
 * registered.
 */
package com.norlavo.baixiniu.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.datamodule.widget.recycler.RefreshListenerAdapter;
import com.lanlevan.datamodule.widget.recycler.TwinklingRefreshLayout;
import com.lanlevan.module.app.FragmentBase;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.divider.HorizontalDividerItemDecoration;

public class FragmentWithRecycleView extends FragmentBase {


    /**
     * Null until initViews runs; setAdapter and addItemDecoration skip their work while it is
     * null.
     */
    protected RecyclerView recyclerView;
    /**
     * Null until initViews runs; every start, finish and enable method is a no-op while it is
     * null.
     */
    protected TwinklingRefreshLayout twinklingRefreshLayout;

    /**
     * Optional listener; while it is null, notifyListEmpty drops the signal.
     */
    private EmptyCallback emptyCallback;
    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the container argument is not used here.
        return inflater.inflate(R.layout.fragment_recycleview, null);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        // Each callback first runs the adapter's own handling through super, then the matching
        // hook, so subclasses only need to override the hooks.
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                onRecyclerViewRefresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                onRecyclerViewLoadMore();
            }
        });
    }

    public void setEmptyCallback(EmptyCallback emptyCallback){
        this.emptyCallback = emptyCallback;
    }
    /**
     * Safe to call whether or not a callback was set; with none registered nothing happens.
     */
    public void notifyListEmpty(){
        if(this.emptyCallback != null){
            emptyCallback.onPageEmpty();
        }
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        if (twinklingRefreshLayout != null) {
            twinklingRefreshLayout.startRefresh();
        }
    }

    /**
     * 开始加载
     */
    public void startLoadMore() {
        if (twinklingRefreshLayout != null) {
            twinklingRefreshLayout.startLoadMore();
        }
    }

    /**
     * 设置刷新可用
     */
    public void setRefreshEnable(boolean enable) {
        if (twinklingRefreshLayout != null) {
            twinklingRefreshLayout.setEnableRefresh(enable);
        }
    }

    /**
     * 设置加载可用
     */
    public void setLoadMoreEnable(boolean enable) {
        if (twinklingRefreshLayout != null) {
            twinklingRefreshLayout.setEnableLoadmore(enable);
        }
    }

    /**
     * 隐藏刷新or加载状态效果
     */
    public void hideLoading() {
        if (twinklingRefreshLayout == null) {
            return;
        }

        // Only one indicator is ended per call: refresh takes priority, and if neither state is
        // active nothing changes.
        if (twinklingRefreshLayout.isInRefreshState()) {
            finishRefreshing();
        } else if (twinklingRefreshLayout.isInLoadMoreState()) {
            finishLoadMore();
        }
    }

    /**
     * 完成刷新效果
     */
    public void finishRefreshing() {
        if (twinklingRefreshLayout != null) {
            twinklingRefreshLayout.finishRefreshing();
        }
    }

    /**
     * 完成加载效果
     */
    public void finishLoadMore() {
        if (twinklingRefreshLayout != null) {
            twinklingRefreshLayout.finishLoadmore();
        }
    }

    /**
     * Replaces both the layout manager and the adapter; if called before initViews, both arguments
     * are ignored.
     */
    public void setAdapter(RecyclerView.Adapter mAdapter, RecyclerView.LayoutManager layoutManager) {
        if ((recyclerView != null)) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }

    public void setAdapter(RecyclerView.Adapter mAdapter) {

        // A detached fragment has no context, so the call returns without adding a decoration or
        // an adapter.
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Each call adds one more decoration rather than replacing an earlier one.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.color(Color.TRANSPARENT);
        // The 13 dp gap is converted to pixels for the screen density, e.g. a density of 2.0 gives
        // 26 px.
        builder.size(DTUtils.dpToPxInt(getContext(),13));
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = builder.build();
        addItemDecoration(horizontalDividerItemDecoration);
        setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (recyclerView != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Called from the refresh listener; it is empty here, so the actual reload comes from subclass
     * overrides, which can end the indicator with finishRefreshing or hideLoading.
     */
    public void onRecyclerViewRefresh() {

    }

    /**
     * Called from the load-more listener; it is empty here, so subclass overrides supply the next
     * page and can end the indicator with finishLoadMore or hideLoading.
     */
    public void onRecyclerViewLoadMore() {

    }


}
