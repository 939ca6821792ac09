/*
 * Binds MessageConsultation items to the message_item_center row layout for a RecyclerView. Each
 * row is sized to the screen width minus 20dp. It shows a type icon chosen from the message type,
 * an unread marker, and the sender name, creation time and content text.
 */
package com.lanlevan.baixiniu.ui.user.setting.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.net.message.MessageConsultation;
import com.lanlevan.baixiniu.net.message.MessageType;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

public class AdapterMessageCenter extends AdapterBase<MessageConsultation, ViewHolderBase> {

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: on a 1080px-wide screen at density 3, 20dp is 60px, so each row is 1020px wide.
        // FragmentMessageCenter uses the same formula for its fixed header row.
        int itemWidth = DTUtils.getScreenWidth(parent.getContext()) - DTUtils.dpToPxInt(parent.getContext(), 20);
        return super.onCreateViewHolder(parent, viewType)
                .setViewHolderSize(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        MessageConsultation model = getItemAt(position);
        ImageView typeView = ((ImageView) holder.findViewById(R.id.messageTypeView));
        int type = getMessageTypeImage(model.getMessageType());
        // -1 means there is no icon for this type. The view is then set to GONE rather than left
        // showing a reused holder's previous image.
        if(type != -1){
            typeView.setVisibility(View.VISIBLE);
            typeView.setImageResource(type);
        } else{
            typeView.setVisibility(View.GONE);
        }
        // The unread marker shows only while isRead() is false.
        holder.findViewById(R.id.viewRead).setVisibility(model.isRead() ? View.GONE : View.VISIBLE);
        ((TextView) holder.findViewById(R.id.messageNameView)).setText(model.getName());
        ((TextView) holder.findViewById(R.id.messageTimeView)).setText(model.getCreate_time());
        ((TextView) holder.findViewById(R.id.messageDescView)).setText(model.getContent());
    }

    /**
     * Returns -1 for a null type or any value other than Sys, Man and Woman.
     */
    private int getMessageTypeImage(MessageType messageType) {
        if(messageType != null){
            switch (messageType){
                case Sys:
                    return R.mipmap.message_type_sys;
                case Man:
                    return R.mipmap.message_type_man;
                case Woman:
                    return R.mipmap.message_type_woman;
            }
        }

        return -1;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.message_item_center;
    }
}
