/*
 * Single-method listener taking no arguments and returning nothing.
 */
package com.norlavo.baixiniu.ui.project.data;

public interface EmptyRefreshCallback {
    void onRefresh();
}
