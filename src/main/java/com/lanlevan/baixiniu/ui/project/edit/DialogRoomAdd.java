/*
 * Dialog for choosing how many rooms of each RoomType to add. The constructor builds one RoomList
 * row per type with count 0 and shows them in a vertical RecyclerView. The plus and minus buttons
 * of a row highlight that row, then add a new Room of its type to houseRoomAdded or remove one,
 * adjusting the row's count. Cancel and OK only notify the OnClickRoomEditListener. The caller
 * reads the result through getHouseRoomAdded.
 */
package com.lanlevan.baixiniu.ui.project.edit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.baixiniu.R;
import com.lanlevan.baixiniu.ui.project.HouseRes;
import com.lanlevan.baixiniu.ui.project.house.Room;
import com.lanlevan.baixiniu.ui.project.house.RoomType;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;
import com.lanlevan.module.ui.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

public class DialogRoomAdd extends DTDialog implements AdapterItemClickListener, View.OnClickListener {


    private OnClickRoomEditListener onClickRoomEditListener;
    /**
     * Created in the constructor, so the null checks in the count helpers only matter for calls
     * made before it is assigned.
     */
    private AdapterRoomEdit adapter;
    // 已经添加的房间
    private ArrayList<Room> houseRoomAdded = new ArrayList<>();
    /**
     * One entry per RoomType, each starting at count 0; roomEditAdd and roomEditReduce change
     * these counts.
     */
    private ArrayList<RoomList> roomLists = new ArrayList<>();

    public interface OnClickRoomEditListener {

        void onClickRoomEditCancel();

        void onClickRoomEditOK();
    }

    public DialogRoomAdd(Context context) {
        super(context);
        setWidthPercentage(0.85f);
        View contentView = View.inflate(context, R.layout.dialog_room_edit, null);
        setView(contentView);
        //房间列表
        RecyclerView recycleView = (RecyclerView) contentView.findViewById(R.id.recycleView);
        //设置item分割线
        HorizontalDividerItemDecoration.Builder Builder = new HorizontalDividerItemDecoration.Builder(getContext());
        // White 15 dp dividers act as spacing between room rows.
        Builder.color(Color.WHITE).size(DTUtils.dpToPxInt(getContext(), 15));
        recycleView.addItemDecoration(Builder.build());
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(linearLayoutManager);
        // 配置适配器
        adapter = new AdapterRoomEdit();
        adapter.setItemClickListener(this);
        recycleView.setAdapter(adapter);

        // Builds the entries in RoomType declaration order before they are handed to the adapter.
        for (int i=0;i<RoomType.values().length;i++){
            roomLists.add(new RoomList(RoomType.values()[i],0));
        }
        adapter.itemInserted(roomLists);

        View viewCancel = contentView.findViewById(R.id.viewCancel);
        viewCancel.setOnClickListener(this);
        View viewOK = contentView.findViewById(R.id.viewOk);
        viewOK.setOnClickListener(this);
    }

    public void setOnClickRoomEditListener(OnClickRoomEditListener onClickRoomEditListener) {
        this.onClickRoomEditListener = onClickRoomEditListener;
    }

    public void setItemChecked(int position) {
        adapter.setItemChecked(position);
    }
    /**
     * Only forwards to the listener; the dialog does not dismiss itself on either button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewCancel) {
            if (onClickRoomEditListener != null)
                onClickRoomEditListener.onClickRoomEditCancel();
        } else if (v.getId() == R.id.viewOk) {
            if (onClickRoomEditListener != null)
                onClickRoomEditListener.onClickRoomEditOK();
        }
    }
    /**
     * Both buttons first highlight the clicked row, then change that row type's count by one.
     */
    @Override
    public void onItemClickListener(ViewHolderBase viewHolder, View view, int viewModelPosition) {
        switch (view.getId()) {
            case R.id.viewReduce: {
                setItemChecked(viewModelPosition);
                roomEditReduce(adapter.getItemAt(viewModelPosition).getRoomType());
            }
            break;
            case R.id.viewAdd: {
                setItemChecked(viewModelPosition);
                // Each add creates a new Room of the row's type, so every click adds one separate
                // entry to houseRoomAdded.
                roomEditAdd(new Room(false, "", null,adapter.getItemAt(viewModelPosition).getRoomType()));
            }
            break;
        }
    }
    /**
     * Returns the count of the first adapter entry with this type, or 0 when the adapter has no
     * data or no entry of that type.
     */
    private int getRoomCount(RoomType type){
        if(adapter != null && adapter.getItemCount() > 0){
            for(RoomList roomList : adapter.getAdapterData()){
                if(roomList.getRoomType() == type) {
                    return roomList.count;
                }
            }
        }
        return 0;
    }

