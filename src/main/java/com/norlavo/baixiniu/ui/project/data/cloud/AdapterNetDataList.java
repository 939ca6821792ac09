/*
 * Binds project records to list rows that show a cover, processing state, details, price and a
 * slide-out action menu. Menu visibility follows each item's checked flag. setItemChecked sets
 * that flag at one index, clears it elsewhere and refreshes. onBindViewHolder then slides the menu
 * in or out only when its visibility actually changes. Clicks on the info area, the menu and each
 * action button go through bindClickListener with the row position. Unfinished projects are dimmed
 * under a processing label, and itemUpdate replaces a record in place when it is found in the
 * list.
 */
package com.norlavo.baixiniu.ui.project.data.cloud;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.net.project.BxnProject;
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.net.user.NetUser;
import com.norlavo.baixiniu.ui.project.MemoryLengthFilter;
import com.norlavo.baixiniu.ui.widget.WaveProgressView;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import java.util.ArrayList;

public class AdapterNetDataList extends AdapterBase<BxnProject, ViewHolderBase> {

    /**
     * Slides in from one own-width to the right, and the reverse, each over 300 ms. Both
     * animations are shared by every row.
     */
    private Animation mShowAnimation;
    private Animation mHiddenAnimation;

    public AdapterNetDataList() {

        mShowAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        mShowAnimation.setDuration(300);

        mHiddenAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        mHiddenAnimation.setDuration(300);
    }

