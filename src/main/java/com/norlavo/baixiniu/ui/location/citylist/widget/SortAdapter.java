/*
 * Binds city entries into rows, each with a letter header and a name. A row shows its header only
 * when its letter differs from the previous row's. The list must therefore be ordered so each
 * letter's entries are contiguous, or a letter's header shows up more than once.
 */
package com.norlavo.baixiniu.ui.location.citylist.widget;

import android.view.View;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.location.citylist.util.SortModel;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

/**
 * 按拼音首字母分组的城市列表: 每组第一行上方显示该组的字母
 */
public class SortAdapter extends AdapterBase<SortModel, ViewHolderBase> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_city_sort;
    }

    @Override
    public void onBindViewHolder(ViewHolderBase holder, int position) {
        super.onBindViewHolder(holder, position);
        SortModel sortModel = getItemAt(position);

        TextView letterTextView = (TextView) holder.findViewById(R.id.textViewLetter);
        String letter = sortModel.getSortLetters();
        // 与上一行字母不同时, 这一行是该组的第一行
        boolean firstOfGroup = position == 0 || !letter.equals(getItemAt(position - 1).getSortLetters());
        // Visibility is set on both branches because holders are recycled and may still carry the
        // previous row's state.
        if (firstOfGroup) {
            letterTextView.setVisibility(View.VISIBLE);
            letterTextView.setText(letter);
        } else {
            // GONE rather than INVISIBLE, so rows inside a group take no header space.
            letterTextView.setVisibility(View.GONE);
        }

        TextView nameTextView = (TextView) holder.findViewById(R.id.textViewCityName);
        nameTextView.setText(sortModel.getName());
        bindClickListener(holder, nameTextView, position);
    }
}
