/*
 * Base fragment that inflates a RecyclerView inside a TwinklingRefreshLayout and passes the
 * layout's pull-to-refresh and load-more events to two hooks that subclasses can override. Until
 * initViews has run, recyclerView and twinklingRefreshLayout are null, and every helper that
 * guards on them does nothing. Subclasses install an adapter, start and finish the refresh and
 * load-more animations, and call notifyListEmpty to forward an empty-list signal to the registered
 * EmptyCallback, if there is one.
 */
package com.lanlevan.baixiniu.ui.project.data;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.ui.widget.SwipeItemLayout;
import com.lanlevan.datamodule.widget.recycler.RefreshListenerAdapter;
import com.lanlevan.datamodule.widget.recycler.TwinklingRefreshLayout;
import com.lanlevan.module.app.FragmentBase;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.divider.HorizontalDividerItemDecoration;

/**
 * 拥有 recycleView 的Fragment
 */

public class FragmentWithRecycleView extends FragmentBase {

    protected RecyclerView recyclerView;
    protected TwinklingRefreshLayout twinklingRefreshLayout;


    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view's XML layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_recycleview, null);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Swipe handling is attached once to the whole list rather than to each row.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));

        twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout tilRefreshView) {
                // The adapter's base behaviour runs before the subclass hook.
                super.onRefresh(tilRefreshView);
                onRecyclerViewRefresh();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout tilRefreshView) {
                super.onLoadMore(tilRefreshView);
                onRecyclerViewLoadMore();
            }
        });
    }

    /**
     * These are empty by default; a subclass overrides them to fetch the first page or the next
     * one.
     */
    public void onRecyclerViewRefresh() {
    }


    public void onRecyclerViewLoadMore() {
    }


    private EmptyCallback emptyCallback;

    public void setEmptyCallback(EmptyCallback emptyCallback){
        this.emptyCallback = emptyCallback;
    }

    public void notifyListEmpty(){
        if(emptyCallback != null)
            emptyCallback.onPageEmpty();
    }

    public void startRefresh(){
        if(twinklingRefreshLayout != null)
            twinklingRefreshLayout.startRefresh();
    }


    public void startLoadMore(){
        if(twinklingRefreshLayout != null)
            twinklingRefreshLayout.startLoadMore();
    }


    public void setRefreshEnable(boolean enable){
        if(twinklingRefreshLayout != null)
            twinklingRefreshLayout.setEnableRefresh(enable);
    }


    public void setLoadMoreEnable(boolean enable){
        if(twinklingRefreshLayout != null)
            twinklingRefreshLayout.setEnableLoadmore(enable);
    }

    public void finishRefreshing(){
        if(twinklingRefreshLayout != null)
            twinklingRefreshLayout.finishRefreshing();
    }


    /**
     * Ends whichever animation is active, checking refresh first. If neither state is active,
     * nothing is finished.
     */
    public void hideLoading(){
        if(twinklingRefreshLayout != null)
        if(twinklingRefreshLayout.isInRefreshState()){
            finishRefreshing();
        }else if(twinklingRefreshLayout.isInLoadMoreState()){
            finishLoadMore();
        }
    }

    public void finishLoadMore(){
        if(twinklingRefreshLayout != null)
            twinklingRefreshLayout.finishLoadmore();
    }

    public void setAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager){
        if(recyclerView != null){
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Adds a transparent 13 dp gap between rows and uses a vertical, non-reversed
     * LinearLayoutManager. Each call appends one more decoration through addItemDecoration.
     */
    public void setAdapter(RecyclerView.Adapter adapter){

        // Without a context, neither the divider nor the layout manager can be built, so no
        // adapter is set at all.
        if(getContext() == null)
            return;

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
        builder.color(Color.TRANSPARENT);
        builder.size(DTUtils.dpToPxInt(getContext(),13));
        addItemDecoration(builder.build());

        setAdapter(adapter,new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
    }


    public void addItemDecoration(RecyclerView.ItemDecoration decoration){
        if(recyclerView != null){
            recyclerView.addItemDecoration(decoration);
        }
    }
}
