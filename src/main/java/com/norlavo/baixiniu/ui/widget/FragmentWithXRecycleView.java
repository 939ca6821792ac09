/*
 * Offers the same list-fragment methods as the TwinklingRefreshLayout variant, but on a single
 * XRecyclerView that handles pull-to-refresh and load-more itself. initViews looks up the list,
 * sets its progress styles and arrow icon, and routes its two loading callbacks to the overridable
 * hooks onRecyclerViewRefresh and onRecyclerViewLoadMore. Most control methods forward to the
 * matching XRecyclerView call once the list exists, and do nothing before initViews. An optional
 * EmptyCallback receives the signal from notifyListEmpty.
 */
package com.norlavo.baixiniu.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.data.EmptyCallback;
import com.lanlevan.module.app.FragmentBase;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class FragmentWithXRecycleView extends FragmentBase {


    /**
     * One view serves as both the list and the refresh control; it stays null until initViews
     * runs.
     */
    protected XRecyclerView recyclerView;
    private EmptyCallback emptyCallback;
    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the container argument is not used here.
        return inflater.inflate(R.layout.fragment_xrecycleview, null);
    }

    @Override
    public void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // XRecyclerView's callbacks carry no layout argument, so they call the hooks directly.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                onRecyclerViewRefresh();

            }

            @Override
            public void onLoadMore() {
                onRecyclerViewLoadMore();
            }
        });
    }

    public void setEmptyCallback(EmptyCallback emptyCallback){
        this.emptyCallback = emptyCallback;
    }
    /**
     * With no callback registered, the empty-page signal is dropped.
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
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    public void startLoadMore() {

    }

    /**
     * 设置刷新可用
     */
    public void setRefreshEnable(boolean enable) {
        if (recyclerView != null) {
            recyclerView.setPullRefreshEnabled(enable);
        }
    }

    /**
     * 设置加载可用
     */
    public void setLoadMoreEnable(boolean enable) {
        if (recyclerView != null) {
            recyclerView.setLoadingMoreEnabled(enable);
        }
    }

    /**
     * 隐藏刷新or加载状态效果
     */
    public void hideLoading() {
        // Delegates to reset in a single call, without checking which indicator is currently
        // active.
        if (recyclerView != null) {
            recyclerView.reset();
        }
    }

    /**
     * 完成刷新效果
     */
    public void finishRefreshing() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    /**
     * 完成加载效果
     */
    public void finishLoadMore() {
        if (recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }

    public void setAdapter(RecyclerView.Adapter mAdapter, RecyclerView.LayoutManager layoutManager) {
        if ((recyclerView != null)) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }

    public void setAdapter(RecyclerView.Adapter mAdapter) {

        // A detached fragment has no context, so the call returns without adding a divider or an
        // adapter.
        Context context = getContext();
        if (context == null) {
            return;
        }
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_sample);
        // DividerItemDecoration is an inner class of XRecyclerView, so it is created through this
        // list instance. Each call adds one more divider rather than replacing an earlier one.
        recyclerView.addItemDecoration(recyclerView.new DividerItemDecoration(divider));
        setAdapter(mAdapter, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (recyclerView != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Invoked on pull-to-refresh; it is empty here, so reload logic comes from subclass overrides,
     * which end the indicator with finishRefreshing.
     */
    public void onRecyclerViewRefresh() {

    }

    /**
     * Invoked when the list asks for more items; subclass overrides supply them and end the
     * indicator with finishLoadMore.
     */
    public void onRecyclerViewLoadMore() {

    }


}
