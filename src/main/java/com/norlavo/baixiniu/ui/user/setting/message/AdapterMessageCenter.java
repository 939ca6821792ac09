/*
 * Binds MessageConsultation items to rows of the message_item_center layout. Each row is sized to
 * the screen width minus 20dp. It shows a type icon for Man, Woman or Sys messages and hides the
 * icon for any other type. It shows an unread marker until the item is marked read, and fills in
 * name, creation time and content text.
 */
package com.norlavo.baixiniu.ui.user.setting.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.message.MessageConsultation;
import com.norlavo.baixiniu.net.message.MessageType;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

public class AdapterMessageCenter extends AdapterBase<MessageConsultation, ViewHolderBase> {
    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        // Screen width less 20dp, e.g. 1080px at density 3 gives 1080 - 60 = 1020px per row.
        int width = DTUtils.getScreenWidth(parent.getContext()) - DTUtils.dpToPxInt(parent.getContext(), 20);
        // -2 is the WRAP_CONTENT height, so row height follows its content.
        return super.onCreateViewHolder(parent, viewType).setViewHolderSize(width, -2);
    }
    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        MessageConsultation messageConsultation = getItemAt(position);
        ImageView messageTypeView = (ImageView) holder.findViewById(R.id.messageTypeView);
        int resId = getMessageTypeImage(messageConsultation.getMessageType());
        // -1 means no icon for this type; GONE rather than INVISIBLE so the icon takes no space.
        if (resId != -1) {
            messageTypeView.setVisibility(View.VISIBLE);
            messageTypeView.setImageResource(resId);
        } else {
            messageTypeView.setVisibility(View.GONE);
        }
        // The unread marker is visible only while isRead() is false.
        holder.findViewById(R.id.viewRead).setVisibility(messageConsultation.isRead() ? View.GONE : View.VISIBLE);

        ((TextView) holder.findViewById(R.id.messageNameView)).setText(messageConsultation.getName());
        ((TextView) holder.findViewById(R.id.messageTimeView)).setText(messageConsultation.getCreate_time());
        ((TextView) holder.findViewById(R.id.messageDescView)).setText(messageConsultation.getContent());
    }

    /**
     * Returns the icon for Man, Woman or Sys, and -1 for null or any other type.
     */
    private int getMessageTypeImage(MessageType messageType) {
        if (messageType == null) {
            return -1;
        }

        switch (messageType) {
            case Man:
                return R.mipmap.message_type_man;
            case Woman:
                return R.mipmap.message_type_woman;
            case Sys:
                return R.mipmap.message_type_sys;
            default:
                return -1;
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.message_item_center;
    }
}