    public void setItemChecked(int checkedIndex) {
        // A null or empty list leaves every flag as it is and triggers no refresh.
        ArrayList<BxnProject> adapterData = getAdapterData();
        boolean shouldUpdate = false;

        if (adapterData != null && !adapterData.isEmpty()) {
            for (BxnProject item : adapterData) {
                // The index comes from indexOf, the position of the first element equal to item.
                int index = adapterData.indexOf(item);
                if (index == checkedIndex) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        shouldUpdate = true;
                    }

                } else {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        shouldUpdate = true;
                    }
                }
            }
        }

        // Refreshes only when some flag changed, so repeating the same selection redraws nothing.
        if (shouldUpdate) notifyDataSetChanged();
    }

    @Override
    public void itemUpdate(BxnProject updater) {
        // When the record is not in the list (-1), the update is ignored.
        int indexInList = getIndexInList(updater);

        if (indexInList != -1) {
            // The new object takes the old one's index, then the whole list is redrawn.
            getAdapterData().set(indexInList, updater);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderBase holderBase = super.onCreateViewHolder(parent, viewType);

        // Complex text is capped at weight 20, e.g. 20 ASCII or 10 wider characters. TextView also
        // applies filters in setText, so bound text gets cut. One filter is attached per created
        // holder, so binding adds none.
        MemoryLengthFilter filter = new MemoryLengthFilter(20);
        TextView complexTextView = holderBase.findViewById(R.id.textViewComplex);
        complexTextView.setFilters(new InputFilter[]{filter});

        return holderBase;
    }

    @Override
    public void onBindViewHolder(ViewHolderBase h, int position) {
        super.onBindViewHolder(h, position);

        BxnProject item = getItemAt(position);

        LinearLayout itemBottomLayout = h.findViewById(R.id.itemInfoFrame);
        // Every clickable view is bound again on each bind, because the row position changes when
        // holders are reused.
        bindClickListener(h, itemBottomLayout, position);

        FrameLayout frameLayoutMore = h.findViewById(R.id.frameLayoutMenuMore);
        bindClickListener(h, frameLayoutMore, position);
        // The animation runs only on a real visibility change, so rebinding a row already in the
        // right state does not replay it.
        if (item.isChecked()) {
            if (frameLayoutMore.getVisibility() != View.VISIBLE) {
                frameLayoutMore.startAnimation(mShowAnimation);
            }
            frameLayoutMore.setVisibility(View.VISIBLE);

        } else {
            if (frameLayoutMore.getVisibility() != View.GONE) {
                frameLayoutMore.startAnimation(mHiddenAnimation);
            }

            frameLayoutMore.setVisibility(View.GONE);
        }

        ImageView coverImageView = h.findViewById(R.id.imageViewThumb);
        ImageView imageViewLoading = h.findViewById(R.id.imageViewLoading);
        View coverView = h.findViewById(R.id.coverView);

        // With no cover URL, the loading GIF and the overlay are shown. Otherwise the GIF is
        // cleared and the cover is loaded over the thumb_list placeholder.
        if (TextUtils.isEmpty(item.getCover())) {
            imageViewLoading.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.GONE);

            Glide.with(imageViewLoading).asGif().load(R.drawable.chuang_gif_loading).into(imageViewLoading);
        } else {
            imageViewLoading.setVisibility(View.GONE);
            // Drops a GIF left from an earlier bind of this recycled holder.
            imageViewLoading.setImageDrawable(null);
            coverView.setVisibility(View.GONE);
            coverImageView.setVisibility(View.VISIBLE);

            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.thumb_list);
            Glide.with(coverImageView).load(item.getCover()).apply(options).into(coverImageView);
        }

        TextView stateTextView = h.findViewById(R.id.textViewState);
        // For completed items this overrides the coverView visibility set above. 2.5D items that
        // are processing or failed keep the overlay with a label; all others hide it.
        if (item.complete()) {
            toggleViewAlpha(h, true);

            if (item.is25DProject()) {
                if (item.processing25D()) {// 2.5D项目进行3D操作
                    coverView.setVisibility(View.VISIBLE);
                    stateTextView.setTextColor(Color.parseColor("#CCFFFFFF"));
                    stateTextView.setText("模型处理中");

                } else if (item.processError25D()) {
                    coverView.setVisibility(View.VISIBLE);
                    stateTextView.setTextColor(Color.parseColor("#CCFFFFFF"));
                    stateTextView.setText("模型处理失败");

                } else {
                    coverView.setVisibility(View.GONE);
                    stateTextView.setText("");
                }
            } else {
                coverView.setVisibility(View.GONE);
                stateTextView.setText("");
            }


        } else {
            // Unfinished items keep coverView as set by the cover branch, tinted half-transparent
            // black, and their details are dimmed.
            stateTextView.setText("正在处理中");
            stateTextView.setTextColor(Color.parseColor("#999999"));
            coverView.setBackgroundColor(Color.parseColor("#80000000"));
            toggleViewAlpha(h, false);
        }

        TextView titleTv = h.findViewById(R.id.textViewTitle);
        titleTv.setText(item.getName());

        TextView layoutTextView = h.findViewById(R.id.textViewLayout);
        layoutTextView.setText(item.getLayout());

        TextView sizeTextView = h.findViewById(R.id.textViewSize);
        sizeTextView.setText(item.getFormatGfa());

        TextView textViewShelfState = h.findViewById(R.id.textViewShelfState);
        // The text is reset on every bind; only the visibility depends on shelfOff.
        textViewShelfState.setText(R.string.project_state_shelf_off);
        if (item.shelfOff()) {
            textViewShelfState.setVisibility(View.VISIBLE);
        } else {
            textViewShelfState.setVisibility(View.GONE);
        }

        TextView floorTextView = h.findViewById(R.id.textViewFloor);
        floorTextView.setText(item.getFormatFloor());

        TextView unitTextView = h.findViewById(R.id.textViewUnit);
        unitTextView.setText(item.getFormatUnitInfo());

        TextView complexTextView = h.findViewById(R.id.textViewComplex);
        complexTextView.setText(item.getComplex());

        TextView priceTextView = h.findViewById(R.id.textViewPrice);
        TextView priceUnitTv = h.findViewById(R.id.textViewPriceUnit);
        String formatPrice = "";
        String price = item.getPrice();

        // Empty or non-numeric prices are shown as is. formatPrice stays empty, so the unit label
        // is hidden below.
        if (TextUtils.isEmpty(price) || !StringUtil.isDouble(price)) {
            priceTextView.setText(price);

        } else {
            double priceValue = Double.parseDouble(price);
            // E.g. 25000 reaches 10000 and uses getPrice(2, 10000) with 万, while 8000 uses
            // getPrice(0, 1) with 元.
            if (priceValue >= 10000) {
                formatPrice = item.getPrice(2, 10000);
                priceUnitTv.setText("万");
            } else {
                formatPrice = item.getPrice(0, 1);
                priceUnitTv.setText("元");
            }
            priceTextView.setText(formatPrice);
        }
        priceUnitTv.setVisibility(TextUtils.isEmpty(formatPrice) ? View.GONE : View.VISIBLE);

        TextView viewPlay = h.findViewById(R.id.viewPlay);
        bindClickListener(h, viewPlay, position);

        TextView viewEdit = h.findViewById(R.id.viewEdit);
        bindClickListener(h, viewEdit, position);

        TextView viewDel = h.findViewById(R.id.viewDel);
        bindClickListener(h, viewDel, position);

        ImageView viewUpload = h.findViewById(R.id.viewUpload);
        bindClickListener(h, viewUpload, position);
        // viewUpload carries the share icon, and viewShare carries the more icon.
        viewUpload.setVisibility(View.VISIBLE);
        viewUpload.setImageResource(R.mipmap.menu_share);

        ImageView viewShare = h.findViewById(R.id.viewShare);
        bindClickListener(h, viewShare, position);
        // Shown here, then hidden again below when no user is logged in.
        viewShare.setVisibility(View.VISIBLE);
        viewShare.setImageResource(R.mipmap.menu_netive_more);

        WaveProgressView progressView = h.findViewById(R.id.progressView);
        // Hidden on every bind in this list.
        progressView.setVisibility(View.GONE);

        ImageView topRightImageView = h.findViewById(R.id.thumbTopRightImage);

        // The top-right badge image is shown only for 3D projects.
        if (item.is3DProject()) {
            topRightImageView.setVisibility(View.VISIBLE);
        } else {
            topRightImageView.setVisibility(View.GONE);
        }

        ImageView saleTypeImage = h.findViewById(R.id.imageViewHouseSaleType);
        SaleType saleType = item.getSaleType();
        // No sale type hides the badge; any type other than SALE_SALE gets the rent icon.
        if (saleType != null) {
            saleTypeImage.setVisibility(View.VISIBLE);
            if (SaleType.SALE_SALE == saleType) {
                saleTypeImage.setImageResource(R.mipmap.ic_house_sale_type_sale);
            } else {
                saleTypeImage.setImageResource(R.mipmap.ic_house_sale_type_rent);
            }
        } else {
            saleTypeImage.setVisibility(View.GONE);
        }

        // 隐藏分享未登录
        if (NetUser.getInstance().isLogin()) {
            viewShare.setVisibility(View.VISIBLE);
        } else {
            viewShare.setVisibility(View.GONE);
        }

        TextView thumbTopRightText = h.findViewById(R.id.thumbTopRightText);

        // Simple items hide the edit button and show the top-right text tag instead.
        if (item.isSimple()) {
            viewEdit.setVisibility(View.GONE);
            thumbTopRightText.setVisibility(View.VISIBLE);

        } else {
            viewEdit.setVisibility(View.VISIBLE);
            thumbTopRightText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text details and the upload and share buttons to 0.5 alpha when disabled and back
     * to 1.0 when enabled. The cover and the play, edit and delete buttons are not touched.
     */
    private void toggleViewAlpha(ViewHolderBase h, boolean enable) {
        h.<TextView>findViewById(R.id.textViewTitle).setAlpha(enable ? 1.0f : 0.5f);
        h.<TextView>findViewById(R.id.textViewLayout).setAlpha(enable ? 1.0f : 0.5f);
        h.<TextView>findViewById(R.id.textViewSize).setAlpha(enable ? 1.0f : 0.5f);
        h.<TextView>findViewById(R.id.textViewShelfState).setAlpha(enable ? 1.0f : 0.5f);
        h.<TextView>findViewById(R.id.textViewFloor).setAlpha(enable ? 1.0f : 0.5f);
        h.<TextView>findViewById(R.id.textViewUnit).setAlpha(enable ? 1.0f : 0.5f);
        h.<TextView>findViewById(R.id.textViewPrice).setAlpha(enable ? 1.0f : 0.5f);
        h.<TextView>findViewById(R.id.textViewPriceUnit).setAlpha(enable ? 1.0f : 0.5f);

        ImageView imageViewUpload = h.findViewById(R.id.viewUpload);
        imageViewUpload.setAlpha(enable ? 1.0f : 0.5f);

        ImageView imageViewShare = h.findViewById(R.id.viewShare);
        imageViewShare.setAlpha(enable ? 1.0f : 0.5f);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_project_data;
    }
}
