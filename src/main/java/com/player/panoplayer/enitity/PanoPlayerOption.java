/*
 * Carries one player option as a key and a string value, along with the option type and a value
 * type that records whether the value came in as text or as a long; isValidate checks that each
 * field is set and that key and value are not empty.
 */
package com.player.panoplayer.enitity;

import android.text.TextUtils;

public class PanoPlayerOption{

    public PanoPlayerOptionType optionType;

    public String key;

    public String value;

    public Class optionValueType;

    public PanoPlayerOption(PanoPlayerOptionType optionType, String key, String value){
        this.optionType = optionType;
        this.key = key;
        this.value = value;
        this.optionValueType = String.class;
    }

    public PanoPlayerOption(PanoPlayerOptionType optionType, String key, long value){
        this.optionType = optionType;
        this.key = key;
        // A long is stored as its decimal text, so 30 becomes "30", and optionValueType stays Long
        // so that isLongValue can tell it apart from a string option.
        this.value = String.valueOf(value);
        this.optionValueType = Long.class;
    }

    public int getOptionType(){
        // The type crosses as its ordinal, so the number depends on the declaration order of
        // PanoPlayerOptionType.
        return optionType.ordinal();
    }

    public boolean isLongValue(){
        return optionValueType == Long.class;
    }

    public boolean isValidate(){
        if (this.optionType == null){
            return false;
        }

        if (this.key == null || TextUtils.isEmpty(key)){
            return false;
        }

        if (this.optionValueType == null){
            return false;
        }

        if (this.value == null || TextUtils.isEmpty(value)){
            return false;
        }

        return true;
    }

}
