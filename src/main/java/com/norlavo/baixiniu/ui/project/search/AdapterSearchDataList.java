/*
 * Search result adapter that reuses the cloud project list rows. After the parent binds a row, the
 * upload icon is hidden and the share icon is shown, and both get click listeners for the row's
 * position. ActivitySearch therefore receives share clicks through its item listener.
 */
package com.norlavo.baixiniu.ui.project.search;

import android.view.View;
import android.widget.ImageView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.data.cloud.AdapterNetDataList;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

public class AdapterSearchDataList extends AdapterNetDataList {
    @Override
    public void onBindViewHolder(ViewHolderBase viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        ImageView viewUpload = (ImageView) viewHolder.findViewById(R.id.viewUpload);
        bindClickListener(viewHolder, viewUpload, position);
        viewUpload.setVisibility(View.GONE);
        viewUpload.setImageResource(R.mipmap.menu_share);

        ImageView viewShare = (ImageView) viewHolder.findViewById(R.id.viewShare);
        bindClickListener(viewHolder, viewShare, position);
        viewShare.setVisibility(View.VISIBLE);
        viewShare.setImageResource(R.mipmap.menu_share);

    }

}
