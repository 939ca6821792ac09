/*
 * Adapter that renders BxnNotify messages, choosing a layout per item. A message with no
 * app_redirect gets the simple layout with time and content. A message with a redirect gets a card
 * with time, cover image, title and content. Each row is sized to the screen width minus 20dp,
 * with height wrapping its content.
 */
package com.norlavo.baixiniu.ui.user.setting.message.sys;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.notify.BxnNotify;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

public class AdapterSysMessage extends AdapterBase<BxnNotify, ViewHolderBase> {

    /**
     * View type ids returned by getItemViewType and compared again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int TYPE_VIEW_NORMAL = 1;
    private final int TYPE_VIEW_IMPORTANT = 2;

    @NonNull
    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Any type other than TYPE_VIEW_NORMAL falls to the card layout.
        if (viewType == TYPE_VIEW_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sys_simple, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sys, parent, false);
        }

        // Leaves 20dp of horizontal margin. For example, if 20dp converts to 60px on a 1080px-wide
        // screen, rows are 1020px wide.
        int width = DTUtils.getScreenWidth(parent.getContext()) - DTUtils.dpToPxInt(parent.getContext(), 20);
        ViewHolderBase viewHolder = new ViewHolderBase(view).setViewHolderSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return viewHolder;
    }

    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        // The holder's own type decides which views to look up, so the ids searched always belong
        // to the layout it was inflated with.
        int viewType = holder.getItemViewType();
        BxnNotify adapterDataIndex = getItemAt(position);
        if (viewType == TYPE_VIEW_NORMAL) {
            TextView messageTimeTextView = (TextView) holder.findViewById(R.id.messageTimeTextView);
            messageTimeTextView.setText(adapterDataIndex.getCreatetime());

            TextView messageTextView = (TextView) holder.findViewById(R.id.messageTextView);
            messageTextView.setText(adapterDataIndex.getContent());
        } else {
            TextView messageTimeTextView = (TextView) holder.findViewById(R.id.messageTimeTextView);
            messageTimeTextView.setText(adapterDataIndex.getCreatetime());

            String coverUrl = adapterDataIndex.getThumb();
            ImageView coverImageView = ((ImageView) holder.findViewById(R.id.coverImageView));
            // A null or empty thumb URL shows the placeholder resource itself as the cover. The
            // same resource is also passed as the second argument in both calls.
            if (!TextUtils.isEmpty(coverUrl)) {
                loadImage(coverUrl, R.mipmap.image_create_group, coverImageView);
            } else {
                loadImage(Integer.valueOf(R.mipmap.image_create_group), R.mipmap.image_create_group, coverImageView);
            }

            TextView titleTextView = (TextView) holder.findViewById(R.id.titleTextView);
            titleTextView.setText(adapterDataIndex.getTitle());

            TextView descTextView = (TextView) holder.findViewById(R.id.descTextView);
            descTextView.setText(adapterDataIndex.getContent());
        }

    }


    @Override
    public int getItemViewType(int position) {
        BxnNotify sysMessage = getItemAt(position);
        // TextUtils.isEmpty treats both null and "" as no redirect, so such items use the simple
        // layout.
        if (TextUtils.isEmpty(sysMessage.getApp_redirect())) {
            return TYPE_VIEW_NORMAL;
        } else {
            return TYPE_VIEW_IMPORTANT;
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_message_sys_simple;
    }
}
