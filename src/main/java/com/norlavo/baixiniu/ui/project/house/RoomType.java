/*
 * Room kinds with lookups from name to constant, and from constant to an icon or a localized
 * label. The constant names mix upper case and camel case, and getRoomTypeByName matches them
 * exactly. getRoomImage picks a normal or checked icon. getRoomName reads the label through the
 * application context. Null input is handled by every helper: getRoomTypeByName returns null,
 * getRoomImage returns the bedroom icons, and getRoomName returns an empty string.
 */
package com.norlavo.baixiniu.ui.project.house;

import android.content.Context;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.app.DTBaseApplication;

public enum RoomType {
    BATHROOM, BEDROOM, KITCHEN, PARLOR, BALCONY, Restaurant, StorageRoom, SecondBedroom, StudyRoom, Entrance,
    Others, Aisle;

    /**
     * This works like valueOf but returns null instead of throwing. The match is case-sensitive,
     * so "Bedroom" or "kitchen" gives null, while "BEDROOM" and "StudyRoom" match.
     */
    public static RoomType getRoomTypeByName(String name) {
        if (name == null) {
            return null;
        }
        RoomType roomType = null;
        switch (name) {
            case "BATHROOM":
                roomType = BATHROOM;
                break;
            case "BEDROOM":
                roomType = BEDROOM;
                break;
            case "KITCHEN":
                roomType = KITCHEN;
                break;
            case "PARLOR":
                roomType = PARLOR;
                break;
            case "BALCONY":
                roomType = BALCONY;
                break;
            case "Restaurant":
                roomType = Restaurant;
                break;
            case "StorageRoom":
                roomType = StorageRoom;
                break;
            case "SecondBedroom":
                roomType = SecondBedroom;
                break;
            case "StudyRoom":
                roomType = StudyRoom;
                break;
            case "Entrance":
                roomType = Entrance;
                break;
            case "Others":
                roomType = Others;
                break;
            case "Aisle":
                roomType = Aisle;
                break;
		default:
			break;
        }
        return roomType;
    }

    /**
     * Others and a null type share the bedroom icons with BEDROOM. For BEDROOM,
     * getRoomImage(BEDROOM, true) returns room_bedroom_checked.
     */
    public static int getRoomImage(RoomType roomType, boolean isActive) {
        if (roomType == null) {
            return !isActive ? R.mipmap.room_bedroom : R.mipmap.room_bedroom_checked;
        }
        switch (roomType) {
            case BATHROOM:
                return isActive ? R.mipmap.room_bathroom_checked : R.mipmap.room_bathroom;
            case BEDROOM:
                return !isActive ? R.mipmap.room_bedroom : R.mipmap.room_bedroom_checked;
            case KITCHEN:
                return isActive ? R.mipmap.room_kitchen_checked : R.mipmap.room_kitchen;
            case PARLOR:
                return isActive ? R.mipmap.room_parlor_checked : R.mipmap.room_parlor;
            case BALCONY:
                return isActive ? R.mipmap.room_balcony_checked : R.mipmap.room_balcony;
            case Restaurant:
                return isActive ? R.mipmap.room_restaurant_checked : R.mipmap.room_restaurant;
            case StorageRoom:
                return isActive ? R.mipmap.room_storageroom_checked : R.mipmap.room_storageroom;
            case SecondBedroom:
                return isActive ? R.mipmap.room_second_bedroom_checked : R.mipmap.room_second_bedroom;
            case StudyRoom:
                return isActive ? R.mipmap.room_studyroom_checked : R.mipmap.room_studyroom;
            case Entrance:
                return isActive ? R.mipmap.room_entrance_checked : R.mipmap.room_entrance;
            case Others:
                return !isActive ? R.mipmap.room_bedroom : R.mipmap.room_bedroom_checked;
            case Aisle:
                return isActive ? R.mipmap.room_aisle_checked : R.mipmap.room_aisle;
        }
        // Every constant has a case above, so 0 is only returned for a constant added without one.
        return 0;
    }

    /**
     * A label of "" is returned for null, so callers can append it without a null check.
     */
    public static String getRoomName(RoomType roomType) {
        if (roomType == null) {
            return "";
        }
        String roomName = "";
        Context appContext = DTBaseApplication.getAppContext();
        switch (roomType) {
            case BATHROOM:
                roomName = appContext.getString(R.string.room_bathroom);
                break;
            case BEDROOM:
                roomName = appContext.getString(R.string.room_bedroom);
                break;
            case KITCHEN:
                roomName = appContext.getString(R.string.room_kitchen);
                break;
            case PARLOR:
                roomName = appContext.getString(R.string.room_parlor);
                break;
            case BALCONY:
                roomName = appContext.getString(R.string.room_balcony);
                break;
            case Restaurant:
                roomName = appContext.getString(R.string.room_restaurant);
                break;
            case StorageRoom:
                roomName = appContext.getString(R.string.room_storageRoom);
                break;
            case SecondBedroom:
                roomName = appContext.getString(R.string.room_secondBedroom);
                break;
            case StudyRoom:
                roomName = appContext.getString(R.string.room_studyRoom);
                break;
            case Entrance:
                roomName = appContext.getString(R.string.room_entrance);
                break;
            case Others:
                roomName = appContext.getString(R.string.room_others);
                break;
            case Aisle:
                roomName = appContext.getString(R.string.room_aisle);
                break;
		default:
			break;
        }
        return roomName;
    }
}
