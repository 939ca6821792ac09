package com.lanlevan.datamodule.widget.recycler;

/**
 * Listener of {@link TwinklingRefreshLayout}; both callbacks do nothing by default, so a caller
 * overrides only the ones it needs.
 */
public abstract class RefreshListenerAdapter {

    /**
     * The user pulled the content down at its top, or startRefresh was called.
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * The user pulled the content up at its end, or startLoadMore was called.
     */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
