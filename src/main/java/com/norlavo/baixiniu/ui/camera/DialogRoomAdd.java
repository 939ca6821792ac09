/*
 * Lets the user pick room types from a three-column grid and raise or lower how many of each to
 * add, collecting every added Room in houseRoomAdded. The grid starts with eleven preset types at
 * count zero, and addHouseInLast appends further named rows with count one. One row is selected at
 * a time, tracked by indexChecked. The add and reduce buttons outside the grid act on that row,
 * while the same buttons inside a cell first select that cell. Each change updates the row's
 * count, the adapter and the textNumberRoom label, and OK, Cancel and the self-named action are
 * simply passed to the listener.
 */
package com.norlavo.baixiniu.ui.camera;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.app.App;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.widget.GridDividerItemDecoration;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.AdapterItemClickListener;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

public class DialogRoomAdd extends DTDialog implements AdapterItemClickListener, View.OnClickListener {

    /**
     * May be null; every click handler checks it before calling.
     */
    private OnClickRoomEditListener onClickRoomEditListener;
    /**
     * Rooms added through this dialog, one entry per unit counted; reducing removes matching
     * entries, and callers read the list through getHouseRoomAdded.
     */
    private ArrayList<Room> houseRoomAdded = new ArrayList<>();
    private AdapterRoomEdit adapter;
    /**
     * Position of the selected row; it starts at 0, so the first preset is selected when the
     * dialog opens, and the outer add and reduce buttons use it.
     */
    private int indexChecked;

    /**
     * The dialog only forwards these presses and does nothing else with them itself.
     */
    public interface OnClickRoomEditListener {
        void onClickRoomEditOK();

        void onClickRoomEditCancel();

        void onClickRoomSelfNamed();
    }

