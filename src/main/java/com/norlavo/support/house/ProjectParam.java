/*
 * Holds one keyed value, either single or an array, whose equality is by key so ProjectBundle can
 * replace entries that share a key.
 */
package com.norlavo.support.house;

import android.text.TextUtils;

public class ProjectParam<T> {
    private String key;
    private T value;
    private T values[];
    private boolean isMust; //是否必须，该参数未使用，需要可以自行扩展

    public ProjectParam(String key, T value, boolean isMust) {
        this.key = key;
        this.value = value;
        this.isMust = isMust;
    }

    /**
     * Leaves value null; ProjectBundle.build reads that as the sign to write an array.
     */
    public ProjectParam(String key, boolean isMust, T... values) {
        this.key = key;
        this.values = values;
        this.isMust = isMust;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public T[] getValues() {
        return values;
    }

    public boolean isMust() {
        return isMust;
    }

    /**
     * Two params with the same non-empty key are equal whatever their values or subclasses;
     * otherwise identity decides.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof ProjectParam){
            ProjectParam projectParam = (ProjectParam) obj;
            if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(projectParam.getKey())){
                return key.equals(projectParam.getKey());
            }
        }
        return super.equals(obj);
    }
}
