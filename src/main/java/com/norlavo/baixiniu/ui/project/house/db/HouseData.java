/*
 * Holds one stored house row: the table key and the whole house serialized to JSON, which
 * HouseNativeManager writes and parses with Gson.
 */
package com.norlavo.baixiniu.ui.project.house.db;

/**
 * 户型的Bean类
 */
public class HouseData {

    private Long id;

    private String houseJson;

    public HouseData(Long id, String houseJson) {
        this.id = id;
        this.houseJson = houseJson;
    }

    public HouseData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHouseJson() {
        return houseJson;
    }

    public void setHouseJson(String houseJson) {
        this.houseJson = houseJson;
    }
}
