/*
 * RecyclerView adapter that binds each BxnProject into a card showing the cover or an animated
 * loading placeholder, a processing label, the name, the layout text, and action controls. Every
 * clickable child is wired through bindClickListener with the row position, so the fragment's
 * item-click listener tells them apart by view id. On every bind the edit and upload controls and
 * their dividers are hidden, while share and its divider are shown.
 */
package com.lanlevan.baixiniu.ui.project.data.cloud;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.net.project.BxnProject;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

public class AdapterNetDataList extends AdapterBase<BxnProject,ViewHolderBase> {

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {

        // The thumbnail area is the screen width minus 20 dp, at a 2:1 ratio. For example, a 1080
        // px screen at density 3 gives w = 1080 − 60 = 1020 and h = 510.
        int w = DTUtils.getScreenWidth(parent.getContext()) - DTUtils.dpToPxInt(parent.getContext(),20);
        int h = w / 2;

        return super.onCreateViewHolder(parent, viewType)
                .setViewSize(R.id.thumbViewLayout, w, h);
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        BxnProject item = getItemAt(position);

        ImageView mThumbView = (ImageView) holder.findViewById(R.id.imageViewThumb);
        final ImageView mThumbViewLoad = (ImageView) holder.findViewById(R.id.imageViewLoading);

        // A project without a cover URL shows the looping loading GIF instead of the thumbnail.
        // Otherwise the cover is handed to loadImage together with the thumb_list resource.
        if(TextUtils.isEmpty(item.getCover())){
            mThumbViewLoad.setVisibility(View.VISIBLE);
            mThumbView.setVisibility(View.GONE);
            Glide.with(mThumbViewLoad).asGif().load(R.drawable.chuang_gif_loading).into(mThumbViewLoad);
        }else{
            mThumbViewLoad.setVisibility(View.GONE);
            mThumbView.setVisibility(View.VISIBLE);
            loadImage(item.getCover(),R.mipmap.thumb_list,mThumbView);
        }

        ((TextView)holder.findViewById(R.id.textViewState)).setText(item.complete() ? "" : "正在处理中...");
        // The thumbnail's id matches no explicit branch in FragmentCloudList.onItemClickListener,
        // so a tap on it falls through to the play path.
        bindClickListener(holder,mThumbView,position);

        ((TextView)holder.findViewById(R.id.textViewTitle)).setText(item.getName());
        ((TextView)holder.findViewById(R.id.textViewDesc)).setText(item.getLayout());

        // The play control has its own branch in the fragment's click handler.
        bindClickListener(holder,(TextView)holder.findViewById(R.id.viewPlay),position);

        TextView mEditView = (TextView) holder.findViewById(R.id.viewEdit);
        bindClickListener(holder,mEditView,position);
        mEditView.setVisibility(View.GONE);

        TextView mUploadView = (TextView) holder.findViewById(R.id.viewUpload);
        bindClickListener(holder,mUploadView,position);
        mUploadView.setVisibility(View.GONE);

        TextView mShareView = (TextView) holder.findViewById(R.id.viewShare);
        bindClickListener(holder,mShareView,position);
        mShareView.setVisibility(View.VISIBLE);

        // A tap on menuText opens the delete confirmation in the fragment.
        bindClickListener(holder,(TextView)holder.findViewById(R.id.menuText),position);

        View  mShareDividingView = holder.findViewById(R.id.viewDividingShare);
        View  mEditDividingView = holder.findViewById(R.id.viewDividingEdit);
        View  mUploadDividingView = holder.findViewById(R.id.viewDividing2);

        // Visibility is set on every bind because recycled holders keep whatever state an earlier
        // row left behind.
        mEditView.setVisibility(View.GONE);
        mUploadView.setVisibility(View.GONE);
        mShareView.setVisibility(View.VISIBLE);

        mShareDividingView.setVisibility(View.VISIBLE);
        mEditDividingView.setVisibility(View.GONE);
        mUploadDividingView.setVisibility(View.GONE);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_project_data;
    }
}
