/*
 * Shows scene entries as fixed-width thumbnail cards with titles, and marks at most one entry as
 * checked. The checked flag is stored on the items themselves. Selecting a new entry finds the
 * current one by a linear scan, clears it, sets the flag on the new item and refreshes both rows,
 * so onBindViewHolder redraws their backgrounds. Callers can select by position or by a
 * case-insensitive name.
 */
package com.lanlevan.playerui.pano;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.playerui.R;

public class AdapterPanoItem extends AdapterBase<WorkSceneInfo, ViewHolderBase> {

    private int padding;

    @Override
    public int getItemLayoutId() {
        return R.layout.player_ui_item_pano_list_info;
    }

    @Override
    public ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        Resources resources = parent.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // In landscape the height is the short side, so the cards are sized from the same portrait
        // width in either orientation.
        int screenWidth = DTUtils.isLandscape(parent.getContext()) ? metrics.heightPixels : metrics.widthPixels;
        View itemView = View.inflate(parent.getContext(), R.layout.player_ui_item_pano_list_info, null);

        // This fits about 3.5 cards across the row, e.g. 1080 px gives cards 308 px wide and a
        // thumbnail of 308x154 (2:1).
        int itemWidth = (int) (screenWidth / 3.5);
        ImageView itemIv = ViewUtil.findViewById(itemView, R.id.iv_thumb);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemIv.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth / 2;
        // The 2 dp value is recomputed and overwritten each time a holder is created.
        padding = (int) DTUtils.dpToPx(parent.getContext(), 2.0F);
        itemIv.setPadding(padding, padding, padding, padding);
        ((ViewGroup.MarginLayoutParams) (itemIv.getLayoutParams())).setMargins(2 * padding, 2 * padding, 2 * padding, 2 * padding);
        // Setting the params again makes the view lay itself out with the new width, height and
        // margins.
        itemIv.setLayoutParams(layoutParams);
        TextView titleTv = ViewUtil.findViewById(itemView, R.id.tv_title);
        ((ViewGroup.MarginLayoutParams) titleTv.getLayoutParams()).setMargins(padding, 0, padding, padding);
        // The root view is fixed to the card width so each card in the list has the same size.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolderBase(itemView);
    }

    /**
     * Passing -1 only clears the current selection. Any other position must be a valid index.
     */
    public void checkedByPositionAndUpdateView(int position) {
        int oldIndex = getCheckedItemPosition();
        if (oldIndex != -1) {
            getItemAt(oldIndex).setChecked(false);
            notifyItemChanged(oldIndex);
        }
        if (position != -1) {
            getItemAt(position).setChecked(true);
            notifyItemChanged(position);
        }
    }

    /**
     * Returns the first checked item, or -1 when none is checked.
     */
    private int getCheckedItemPosition() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItemAt(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the first item whose name matches. If nothing matches it returns -1 and leaves the
     * current selection unchanged.
     */
    public int checkedByNameAndUpdateView(String name) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItemAt(i).getName().equalsIgnoreCase(name)) {
                checkedByPositionAndUpdateView(i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        WorkSceneInfo sceneInfo = getItemAt(position);

        final TextView titleTv = holder.getView(R.id.tv_title);
        ImageView iv = holder.getView(R.id.iv_thumb);

        String thumbUrl = "";

        if (sceneInfo != null) {
            titleTv.setText(sceneInfo.getTitle());
            titleTv.setTextColor(titleTv.getResources().getColor(android.R.color.white));
            thumbUrl = sceneInfo.getThumbUrl();
            // With the 2 dp padding, a white background shows as a border around the checked
            // thumbnail.
            iv.setBackgroundResource(!sceneInfo.isChecked() ? android.R.color.transparent : android.R.color.white);
        }
        loadImage(thumbUrl, R.mipmap.public_detu_logo_empty_2, iv);
    }
}