    public DialogRoomAdd(Context context) {
        super(context);
        setWidthPercentage(0.85f);
        View view = View.inflate(context, R.layout.dialog_room_edit, null);
        setView(view);
        RecyclerView  recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.addItemDecoration(new GridDividerItemDecoration(DTUtils.dpToPxInt(context, 15), Color.WHITE));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new AdapterRoomEdit();
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Presets carry an empty Room name and count 0; their label comes from the type through
        // getName.
        ArrayList<DialogRoomAdd.RoomList> addRooms = new ArrayList<>();
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.BEDROOM, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.SecondBedroom, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.PARLOR, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.BATHROOM, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.KITCHEN, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.BALCONY, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.StudyRoom, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.Restaurant, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.StorageRoom, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.Entrance, 0));
        addRooms.add(new DialogRoomAdd.RoomList(RoomType.Aisle, 0));
        adapter.itemInserted(addRooms);
        adapter.setItemClickListener(this);
        // Runs after insertion so that row 0 exists to be marked checked and its count shown.
        setItemChecked(indexChecked);

        view.findViewById(R.id.viewCancel).setOnClickListener(this);
        view.findViewById(R.id.viewOk).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.viewReduce)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.viewAdd)).setOnClickListener(this);
        View selfAction = view.findViewById(R.id.selfAction);
        selfAction.setOnClickListener(this);
        // The self-named action is hidden when App.PersonalVersion is set.
        if (App.PersonalVersion) {
            selfAction.setVisibility(View.GONE);
        } else {
            selfAction.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickRoomEditListener(OnClickRoomEditListener onClickRoomEditListener) {
        this.onClickRoomEditListener = onClickRoomEditListener;
    }

    /**
     * Appends a row for room with count 1, records room in houseRoomAdded and returns true, but
     * returns false without changes if a row already shows room.getName() as its label. If the
     * grid has no rows, nothing is added yet true is still returned. When room is checked, the new
     * row becomes the selected one, so the count label shows 1.
     */
    public boolean addHouseInLast(Room room) {
        if (adapter != null && adapter.getItemCount() > 0) {
            ArrayList<RoomList> data = adapter.getAdapterData();
            for (RoomList roomList : data) {
                // Rows with an empty label are skipped in this duplicate check.
                if (!TextUtils.isEmpty(roomList.getName()) && roomList.getName().equals(room.getName())) {
                    return false;
                }
            }
            RoomList roomList = new RoomList(room.getType(), room.getName(), 1);
            adapter.itemInserted(roomList);
            adapter.notifyDataSetChanged();
            houseRoomAdded.add(room);
            if (room.isChecked()) {
                setItemChecked(adapter.getIndexInList(roomList));
            }
        }
        return true;
    }

    /**
     * Selects the row at position, unchecks all others and shows that row's count in
     * textNumberRoom; the label is left unchanged when getItemAt returns null.
     */
    private void setItemChecked(int position) {
        indexChecked = position;
        adapter.setItemChecked(position);
        RoomList item = adapter.getItemAt(position);
        if (item != null) {
            TextView textView = (TextView) findViewById(R.id.textNumberRoom);
            textView.setText(String.valueOf(getRoomCount(item.getName())));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewCancel:
                if (onClickRoomEditListener != null) {
                    onClickRoomEditListener.onClickRoomEditCancel();
                }
                break;
            case R.id.viewOk:
                if (onClickRoomEditListener != null) {
                    onClickRoomEditListener.onClickRoomEditOK();
                }
                break;
            case R.id.viewAdd:
                // Acts on the selected row: a new unchecked Room named after the row's label, with
                // its type, is counted.
                roomEditAdd(new Room(false, adapter.getItemAt(indexChecked).getName(), null, adapter.getItemAt(indexChecked).getRoomType()));
                break;
            case R.id.viewReduce:
                roomEditReduce(adapter.getItemAt(indexChecked).getName());
                break;
            case R.id.selfAction:
                if (onClickRoomEditListener != null) {
                    onClickRoomEditListener.onClickRoomSelfNamed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selection happens before the add or reduce handling, so indexChecked and the label follow
     * the tapped cell; a tap elsewhere in the cell only selects it.
     */
    @Override
    public void onItemClickListener(ViewHolderBase holder, View view, int position) {
        setItemChecked(position);
        switch (view.getId()) {
            case R.id.viewReduce:
                roomEditReduce(adapter.getItemAt(position).getName());
                break;
            case R.id.viewAdd:
                roomEditAdd(new Room(false, adapter.getItemAt(position).getName(), null, adapter.getItemAt(position).getRoomType()));
                break;
            default:
                break;
        }
    }

    public ArrayList<Room> getHouseRoomAdded() {
        return houseRoomAdded;
    }

    /**
     * Returns the count of the first row whose label equals name, or 0 when nothing matches or the
     * grid is empty; with duplicate labels, later rows are never reached.
     */
    private int getRoomCount(String name) {
        if (adapter != null && adapter.getItemCount() > 0) {
            ArrayList<RoomList> data = adapter.getAdapterData();
            for (RoomList item : data) {
                if (item.getName().equals(name)) {
                    return item.getCount();
                }
            }
        }
        return 0;
    }

    /**
     * Lowers by one the count of each row labelled room whose count is above zero, provided a Room
     * with that name is still recorded, and removes one such Room per row. For example, a row at 2
     * with two recorded rooms ends at 1 with one left. A row already at 0 stays at 0 and the list
     * is untouched.
     */
    private void roomEditReduce(String room) {
        RoomList itemNeedReduce = null;
        if (adapter != null) {
            ArrayList<RoomList> data = adapter.getAdapterData();
            for (RoomList item : data) {
                ListIterator<Room> rooms = houseRoomAdded.listIterator();
                while (rooms.hasNext()) {
                    Room next = rooms.next();
                    if (next.getName().equals(room) && item.getName().equals(room) && item.getCount() > 0) {
                        itemNeedReduce = item;
                        itemNeedReduce.setCount(itemNeedReduce.getCount() - 1);
                        adapter.notifyDataSetChanged();
                        // Removing through the iterator avoids a ConcurrentModificationException;
                        // the break limits each row to one removal.
                        rooms.remove();
                        break;
                    }
                }
            }
        }
        TextView preRoom = (TextView) findViewById(R.id.textNumberRoom);
        preRoom.setText(String.valueOf(getRoomCount(room)));
    }

    /**
     * Records room in houseRoomAdded even when no row matches. It then raises by one the count of
     * the first row whose underlying Room name equals room's name, and refreshes the label with
     * the count for that name.
     */
    private void roomEditAdd(Room room) {
        if (adapter != null) {
            houseRoomAdded.add(room);
            ArrayList<RoomList> data = adapter.getAdapterData();
            for (RoomList item : data) {
                if (item.getRoom().getName().equals(room.getName())) {
                    item.setCount(1 + item.getCount());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        TextView preRoom = (TextView) findViewById(R.id.textNumberRoom);
        preRoom.setText(String.valueOf(getRoomCount(room.getName())));
    }

    /**
     * Grid adapter over RoomList rows; selection and counts live in the RoomList objects, so any
     * change must be followed by a notify call to redraw.
     */
    private class AdapterRoomEdit extends AdapterBase<RoomList, ViewHolderBase> {
        @Override
        public int getItemLayoutId() {
            return R.layout.dialog_item_edit_room;
        }

        @Override
        public ViewHolderBase onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each cell gets a fixed size of 75 by 40 dp, whatever the column width.
            int width = DTUtils.dpToPxInt(viewGroup.getContext(), 75);
            int height = DTUtils.dpToPxInt(viewGroup.getContext(), 40);
            return super.onCreateViewHolder(viewGroup, i).setViewHolderSize(width, height);
        }

        @Override
        public void onBindViewHolder(ViewHolderBase viewHolderBase, int i) {
            super.onBindViewHolder(viewHolderBase, i);

            RoomList roomList = getItemAt(i);
            TextView textView = (TextView) viewHolderBase.findViewById(R.id.textRoomName);
            View roomFrame = viewHolderBase.findViewById(R.id.roomItemFrame);
            TextView textNumber = (TextView) viewHolderBase.findViewById(R.id.textNumber);
            textView.setText(roomList.getName());
            // The count is looked up by label, so rows sharing a label show the same first-match
            // count; for example, a count of 3 renders as x3, while 0 hides the badge.
            int count = getRoomCount(roomList.getName());
            if (count > 0) {
                textNumber.setText(String.format(Locale.ENGLISH, "x%d", count));
                textNumber.setVisibility(View.VISIBLE);
            } else {
                textNumber.setVisibility(View.GONE);
            }
            // The checked row uses the accent colour and the checked border; every other row uses
            // grey and the unchecked border.
            if (roomList.isChecked()) {
                textView.setTextColor(Color.parseColor("#00E2C8"));
                roomFrame.setBackgroundResource(R.drawable.project_border_room_name_checked);
                textNumber.setTextColor(Color.parseColor("#00E2C8"));
            } else {
                textView.setTextColor(Color.parseColor("#999999"));
                roomFrame.setBackgroundResource(R.drawable.project_border_room_name_unchecked);
                textNumber.setTextColor(Color.parseColor("#999999"));
            }

        }

        /**
         * Marks only the row at position as checked, so an out-of-range position leaves every row
         * unchecked. indexOf finds rows by equals, and RoomList keeps Object's identity equals, so
         * each row matches its own index.
         */
        private void setItemChecked(int position) {
            ArrayList<RoomList> datas = getAdapterData();
            if (datas != null && !datas.isEmpty()) {
                for (RoomList data : datas) {
                    if (datas.indexOf(data) == position) {
                        data.setChecked(true);
                    } else {
                        data.setChecked(false);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One grid row: a Room holding the type and name, how many of it are counted, and whether it
     * is the selected row.
     */
    public class RoomList implements Checkable {
        private Room room;
        private int count;
        private boolean isChecked;

        /**
         * Creates a row with an empty Room name; the presets use this form.
         */
        public RoomList(RoomType typeId, int count) {
            this(typeId, "", count);
        }

        public RoomList(RoomType typeId, String name, int count) {
            room = new Room();
            setRoomType(typeId);
            setRoomName(name);
            setCount(count);

        }

        public Room getRoom() {
            return room;
        }

        public RoomType getRoomType() {
            return room.getType();
        }

        public void setRoomName(String name) {
            room.setName(name);
        }

        /**
         * Returns the type name from the Room, not the name set through setRoomName; the dialog's
         * label matching and display go through this value.
         */
        public String getName() {
            return room.getTypeName();
        }

        public void setRoomType(RoomType typeId) {
            room.setType(typeId);
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public void setChecked(boolean checked) {
            this.isChecked = checked;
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

}
