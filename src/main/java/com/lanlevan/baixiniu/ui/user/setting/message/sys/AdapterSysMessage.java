/*
 * Binds system notifications to list rows in two layouts, chosen per item by getItemViewType.
 * Items with no redirect link use the simple layout with time and text. Items with a link use the
 * richer layout with a cover image, title and description. onCreateViewHolder inflates the layout
 * for the type and fixes the row width, and onBindViewHolder fills the views that layout contains.
 */
package com.lanlevan.baixiniu.ui.user.setting.message.sys;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.net.notify.BxnNotify;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

/**
 * 系统消息
 */

public class AdapterSysMessage extends AdapterBase<BxnNotify, ViewHolderBase> {

    /**
     * View type values returned by getItemViewType; any type other than TYPE_VIEW_NORMAL gets the
     * rich layout.
     */
    private final int TYPE_VIEW_NORMAL = 1;         // 正常
    private final int TYPE_VIEW_IMPORTANT = 2;      // 重点消息

    //================================================================================
    // override
    //================================================================================

    @Override
    @NonNull
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        View view = null;
        if(viewType == TYPE_VIEW_NORMAL){
            // Inflated without a parent, so the XML root layout parameters are not applied; the
            // size set on the holder below supplies them.
            view = View.inflate(parent.getContext(), R.layout.item_message_sys_simple, null);
        }else{
            view = View.inflate(parent.getContext(), R.layout.item_message_sys, null);
        }
        // Row width is the screen width minus 20dp, with the height wrapping the content; for
        // example, a 1080px screen at 3 pixels per dp gives 1080 - 60 = 1020px.
        int width = DTUtils.getScreenWidth(parent.getContext()) - DTUtils.dpToPxInt(parent.getContext(), 20.0f);
        ViewHolderBase viewHolderBase = new ViewHolderBase(view).setViewHolderSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return viewHolderBase;
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        // The holder's type, set from getItemViewType, tells which layout's view ids exist in it.
        int type = holder.getItemViewType();
        BxnNotify bxnNotify = getItemAt(position);
        if (type == TYPE_VIEW_NORMAL) {
            TextView timeTextView = (TextView) holder.findViewById(R.id.messageTimeTextView);
            timeTextView.setText(bxnNotify.getCreatetime());
            TextView messageTextView = (TextView) holder.findViewById(R.id.messageTextView);
            messageTextView.setText(bxnNotify.getContent());
        } else {
            TextView timeTextView = (TextView) holder.findViewById(R.id.messageTimeTextView);
            timeTextView.setText(bxnNotify.getCreatetime());
            ImageView imageView = (ImageView) holder.findViewById(R.id.coverImageView);
            String thumb = bxnNotify.getThumb();
            // With no thumbnail, the placeholder resource is loaded as the image itself, so the
            // image view is set in both branches.
            if(!TextUtils.isEmpty(thumb)){
                loadImage(thumb, R.mipmap.image_create_group, imageView);
            }else {
                loadImage(Integer.valueOf(R.mipmap.image_create_group), R.mipmap.image_create_group, imageView);
            }
            TextView messageTextView = (TextView) holder.findViewById(R.id.titleTextView);
            messageTextView.setText(bxnNotify.getTitle());
            TextView contentTextView = (TextView) holder.findViewById(R.id.descTextView);
            contentTextView.setText(bxnNotify.getContent());
        }
    }

    @Override
    public int getItemViewType(int position) {
        BxnNotify bxnNotify = getItemAt(position);
        String app_redirect = bxnNotify.getApp_redirect();
        // An empty or null redirect link selects the simple layout; any non-empty link, which the
        // fragment opens on click, selects the rich one.
        return TextUtils.isEmpty(app_redirect) ? TYPE_VIEW_NORMAL : TYPE_VIEW_IMPORTANT;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_message_sys_simple;
    }
}
