/*
 * Binds locally stored House records to list rows, with an upload overlay on each row and a
 * slide-in action menu on its right side. The full bind fills every field and picks the overlay
 * from the item's flag. The payload bind redraws only the overlay when itemProgressUpdate posts
 * PAYLOAD_PROGRESS or PAYLOAD_ERROR. A row's menu is open only while its House is checked. After
 * setItemChecked at most one row is checked, so the list fragment moves or clears the check and
 * the rebind plays the shared slide animations.
 */
package com.norlavo.baixiniu.ui.project.data.local;

import android.support.annotation.NonNull;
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
import com.norlavo.baixiniu.net.project.SaleType;
import com.norlavo.baixiniu.ui.project.MemoryLengthFilter;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.widget.WaveProgressView;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述：数据库的数据列表adapter
 */

public class AdapterDataList extends AdapterBase<House, ViewHolderBase> {
    /**
     * Payload passed to notifyItemChanged so that the payload bind redraws only the upload
     * overlay. It takes effect only when the item's flag agrees: FLAG_PROGRESS for this one,
     * FLAG_ERROR for PAYLOAD_ERROR.
     */
    public static final int PAYLOAD_PROGRESS = 10;
    public static final int PAYLOAD_ERROR = 11;

    /**
     * One instance of each animation is created here and shared by the menu frame of every row.
     */
    private Animation mShowAnimation;
    private Animation mHiddenAnimation;

    public AdapterDataList() {
        super();
        // Slides the menu in from the right: X starts one full width of the view to the right (1.0
        // relative to self) and ends at 0, while Y stays put.
        mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnimation.setDuration(300);// 设置动画持续时间
        // Mirror of the show slide: X moves from 0 to one own width to the right, pushing the menu
        // out of view.
        mHiddenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAnimation.setDuration(300);// 设置动画持续时间
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_project_data;
    }

    /**
     * Copies progress and flag from the given House onto the instance already held at its index,
     * then posts a partial change so that only the overlay rebinds. Items not in the list are
     * ignored. Flags other than FLAG_PROGRESS and FLAG_ERROR update the stored values without any
     * refresh.
     */
    public void itemProgressUpdate(House item) {
        int index = getIndexInList(item);
        if (-1 != index) {
            House findItem = getItemAt(index);
            findItem.setProgress(item.getProgress());
            findItem.setFlag(item.getFlag());
            // 2: uploading, 3: upload error
            if (item.getFlag() == House.FLAG_PROGRESS) {
                notifyItemChanged(index, PAYLOAD_PROGRESS);
            } else if (item.getFlag() == House.FLAG_ERROR) {
                notifyItemChanged(index, PAYLOAD_ERROR);
            }
        }
    }

