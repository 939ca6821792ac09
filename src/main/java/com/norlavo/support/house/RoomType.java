package com.norlavo.support.house;

/**
 * projectRoom(RoomType...) sends each name() with its casing as written, e.g. "StorageRoom" beside
 * "BATHROOM".
 */
public enum RoomType {
    BATHROOM,
    BEDROOM,
    KITCHEN,
    PARLOR,
    BALCONY,
    Restaurant,//餐厅
    StorageRoom,//储藏室
    SecondBedroom,//次卧
    StudyRoom,//书房
    Others,//其他
}
