/*
 * Long-press callback from AdapterBase, given holder, pressed view and position.
 */
package com.lanlevan.module.ui.adapter;

import android.view.View;

public interface AdapterItemLongClickListener {
    void onItemLongClickListener(ViewHolderBase holder, View v, int position);
}
