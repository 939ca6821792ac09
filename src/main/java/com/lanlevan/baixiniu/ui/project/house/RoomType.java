/*
 * Enumerates the room kinds a house can hold and maps each one to a localized display name from
 * string resources.
 */
package com.lanlevan.baixiniu.ui.project.house;

import android.content.Context;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.app.DTBaseApplication;

/**
 * Package Name: com.lanlevan.baixiniu.ui.project.house
 * Description: 房间类型
 * <p>
 */
public enum RoomType {
    /**
     * 卫生间
     */
    BATHROOM,
    /**
     * 卧室
     */
    BEDROOM,
    /**
     * 厨房
     */
    KITCHEN,
    /**
     * 客厅
     */
    PARLOR,
    /**
     *  阳台
     * */
    BALCONY;

    /**
     * Looks the name up through the application context, so DTBaseApplication must already hold a
     * context. A null type yields an empty string, and the default branch keeps the empty initial
     * value for any constant not listed.
     */
    public static String getStr(RoomType roomType) {
        if(roomType == null){
            return "";
        }
        String str = "";
        Context context = DTBaseApplication.getAppContext();
        switch (roomType) {
            case BATHROOM:
                str = context.getString(R.string.room_bathroom);
                break;
            case BEDROOM:
                str = context.getString(R.string.room_bedroom);
                break;
            case KITCHEN:
                str = context.getString(R.string.room_kitchen);
                break;
            case PARLOR:
                str = context.getString(R.string.room_parlor);
                break;
            case BALCONY:
                str = context.getString(R.string.room_balcony);
                break;
            default:
                break;
        }
        return str;
    }
}
