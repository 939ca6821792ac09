/*
 * notifyListEmpty calls this, and FragmentCloudManager implements it to show its empty page.
 */
package com.lanlevan.baixiniu.ui.project.data;

public interface EmptyCallback {
    void onPageEmpty();
}
