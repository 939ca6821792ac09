package com.norlavo.baixiniu.ui.project.house;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups rooms by type and builds count-and-label summaries. Groups keep the order in which each
 * type first appears in the list.
 */
public class RoomUnit {

    /**
     * LinkedHashMap keeps the first-seen order of types. A room with a null type is grouped under
     * a null key, and getRoomName later labels it with an empty string. A null or empty list gives
     * an empty map.
     */
    public static Map<RoomType, ArrayList<Room>> groupByRoomType(ArrayList<Room> rooms) {
        Map<RoomType, ArrayList<Room>> stringListMap = new LinkedHashMap<>();
        if (rooms != null && !rooms.isEmpty()) {
            for (Room room : rooms) {
                ArrayList<Room> roomArrayList;
                if (stringListMap.containsKey(room.getType())) {
                    roomArrayList = stringListMap.get(room.getType());
                } else {
                    roomArrayList = new ArrayList<>();
                    stringListMap.put(room.getType(), roomArrayList);
                }
                roomArrayList.add(room);
            }
        }
        return stringListMap;
    }

    public static String getRoomsInfoByType(ArrayList<Room> rooms, String separate) {
        return getRoomsInfoByType(rooms, separate, 0);
    }

    /**
     * Builds a summary like "2 bedroom 1 kitchen"; queueLen limits the number of room types listed,
     * zero or less lists all of them.
     */
    public static String getRoomsInfoByType(ArrayList<Room> rooms, String separate, int queueLen) {
        // Worked example for rooms [BEDROOM, KITCHEN, BEDROOM] with separate " ": this gives "2 "
        // plus the bedroom label, then "1 " plus the kitchen label. No text is placed between
        // entries. With queueLen 1 the loop breaks after the first entry, because i is 0 and 0 >=
        // 1 - 1.
        Map<RoomType, ArrayList<Room>> listMap = RoomUnit.groupByRoomType(rooms);
        StringBuilder typeStr = new StringBuilder();
        if (!listMap.isEmpty()) {
            int i = 0;
            for (RoomType roomType : listMap.keySet()) {
                typeStr.append(listMap.get(roomType).size())
                        .append(TextUtils.isEmpty(separate) ? "" : separate)
                        .append(RoomType.getRoomName(roomType));
                if (queueLen > 0 && i >= queueLen - 1) {
                    break;
                }
                i++;
            }
        }
        return typeStr.toString();
    }
}
