package com.lanlevan.mediameta;

/**
 * One metadata entry (key and value) to write into a video or a picture.
 */
public class MetaItem {
    public String key;
    public String value;

    public MetaItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * An entry needs a non-empty key and a value.
     */
    public boolean isValidate() {
        return key != null && !key.isEmpty() && value != null;
    }
}
