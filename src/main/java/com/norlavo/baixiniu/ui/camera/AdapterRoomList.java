/*
 * Shows Room entries as tiles in a list. The tile image depends on the room type and checked
 * state, and a room with a null type is drawn as an "add" tile. setItemChecked keeps one room
 * checked at a time. The delete-mode flag shows a delete icon on the checked room instead of its
 * status markers. Otherwise a corner marker reflects the room's files: none without a source
 * image, the image marker with a source image but no obj file, and the text marker when both
 * exist.
 */
package com.norlavo.baixiniu.ui.camera;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomOBJ;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.lanlevan.module.ui.adapter.AdapterBase;
import com.lanlevan.module.ui.adapter.ViewHolderBase;

import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import java.util.ArrayList;

/**
 * 项目编辑列表适配器.
 */
public class AdapterRoomList extends AdapterBase<Room, ViewHolderBase> {

    /**
     * Delete mode. The delete icon appears only on a room that is also checked, and the setter
     * redraws all rows.
     */
    private boolean showDelImage = false;

    public void setShowDelImage(boolean showDelImage) {
        this.showDelImage = showDelImage;
        notifyDataSetChanged();

    }

    /**
     * Checks the room whose list index equals `position` and unchecks every other one. A position
     * outside the list leaves all rooms unchecked. Null or empty data changes nothing, but the
     * list is still redrawn.
     */
    public void setItemChecked(int position) {
        ArrayList<Room> data = getAdapterData();
        if (data != null && !data.isEmpty()) {
            for (Room room : data) {
                if (data.indexOf(room) == position) {
                    room.setChecked(true);
                } else {
                    room.setChecked(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_list_project_edit_room;
    }

    @Override
    public void onBindViewHolder(ViewHolderBase viewHolder, int position) {
        final Room room = getItemAt(position);
        RoomType roomType = room.getType();
        boolean checked = room.isChecked();
        ImageView imageViewRoom = (ImageView) viewHolder.findViewById(R.id.roomImage);
        imageViewRoom.setImageResource(RoomType.getRoomImage(roomType, checked));
        // Click and long-click listeners are attached to the room image, not to the whole row.
        bindLongClickListener(viewHolder, imageViewRoom, position);
        bindClickListener(viewHolder, imageViewRoom, position);

        TextView textViewRightTop = (TextView) viewHolder.findViewById(R.id.textViewRightTop);
        ImageView imageViewRightTop = (ImageView) viewHolder.findViewById(R.id.imageViewRightTop);
        TextView textViewRoomName = (TextView) viewHolder.findViewById(R.id.textViewRoomName);
        FrameLayout frameLayout = (FrameLayout) viewHolder.findViewById(R.id.frameLayout);
        ImageView imageDel = (ImageView) viewHolder.findViewById(R.id.imageDel);

        textViewRoomName.setText(room.getTypeName());
        // A null type marks the "add" tile, handled in the last branch.
        if (roomType != null) {
            // In delete mode the checked room shows only the delete icon, and both corner markers
            // are hidden.
            if (showDelImage && checked) {
                imageDel.setVisibility(View.VISIBLE);
                imageViewRightTop.setVisibility(View.INVISIBLE);
                textViewRightTop.setVisibility(View.INVISIBLE);
            } else {
                imageDel.setVisibility(View.INVISIBLE);
                RoomOBJ roomOBJ = room.getRoomOBJ();
                // Without a RoomOBJ, or without a source image path, no corner marker is shown. A
                // source image without an obj file shows the image marker, and having both shows
                // the text marker.
                if (roomOBJ != null) {
                    BxnUploadFile srcImageFile = roomOBJ.getSrcImageFile();
                    if (srcImageFile == null || TextUtils.isEmpty(srcImageFile.getAbsolutePath())) {
                        imageViewRightTop.setVisibility(View.INVISIBLE);
                        textViewRightTop.setVisibility(View.INVISIBLE);
                    } else {
                        BxnUploadFile objFile = roomOBJ.getObjFile();
                        if (objFile == null || TextUtils.isEmpty(objFile.getAbsolutePath())) {
                            imageViewRightTop.setVisibility(View.VISIBLE);
                            textViewRightTop.setVisibility(View.INVISIBLE);
                        } else {
                            imageViewRightTop.setVisibility(View.INVISIBLE);
                            textViewRightTop.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    imageViewRightTop.setVisibility(View.INVISIBLE);
                    textViewRightTop.setVisibility(View.INVISIBLE);
                }
            }

            // Only the checked room shows its name, together with the checked border drawable.
            if (checked) {
                textViewRoomName.setVisibility(View.VISIBLE);
                frameLayout.setBackgroundResource(R.drawable.project_background_room_border_checked);
            } else {
                textViewRoomName.setVisibility(View.INVISIBLE);
                frameLayout.setBackgroundResource(R.drawable.project_background_room_border_unchecked);
            }
        } else {
            // Replaces the type image set above. GONE, rather than INVISIBLE, keeps the empty name
            // from taking space on the add tile.
            imageViewRoom.setImageResource(R.mipmap.room_add);

            textViewRoomName.setVisibility(View.GONE);
            frameLayout.setBackgroundResource(R.drawable.project_background_room_border_unchecked);
            imageViewRightTop.setVisibility(View.INVISIBLE);
            textViewRightTop.setVisibility(View.INVISIBLE);
            imageDel.setVisibility(View.INVISIBLE);
        }
    }
}