    private class AdapterRoomEdit extends AdapterBase<RoomList, ViewHolderBase> {
        /**
         * Marks only the entry at the given position as checked. indexOf compares by identity
         * because RoomList keeps Object.equals, so each distinct entry matches its own index. All
         * rows are rebound afterwards, even when the data is empty.
         */
        private void setItemChecked(int position) {
            ArrayList<RoomList> datas = getAdapterData();
            if (datas != null && !datas.isEmpty()) {
                for (RoomList Room : datas) {
                    if (datas.indexOf(Room) == position) {
                        Room.setChecked(true);
                    } else {
                        Room.setChecked(false);
                    }
                }
            }
            notifyDataSetChanged();
        }
        @Override
        public void onBindViewHolder(ViewHolderBase viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            RoomList roomList = getItemAt(position);
            TextView textRoomName = (TextView) viewHolder.findViewById(R.id.textRoomName);
            View roomEditLayout = viewHolder.findViewById(R.id.roomEditLayout);
            ImageView viewReduce = (ImageView) viewHolder.findViewById(R.id.viewReduce);
            // Click bindings are redone on every bind, so they always carry the row's current
            // position.
            bindClickListener(viewHolder, viewReduce, position);
            TextView textNumber = (TextView) viewHolder.findViewById(R.id.textNumber);
            ImageView viewAdd =  (ImageView)viewHolder.findViewById(R.id.viewAdd);
            bindClickListener(viewHolder, viewAdd, position);
            textRoomName.setText(HouseRes.getRoomName(roomList.getRoomType(),viewHolder.getConvertView().getContext()));
            // The count shown is looked up by type through getRoomCount rather than read from
            // roomList directly.
            textNumber.setText(String.format(Locale.ENGLISH, "%d", getRoomCount(roomList.getRoomType())));
            // The checked row gets the highlighted border, text colour and button icons; every
            // other row gets the grey set, so only one row looks active at a time.
            if (roomList.isChecked()){
                textRoomName.setBackgroundResource(R.drawable.project_border_room_name_checked);
                textRoomName.setTextColor(Color.parseColor("#00E2C8"));
                roomEditLayout.setBackgroundResource(R.drawable.project_border_room_name_checked);
                viewReduce.setImageResource(R.drawable.edit_house_sub);
                viewAdd.setImageResource(R.drawable.edit_house_add);
                textNumber.setTextColor(Color.parseColor("#333333"));
            }else {
                textRoomName.setBackgroundResource(R.drawable.project_border_room_name_unchecked);
                textRoomName.setTextColor(Color.parseColor("#999999"));
                roomEditLayout.setBackgroundResource(R.drawable.project_border_room_name_unchecked);
                viewReduce.setImageResource(R.drawable.edit_house_sub_unchecked);
                viewAdd.setImageResource(R.drawable.edit_house_add_unchecked);
                textNumber.setTextColor(Color.parseColor("#999999"));
            }
        }
        @Override
        public int getItemLayoutId() {
            return R.layout.dialog_item_edit_room;
        }
    }
    /**
     * Returns the list itself, so later add and reduce clicks show up in it, and any change a
     * caller makes affects the next reduce.
     */
    public ArrayList<Room> getHouseRoomAdded() {
        return houseRoomAdded;
    }

    /**
     * Row model holding a room type, how many rooms of it were added and whether the row is
     * highlighted; the outer class changes count directly.
     */
    public class RoomList implements Checkable{

        private RoomType roomType;

        private int count;

        private boolean isChecked;

        public RoomList(RoomType roomType, int count) {
            this.roomType = roomType;
            this.count = count;
        }

        public RoomType getRoomType() {
            return roomType;
        }

        public void setRoomType(RoomType roomType) {
            this.roomType = roomType;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            isChecked = !isChecked;
        }
    }

    /**
     * Removes at most one added Room of the given type. Example: with two rooms of type T added
     * and T's count at 2, a reduce drops the first T room from houseRoomAdded and sets the count
     * to 1. Once the count reaches 0, a further reduce finds no T room and changes nothing.
     */
    private void roomEditReduce(RoomType roomType) {
        if (adapter != null) {
            for (RoomList roomList : roomLists){
                ListIterator<Room> iterator = houseRoomAdded.listIterator();
                while (iterator.hasNext()){
                    Room houseRoom = iterator.next();
                    // Only the entry of the reduced type can match, and the break stops at the
                    // first matching Room, so the count and the list stay in step.
                    if(houseRoom.getType() == roomType && roomList.getRoomType() == roomType){
                        // A zero count skips the removal, which keeps the count from going
                        // negative.
                        if(roomList.count>0){
                            roomList.count --;
                            adapter.notifyDataSetChanged();
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Appends the room first, then increments the first entry of its type, so the list grows even
     * if no entry has that type.
     */
    private void roomEditAdd(Room houseRoom) {
        if (adapter != null) {
            houseRoomAdded.add(houseRoom);
            for (RoomList roomList : roomLists) {
                if (roomList.getRoomType() == houseRoom.getType()) {
                    roomList.count++;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
