/*
 * Maps RoomType values to localized room names and to room icons, with a checked or unchecked
 * variant for each. A null type gives an empty name and the room_add icon.
 */
package com.norlavo.baixiniu.ui.project;

import android.content.Context;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.house.RoomType;

public class HouseRes {

    /**
     * Types handled by the switch get their string resource. A null type, or any constant not
     * listed, returns the empty string.
     */
    public static String getRoomName(RoomType type, Context context) {
        String name = "";
        if (type != null) {
            switch (type) {
                case BALCONY:
                    name = context.getString(R.string.room_balcony);
                    break;
                case PARLOR:
                    name = context.getString(R.string.room_parlor);
                    break;
                case BEDROOM:
                    name = context.getString(R.string.room_bedroom);
                    break;
                case KITCHEN:
                    name = context.getString(R.string.room_kitchen);
                    break;
                case BATHROOM:
                    name = context.getString(R.string.room_bathroom);
                    break;
            }
        }
        return name;
    }

    /**
     * isChecked picks the checked variant of the icon. A null type returns room_add, and a
     * constant not listed returns 0.
     */
    public static int getRoomImage(RoomType type, boolean isChecked) {
        if (type == null)
            return R.mipmap.room_add;

        switch (type) {
            case BALCONY:
                return isChecked ? R.mipmap.room_balcony_checked : R.mipmap.room_balcony;
            case PARLOR:
                return isChecked ? R.mipmap.room_parlor_checked : R.mipmap.room_parlor;
            case BEDROOM:
                return isChecked ? R.mipmap.room_bedroom_checked : R.mipmap.room_bedroom;
            case KITCHEN:
                return isChecked ? R.mipmap.room_kitchen_checked : R.mipmap.room_kitchen;
            case BATHROOM:
                return isChecked ? R.mipmap.room_bathroom_checked : R.mipmap.room_bathroom;
        }
        return 0;
    }
}
