/*
 * Sorts city entries by group letter and puts "#" after every real letter. Entries with the same
 * letter, including two "#" entries, are ordered by name.
 */
package com.norlavo.baixiniu.ui.location.citylist.util;

import java.util.Comparator;

/**
 * 按首字母 A-Z 排序, "#" 排在最后; 同一字母内按名称排序
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 && !other2) {
            return 1;
        }
        if (other2 && !other1) {
            return -1;
        }
        // sortLetters and name must be non-null here, or compareTo throws NullPointerException.
        int result = l1.compareTo(l2);
        if (result != 0) {
            return result;
        }
        return o1.getName().compareTo(o2.getName());
    }
}
