/*
 * Row entity for the local house table: one record per house, holding the database key and the
 * whole house serialized as a JSON string.
 */
package com.lanlevan.baixiniu.ui.project.house.db;

/**
 * Package Name: com.lanlevan.baixiniu.ui.project.house.db
 * Description: GreenDao Entity
 * <p>
 */


public class HouseData {
    /**
     * Boxed so it can be null before the record has a key.
     */
    private Long id;//数据表记录ID
    private String houseJson;//房屋信息json
    public HouseData(Long id, String houseJson) {
        this.id = id;
        this.houseJson = houseJson;
    }
    public HouseData() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getHouseJson() {
        return this.houseJson;
    }
    public void setHouseJson(String houseJson) {
        this.houseJson = houseJson;
    }
}
