/*
 * Binds locally stored House records to list cards, and routes taps on the thumbnail and action
 * buttons to the item click listener. Each card shows a thumbnail, a title and the layout text.
 * Upload progress comes in through itemProgressUpdate. It copies the progress and flag onto the
 * stored item and asks for a partial rebind with a payload. The payload overload of
 * onBindViewHolder then redraws only the upload-state views, not the whole card.
 */
package com.lanlevan.baixiniu.ui.project.data.local;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.ui.project.house.House;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import java.util.List;
import java.util.Locale;

public class AdapterDataList extends AdapterBase<House, ViewHolderBase> {

    public void itemProgressUpdate(House house) {
        // This local payload value must equal PAYLOAD_PROGRESS below, otherwise the payload bind
        // skips the change and the percentage on the card never moves.
        final int flagPayloadProgress = 10;
        // When getIndexInList returns -1 the update is dropped. Otherwise the progress and flag
        // are copied onto the item already held at that index before the row is refreshed.
        int index = getIndexInList(house);
        if (index != -1) {
            House item = getItemAt(index);
            item.setProgress(house.getProgress());
            item.setFlag(house.getFlag());
            notifyItemChanged(index, flagPayloadProgress);
        }
    }

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        // The thumbnail area is the screen width less 20dp and half as tall. For example, a 1080px
        // screen at density 3 gives w = 1080 - 60 = 1020 and a height of 510.
        int w = DTUtils.getScreenWidth(parent.getContext()) - DTUtils.dpToPxInt(parent.getContext(),20);
        return super.onCreateViewHolder(parent, viewType)
                .setViewSize(R.id.thumbViewLayout,w,w / 2);
    }


    private static final int PAYLOAD_PROGRESS = 10;

    @Override
    public void onBindViewHolder(@NonNull ViewHolderBase holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Only the progress payload is handled here. Any other payload leaves the views as the
        // super call left them.
        if (payloads.contains(PAYLOAD_PROGRESS)) {
            House item = getItemAt(position);
            TextView textViewState = holder.findViewById(R.id.textViewState);
            ImageView imageViewLoading = holder.findViewById(R.id.imageViewLoading);
            ImageView imageViewThumb = holder.findViewById(R.id.imageViewThumb);
            // Flag 2 is the value FragmentNativeList sets while an upload runs. The thumbnail is
            // swapped for a looping GIF and a text with the whole-number percentage.
            if (item.getFlag() == 2) {
                int progress = item.getProgress();
                textViewState.setText(String.format(Locale.CHINESE,"已上传%d%s",progress,"%"));
                textViewState.setVisibility(View.VISIBLE);
                imageViewThumb.setVisibility(View.GONE);
                imageViewLoading.setVisibility(View.VISIBLE);

                Glide.with(imageViewLoading)
                        .asGif()
                        .load(R.drawable.chuang_gif_loading)
                        .into(imageViewLoading);
            }else {
                // Clearing the drawable empties the loading image when the row leaves the
                // uploading state, before it is hidden.
                imageViewLoading.setImageDrawable(null);
                textViewState.setVisibility(View.GONE);
                imageViewLoading.setVisibility(View.GONE);
                imageViewThumb.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        final House item = getItemAt(position);
        final ImageView viewThumb = holder.findViewById(R.id.imageViewThumb);
        loadImage(item.getThumbUrl(), R.mipmap.thumb_list,viewThumb);
        // The thumbnail, the four buttons and menuText all report to the same click listener with
        // this position. FragmentNativeList tells them apart by view id.
        bindClickListener(holder,viewThumb,position);
        TextView viewSubject = holder.findViewById(R.id.textViewTitle);
        viewSubject.setText(item.getName());
        TextView viewDesc = holder.findViewById(R.id.textViewDesc);
        viewDesc.setText(item.getLayout());

        TextView viewPlay = holder.findViewById(R.id.viewPlay);
        bindClickListener(holder,viewPlay,position);
        TextView viewEdit = holder.findViewById(R.id.viewEdit);
        bindClickListener(holder,viewEdit,position);
        TextView viewUpload = holder.findViewById(R.id.viewUpload);
        bindClickListener(holder,viewUpload,position);
        TextView viewShare = holder.findViewById(R.id.viewShare);
        bindClickListener(holder,viewShare,position);
        TextView menuText = holder.findViewById(R.id.menuText);
        bindClickListener(holder,menuText,position);

        View dividingShare = holder.findViewById(R.id.viewDividingShare);
        View dividingEdit = holder.findViewById(R.id.viewDividingEdit);


        TextView editText = holder.findViewById(R.id.textViewState);
        ImageView loadingImageView = holder.findViewById(R.id.imageViewLoading);

        // This follows the same flag-2 rule as the payload bind, but no GIF is loaded here. Both
        // binds must agree on which views are visible for each flag value.
        if (item.getFlag() == 2) {
            int progress = item.getProgress();
            editText.setText(String.format(Locale.CHINESE,"已上传%d%s",progress,"%"));
            editText.setVisibility(View.VISIBLE);
            viewThumb.setVisibility(View.GONE);
            loadingImageView.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
            loadingImageView.setVisibility(View.GONE);
            viewThumb.setVisibility(View.VISIBLE);
        }

        // For local items, share and its divider are always hidden and edit and upload are always
        // shown, whatever the flag.
        viewEdit.setVisibility(View.VISIBLE);
        viewUpload.setVisibility(View.VISIBLE);
        viewShare.setVisibility(View.GONE);
        dividingShare.setVisibility(View.GONE);
        dividingEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_project_data;
    }
}
