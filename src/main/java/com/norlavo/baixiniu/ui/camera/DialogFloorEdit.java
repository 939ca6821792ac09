/*
 * Shows a dialog listing a house's floors with two modes: in check mode tapping a row marks it
 * checked, reports it through OnFloorChangeListener and closes the dialog, while in edit mode each
 * name becomes an editable field and each row shows a delete icon. Add and delete taps are only
 * forwarded to the listener, and a row disappears only when delAdapterFloor is called from
 * outside. While editing, names are kept by position in editNames, and confirming validates them,
 * reports each through onFloorUpdate and rebuilds the adapter from them. A global layout listener
 * keeps the list no taller than a fixed cap.
 */
package com.norlavo.baixiniu.ui.camera;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.MemoryLengthFilter;
import com.norlavo.baixiniu.ui.project.house.HouseFloor;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class DialogFloorEdit extends DTDialog implements View.OnClickListener, AdapterItemClickListener {
    private RecyclerView recyclerView;
    private OnFloorChangeListener onFloorChangeListener;
    private FloorAdapter floorAdapter;
    private View contentView;
    /**
     * MODE_CHECK picks a floor and MODE_DEL edits names and offers deletion; the adapter reads
     * mode while binding, so each switch is followed by notifyDataSetChanged.
     */
    private final static int MODE_CHECK = 1;
    private final static int MODE_DEL = 2;
    private int mode = MODE_CHECK;
    /**
     * Adapter position of the checked floor; delAdapterFloor shifts it so it keeps naming the same
     * floor, and the edit confirm uses it to mark the rebuilt floors.
     */
    private int indexChecked = 0;
    /**
     * Working copy of names, one per adapter position, filled when edit mode starts and written by
     * each row's TextWatcher; in MODE_DEL rows bind from here, not from HouseFloor, so typed text
     * survives rebinding.
     */
    private final ArrayList<String> editNames = new ArrayList<>();
    /**
     * Height cap for the list, 180dp converted to pixels.
     */
    private final int maxHeightRecycler = DTUtils.dpToPxInt(getContext(), 180);

    /**
     * The list is filled before getIndexInList runs, because that lookup searches the adapter
     * data; a null houseFloorList leaves the list empty.
     */
    public DialogFloorEdit(Context context, ArrayList<HouseFloor> houseFloorList, HouseFloor houseFloor) {
        super(context);
        setWidthPercentage(0.85F);
        contentView = View.inflate(context, R.layout.dialog_floor_edit, null);
        setView(contentView);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        floorAdapter = new FloorAdapter();
        recyclerView.setAdapter(floorAdapter);
        if (null != houseFloorList) {
            floorAdapter.itemInserted(houseFloorList);
        }
        floorAdapter.setItemClickListener(this);
        indexChecked = floorAdapter.getIndexInList(houseFloor);
        floorAdapter.setItemChecked(indexChecked);
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.divider_line).build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Runs after every layout pass, so the height cap is checked again as rows are added or
        // removed.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContentView();
            }
        });
        TextView editAction = (TextView) contentView.findViewById(R.id.editAction);
        editAction.setOnClickListener(this);
        Button addFloor = (Button) contentView.findViewById(R.id.bt_addFloor);
        addFloor.setOnClickListener(this);
        Button cancel = (Button) contentView.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(this);
        // With three or more rows the list starts at the capped height before any layout has run;
        // resizeContentView may change it afterwards.
        if ( floorAdapter.getItemCount() >=3) {
            recyclerView.getLayoutParams().height = maxHeightRecycler;
        }
    }

    /**
     * Chooses between the fixed cap and WRAP_CONTENT from the measured height, e.g. rows measuring
     * 400px against a 540px cap wrap, while 540px or more pins the cap. Params are written and the
     * view invalidated only when the target differs from the current value, so a pass that changes
     * nothing does no work.
     */
    private void resizeContentView() {
        int oldLayoutHeight = recyclerView.getLayoutParams().height;
        int currentHeight = recyclerView.getMeasuredHeight();
        if (currentHeight >= maxHeightRecycler) {
            if (oldLayoutHeight != maxHeightRecycler) {
                recyclerView.getLayoutParams().height = maxHeightRecycler;
                contentView.invalidate();
            }
        } else {
            if (oldLayoutHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentView.invalidate();
            }
        }

    }

    /**
     * 设置楼层监听器
     */
    public DialogFloorEdit setOnFloorChangeListener(OnFloorChangeListener onFloorChangeListener) {
        // Returns the dialog so the call can be chained after the constructor.
        this.onFloorChangeListener = onFloorChangeListener;
        return this;
    }

    /**
     * 从列表中删除楼层
     */
    public void delAdapterFloor(HouseFloor delFloor) {
        // Floors the adapter does not hold are ignored. Removing the checked floor moves the check
        // to the first row; removing a row above it shifts indexChecked down one, e.g. checked 3
        // and delete 1 gives checked 2. editNames loses the same position so it stays aligned with
        // the rows.
        if (floorAdapter.contains(delFloor)) {
            // Read before itemRemoved so it still names the position that goes away.
            int delIndex = floorAdapter.getAdapterData().indexOf(delFloor);
            boolean checkedRemove = delIndex == indexChecked;
            floorAdapter.itemRemoved(delFloor);
            if (delIndex >= 0 && delIndex < editNames.size()) {
                editNames.remove(delIndex);
            }
            floorAdapter.notifyDataSetChanged();
            if (checkedRemove) {
                indexChecked = 0;
                floorAdapter.setItemChecked(0);
            } else if (delIndex < indexChecked) {
                indexChecked--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the three buttons wired in the constructor.
        switch (v.getId()) {
            case R.id.bt_addFloor:
                openAddFloorInputDialog();
                break;
            case R.id.editAction:
                editActionClick();
                break;
            case R.id.bt_cancel:
                cancelAction();
                break;
        }
    }

    /**
     * 编辑模式下点击编辑文字，确定更新楼层
     */
    private void editActionClick() {
        // Toggles modes. In MODE_DEL this confirms edits, taking names from editNames.
        TextView editButton = (TextView) findViewById(R.id.editAction);
        // Each name is checked for being empty and for equality with a name already accepted,
        // which relies on HouseFloor equality. The first failure shows a centered toast and
        // returns with mode still MODE_DEL, so the user can correct it; listener updates for
        // earlier positions have already been sent by then.
        if (mode == MODE_DEL) {
            //确定
            ArrayList<HouseFloor> houseFloors = new ArrayList<>();
            // Names are taken from editNames, which holds every floor's edited name by position.
            for (int i = 0; i < editNames.size(); i++) {
                String editNameStr = editNames.get(i);
                HouseFloor curFloor = new HouseFloor(editNameStr);
                if (TextUtils.isEmpty(editNameStr)) {
                    //楼层名称不能为空
                    toast("楼层名称不能为空",true);
                    return;
                } else if (houseFloors.contains(curFloor)) {
                    //楼层已存在
                    toast("楼层已存在",true);
                    return;
                } else {
                    houseFloors.add(curFloor);
                }
                // The selection is copied onto the new floor object, since the adapter is
                // repopulated with these new instances below.
                curFloor.setChecked(i == indexChecked);
                //通知楼层更新
                if (null != onFloorChangeListener) {
                    onFloorChangeListener.onFloorUpdate(i, curFloor);
                }
            }
            editButton.setText("编辑");
            mode = MODE_CHECK;
            // update data
            floorAdapter.clearItems();
            floorAdapter.itemInserted(houseFloors);
            floorAdapter.notifyDataSetChanged();
        } else {
            // Entering edit mode copies every current name into editNames in adapter order before
            // rebinding shows the editable fields.
            mode = MODE_DEL;
            editNames.clear();
            for (HouseFloor floor : floorAdapter.getAdapterData()) {
                editNames.add(floor.getFloorName());
            }
            floorAdapter.notifyDataSetChanged();
            editButton.setText("确定");
        }
    }

    /**
     * 弹出楼层添加对话框
     */
    private void openAddFloorInputDialog() {
        // The listener receives null; this dialog inserts nothing itself.
        if (null != onFloorChangeListener) {
            onFloorChangeListener.onFloorAdd(null);
        }
    }

    /**
     * With center true the toast appears in the middle of the screen instead of at its default
     * place.
     */
    private void toast(String text, boolean center) {
        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    private void cancelAction() {
        // Dialog.cancel closes the dialog and also fires any registered cancel listener.
        cancel();
    }


    @Override
    public void onItemClickListener(ViewHolderBase holder, View view, int position) {
        //check模式下，把当前item设置为选中
        if (mode == MODE_CHECK) {
            // Only check mode reacts to taps: it records the position, redraws the marks, reports
            // the tapped floor and closes the dialog. In edit mode the tap is ignored.
            indexChecked = position;
            floorAdapter.setItemChecked(position);
            floorAdapter.notifyDataSetChanged();
            if (null != onFloorChangeListener) {
                onFloorChangeListener.onFloorChanged(floorAdapter.getItemAt(position));
            }
            dismiss();
        }

    }

    private class FloorAdapter extends AdapterBase<HouseFloor, ViewHolderBase> {
        /**
         * Marks only floors whose indexOf equals indexChecked and clears the rest; an index
         * outside the list, such as -1, leaves all unchecked. Because indexOf compares by
         * equality, two equal floors both report the first one's index.
         */
        public void setItemChecked(int indexChecked) {
            ArrayList<HouseFloor> houseFloors = getAdapterData();
            if (houseFloors != null && !houseFloors.isEmpty()) {
                for (HouseFloor houseFloor : houseFloors) {
                    if (houseFloors.indexOf(houseFloor) == indexChecked) {
                        houseFloor.setChecked(true);
                    } else {
                        houseFloor.setChecked(false);
                    }
                }
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemLayoutId() {
            return R.layout.item_list_floor_edit;
        }

        @Override
        public void onBindViewHolder(final ViewHolderBase holder, int position) {
            super.onBindViewHolder(holder, position);
            final HouseFloor houseFloor = getItemAt(position);
            ImageView imageIconView = (ImageView) holder.findViewById(R.id.imageIconView);
            EditText floorNameEditText = (EditText) holder.findViewById(R.id.floorNameEditText);
            floorNameEditText.setFilters(new InputFilter[]{new MemoryLengthFilter(6)});
            // A recycled row may still carry the watcher from an earlier binding in its tag.
            // Removing it before setText stops that watcher from copying this row's text into
            // another position of editNames, and stops watchers piling up.
            Object oldWatcher = floorNameEditText.getTag(R.id.floorNameEditText);
            if (oldWatcher instanceof TextWatcher) {
                floorNameEditText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // Edit mode binds from editNames so unconfirmed edits survive scrolling and rebinding;
            // check mode binds from the floor itself.
            floorNameEditText.setText(mode == MODE_DEL && position < editNames.size() ? editNames.get(position) : houseFloor.getFloorName());

            // getAdapterPosition is read at click time, so the position stays correct after
            // inserts or removals.
            holder.itemView.setOnClickListener(v -> onItemClickListener(holder, holder.itemView, holder.getAdapterPosition()));

            // In check mode the name field cannot take focus, and a tap on it acts like a tap on
            // the row.
            if (mode == MODE_CHECK) {
                if (houseFloor.isChecked()) {
                    imageIconView.setImageResource(R.mipmap.ic_floor_checked);
                } else {
                    imageIconView.setImageResource(0);
                }
                imageIconView.setOnClickListener(null);
                floorNameEditText.setFocusable(false);
                floorNameEditText.setFocusableInTouchMode(false);
                floorNameEditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener(holder, holder.itemView, holder.getAdapterPosition());
                    }
                });
            } else {
                // In edit mode the cursor goes to the end of the name and the field becomes
                // editable.
                floorNameEditText.setSelection(floorNameEditText.length());
                floorNameEditText.setFocusable(true);
                floorNameEditText.setFocusableInTouchMode(true);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is looked up on each change; values outside editNames, such
                        // as -1 while a row is being removed, are ignored.
                        int pos = holder.getAdapterPosition();
                        if (pos >= 0 && pos < editNames.size()) {
                            editNames.set(pos, s.toString());
                        }
                    }
                };
                floorNameEditText.addTextChangedListener(watcher);
                // Saved so the next bind of this view can detach it first.
                floorNameEditText.setTag(R.id.floorNameEditText, watcher);
                imageIconView.setImageResource(R.mipmap.ic_floor_del);
                // Delete taps use the holder's current position.
                holder.setOnClickListener(R.id.imageIconView, v -> onItemClickDelFloor(holder.getAdapterPosition()));
            }
        }
    }

    private void onItemClickDelFloor(int currentIndex) {
        // The last remaining floor cannot be deleted and a toast says so; otherwise the listener
        // is only told, and the row stays until delAdapterFloor is called.
        if (floorAdapter.getItemCount() > 1) {
            if (null != onFloorChangeListener) {
                onFloorChangeListener.onFloorDel(floorAdapter.getItemAt(currentIndex));
            }
        } else {
            toast("请至少保留一个楼层",true);
        }

    }

    /**
     * Calls out to the hosting code; add and delete are only requests, while update is sent once
     * per position when edits are confirmed.
     */
    public interface OnFloorChangeListener {
        //点击楼层时，点击的楼层
        void onFloorChanged(HouseFloor houseFloor);

        //删除楼层时，删除的楼层
        void onFloorDel(HouseFloor houseFloor);

        //新增楼层,如果新增楼层为空，是新增了一个null，否则是新增了传入的楼层
        void onFloorAdd(HouseFloor houseFloor);

        //更新楼层，editPosition  更新的楼层位置，第几个 ==  adapterList.index
        void onFloorUpdate(int editPosition, HouseFloor newHouseFloor);
    }
}
