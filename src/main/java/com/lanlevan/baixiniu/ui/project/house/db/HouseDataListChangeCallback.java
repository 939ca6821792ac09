package com.lanlevan.baixiniu.ui.project.house.db;

import com.lanlevan.baixiniu.ui.project.house.House;

/**
 * Package Name: com.lanlevan.baixiniu.ui.project.house.db
 * Description: 房间数据改变回调
 * <p>
 */
public interface HouseDataListChangeCallback {
    /**
     * 数据增加回调
     */
    void onHouseAdded(House house);

    /**
     * 数据修改回调
     */
    void onHouseUpdate(House house);

    /**
     * 数据删除回调
     */
    void onHouseDel(House house);
}
