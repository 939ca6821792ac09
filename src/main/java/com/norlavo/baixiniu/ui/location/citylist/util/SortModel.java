/*
 * Mutable city entry that PinyinComparator orders by letter and then name, and that SortAdapter
 * groups by letter.
 */
package com.norlavo.baixiniu.ui.location.citylist.util;

/**
 * 城市列表的一项: 城市 id、名称和它拼音的首字母(A-Z 或 #)
 */
public class SortModel {

    private Long id;
    private String name;
    /**
     * Group key compared with equals by the adapter and the comparator, so it must be set before
     * sorting or binding.
     */
    private String sortLetters;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