    /**
     * Marks the row at index as the only checked one, which opens its menu on rebind; -1 or any
     * index outside the list unchecks everything. Example: with row 0 checked, setItemChecked(2)
     * unchecks 0 and checks 2, and calling it again with 2 changes nothing and skips the refresh.
     */
    public void setItemChecked(int index) {
        boolean dataChecked = false;
        ArrayList<House> items = getAdapterData();
        if (null != items && !items.isEmpty()) {
            for (House item : items) {
                // indexOf returns the first equal element, so with equal duplicates only the first
                // copy can match index.
                int itemIndex = items.indexOf(item);
                if (itemIndex == index) {
                    if (item.isChecked()) continue;
                    dataChecked = true;
                    item.setChecked(true);
                } else {
                    if (!item.isChecked()) continue;
                    dataChecked = true;
                    item.setChecked(false);
                }
            }
        }
        // A full refresh is used because both the old and the new checked rows change. It is
        // skipped when nothing changed, so scrolls and taps with no open menu cause no rebind.
        if (dataChecked) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void itemUpdate(House item) {
        // Replaces the element at the matching index with the given instance, so later reads see
        // the new object. A House that is not found is dropped without any refresh.
        int index = getIndexInList(item);
        if (-1 != index) {
            getAdapterData().set(index, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void itemInserted(int index, House item) {
        ArrayList<House> dataList = getAdapterData();
        if (null == dataList) {
            dataList = new ArrayList<>();
        }
        // Insertion needs an item not already present and an index within 0..count-1. An index
        // equal to the count is rejected, so this method cannot append, and an empty list stays
        // empty through it.
        if (!contains(item) && index >= 0 && index < getItemCount()) {
            dataList.add(index, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        // The filter is installed once per holder, at creation, rather than on every bind.
        ViewHolderBase holderBase = super.onCreateViewHolder(parent, viewType);

        // Length limit of 20, as MemoryLengthFilter counts it, applied to the complex name.
        MemoryLengthFilter mMemoryLengthFliter = new MemoryLengthFilter(20);
        TextView textViewComplex = holderBase.findViewById(R.id.textViewComplex);
        textViewComplex.setFilters(new InputFilter[]{mMemoryLengthFliter});

        return holderBase;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderBase holder, int position, @NonNull List<Object> payloads) {
        // After the base bind, only the overlay views and the alpha of the row's fields are
        // adjusted here.
        super.onBindViewHolder(holder, position, payloads);

        TextView textViewState = holder.findViewById(R.id.textViewState);
        ImageView imageViewLoading = holder.findViewById(R.id.imageViewLoading);
        WaveProgressView progressView = holder.findViewById(R.id.progressView);
        View coverView = holder.findViewById(R.id.coverView);
        FrameLayout progressLayout = holder.findViewById(R.id.progressLayout);

        House dataInfo = getItemAt(position);

        // A payload counts only if the flag still agrees, so a PAYLOAD_PROGRESS that arrives after
        // the item turned to error does not redraw the progress state.
        if (payloads.contains(PAYLOAD_PROGRESS) && dataInfo.getFlag() == House.FLAG_PROGRESS) {
            coverView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            int progress = dataInfo.getProgress();
            // The percent sign is passed as an argument, so the format string needs no %% escape;
            // progress 45 shows as 已上传45%.
            textViewState.setText(String.format(Locale.CHINESE, "已上传%d%s", progress, "%"));
            textViewState.setVisibility(View.VISIBLE);
            progressView.setProgress(progress);
            toggleViewAlpha(holder, false);
        } else if (payloads.contains(PAYLOAD_ERROR) && dataInfo.getFlag() == House.FLAG_ERROR) {
            coverView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            imageViewLoading.setImageDrawable(null);
            textViewState.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            toggleViewAlpha(holder, true);
        } else if (dataInfo.getFlag() != 2) {
            textViewState.setVisibility(View.GONE);
            imageViewLoading.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            toggleViewAlpha(holder, true);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        final House dataInfo = getItemAt(position);

        LinearLayout itemInfoFrame = holder.findViewById(R.id.itemInfoFrame);
        // Each clickable view is bound with the row position, and FragmentNativeList switches on
        // the view id to pick the action.
        bindClickListener(holder, itemInfoFrame, position);

        // 右侧菜单
        FrameLayout frameLayoutMenuMore = holder.findViewById(R.id.frameLayoutMenuMore);
        // The animation runs only when the visibility actually changes, so rebinding a menu that
        // is already open or already closed does not replay the slide.
        if (dataInfo.isChecked()) {
            if (frameLayoutMenuMore.getVisibility() != View.VISIBLE) {
                frameLayoutMenuMore.startAnimation(mShowAnimation);
            }
            frameLayoutMenuMore.setVisibility(View.VISIBLE);
        } else {
            if (frameLayoutMenuMore.getVisibility() != View.GONE) {
                frameLayoutMenuMore.startAnimation(mHiddenAnimation);
            }
            frameLayoutMenuMore.setVisibility(View.GONE);
        }
        bindClickListener(holder, frameLayoutMenuMore, position);

        ImageView imageViewThumb = holder.findViewById(R.id.imageViewThumb);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.thumb_list);
        // Glide shows the placeholder until the thumbnail has loaded.
        Glide.with(imageViewThumb).load(dataInfo.getThumbUrl()).apply(options).into(imageViewThumb);

        TextView textViewTitle = holder.findViewById(R.id.textViewTitle);
        textViewTitle.setText(dataInfo.getName());

        // 户型
        TextView textViewLayout = holder.findViewById(R.id.textViewLayout);
        textViewLayout.setText(dataInfo.getLayout());

        // 面积
        TextView textViewSize = holder.findViewById(R.id.textViewSize);
        textViewSize.setText(dataInfo.getFormatSizeInfo());

        // 上架状态
        TextView textViewShelfState = holder.findViewById(R.id.textViewShelfState);
        // The shelf state label is always hidden for local records.
        textViewShelfState.setVisibility(View.GONE);

        TextView textViewFloor = holder.findViewById(R.id.textViewFloor);
        textViewFloor.setText(dataInfo.getFloorLevel());

        TextView textViewUnit = holder.findViewById(R.id.textViewUnit);
        textViewUnit.setText(dataInfo.getFormatUnitInfo());

        TextView textViewComplex = holder.findViewById(R.id.textViewComplex);
        textViewComplex.setText(dataInfo.getComplex());

        TextView textViewPrice = holder.findViewById(R.id.textViewPrice);
        TextView textViewPriceUnit = holder.findViewById(R.id.textViewPriceUnit);
        String price = "";
        // Numeric prices at or above 10000 are shown through getPrice(2, 10000) with the unit 万,
        // smaller ones through getPrice(0, 1) with 元; for example, "25000" takes the first branch
        // and "8000" the second. An empty or non-numeric price is shown as stored, and because
        // price stays empty the unit label is hidden.
        if (!TextUtils.isEmpty(dataInfo.getPrice()) && StringUtil.isDouble(dataInfo.getPrice())) {
            if (Double.parseDouble(dataInfo.getPrice()) >= 10000) {
                price = dataInfo.getPrice(2, 10000);
                textViewPriceUnit.setText("万");
            } else {
                price = dataInfo.getPrice(0, 1);
                textViewPriceUnit.setText("元");
            }
            textViewPrice.setText(price);
        } else {
            textViewPrice.setText(dataInfo.getPrice());
        }
        textViewPriceUnit.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);

        TextView viewPlay = holder.findViewById(R.id.viewPlay);
        bindClickListener(holder, viewPlay, position);

        TextView viewEdit = holder.findViewById(R.id.viewEdit);
        bindClickListener(holder, viewEdit, position);
        viewEdit.setVisibility(View.GONE);

        ImageView viewUpload = holder.findViewById(R.id.viewUpload);
        bindClickListener(holder, viewUpload, position);
        viewUpload.setVisibility(View.GONE);

        ImageView viewShare = holder.findViewById(R.id.viewShare);
        viewShare.setImageResource(R.mipmap.menu_netive_more);
        bindClickListener(holder, viewShare, position);
        viewShare.setVisibility(View.VISIBLE);

        TextView viewDel = holder.findViewById(R.id.viewDel);
        bindClickListener(holder, viewDel, position);
        viewShare.setVisibility(View.VISIBLE);

        TextView textViewState = holder.findViewById(R.id.textViewState);
        ImageView imageViewLoading = holder.findViewById(R.id.imageViewLoading);
        WaveProgressView progressView = holder.findViewById(R.id.progressView);
        View coverView = holder.findViewById(R.id.coverView);
        FrameLayout progressLayout = holder.findViewById(R.id.progressLayout);
        // Uploading rows get the overlay, the loading image, the progress text and dimmed fields;
        // every other flag clears them. Both branches set each view because holders are reused
        // across rows.
        if (dataInfo.getFlag() == House.FLAG_PROGRESS) {
            int progress = dataInfo.getProgress();
            textViewState.setText(String.format(Locale.CHINESE, "已上传%d%s", progress, "%"));
            textViewState.setVisibility(View.VISIBLE);
            imageViewLoading.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(progress);
            coverView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            toggleViewAlpha(holder, false);
        } else {
            textViewState.setVisibility(View.GONE);
            imageViewLoading.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            toggleViewAlpha(holder, true);
        }

        // These three end up visible for every item, whatever the earlier lines of this bind set.
        viewEdit.setVisibility(View.VISIBLE);
        viewUpload.setVisibility(View.VISIBLE);
        viewShare.setVisibility(View.VISIBLE);

        ImageView thumbTopRightImage = holder.findViewById(R.id.thumbTopRightImage);
        thumbTopRightImage.setVisibility(View.GONE);

        ImageView imageViewHouseSaleType = holder.findViewById(R.id.imageViewHouseSaleType);
        SaleType saleType = dataInfo.getSaleType();
        // A null sale type hides the badge. SALE_SALE shows the sale icon and any other type shows
        // the rent icon.
        if (saleType != null) {
            imageViewHouseSaleType.setVisibility(View.VISIBLE);
            if (SaleType.SALE_SALE == saleType) {
                imageViewHouseSaleType.setImageResource(R.mipmap.ic_house_sale_type_sale);
            } else {
                imageViewHouseSaleType.setImageResource(R.mipmap.ic_house_sale_type_rent);
            }
        } else {
            imageViewHouseSaleType.setVisibility(View.GONE);
        }
    }

    /**
     * Sets alpha to 1.0 when show is true and 0.5 otherwise on the text fields and on the upload
     * and share icons, dimming the row while it uploads.
     */
    private void toggleViewAlpha(ViewHolderBase holder, boolean show) {
        TextView textViewTitle = holder.findViewById(R.id.textViewTitle);
        textViewTitle.setAlpha(show ? 1.0f : 0.5f);
        TextView textViewLayout = holder.findViewById(R.id.textViewLayout);
        textViewLayout.setAlpha(show ? 1.0f : 0.5f);
        TextView textViewSize = holder.findViewById(R.id.textViewSize);
        textViewSize.setAlpha(show ? 1.0f : 0.5f);
        TextView textViewShelfState = holder.findViewById(R.id.textViewShelfState);
        textViewShelfState.setAlpha(show ? 1.0f : 0.5f);
        TextView textViewFloor = holder.findViewById(R.id.textViewFloor);
        textViewFloor.setAlpha(show ? 1.0f : 0.5f);
        TextView textViewUnit = holder.findViewById(R.id.textViewUnit);
        textViewUnit.setAlpha(show ? 1.0f : 0.5f);
        TextView textViewPrice = holder.findViewById(R.id.textViewPrice);
        textViewPrice.setAlpha(show ? 1.0f : 0.5f);
        TextView textViewPriceUnit = holder.findViewById(R.id.textViewPriceUnit);
        textViewPriceUnit.setAlpha(show ? 1.0f : 0.5f);
        ImageView viewUpload = holder.findViewById(R.id.viewUpload);
        viewUpload.setAlpha(show ? 1.0f : 0.5f);
        ImageView viewShare = holder.findViewById(R.id.viewShare);
        viewShare.setAlpha(show ? 1.0f : 0.5f);
    }
}
