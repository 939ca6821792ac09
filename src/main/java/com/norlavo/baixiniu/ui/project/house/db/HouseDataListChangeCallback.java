/*
 * Receives the House after HouseNativeManager saves a new one, updates a stored one or deletes
 * one.
 */
package com.norlavo.baixiniu.ui.project.house.db;

import com.norlavo.baixiniu.ui.project.house.House;

/**
 * 户型数据回调
 */
public interface HouseDataListChangeCallback {
    void onHouseAdded(House house);
    void onHouseUpdate(House house);
    void onHouseDel(House house);
}
