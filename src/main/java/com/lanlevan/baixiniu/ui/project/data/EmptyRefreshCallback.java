/*
 * FragmentCloudManager implements onRefresh to reload the cloud list fragment.
 */
package com.lanlevan.baixiniu.ui.project.data;

public interface EmptyRefreshCallback {
    void onRefresh();
}
