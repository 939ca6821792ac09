/*
 * Callback AdapterBase calls with holder, clicked view and bound position.
 */
package com.lanlevan.module.ui.adapter;

import android.view.View;

public interface AdapterItemClickListener {
    void onItemClickListener(ViewHolderBase holder, View v, int position);
}
