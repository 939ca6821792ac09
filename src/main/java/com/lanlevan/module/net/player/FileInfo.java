/*
 * Play data extended with a local file's path, name, size, timing and an extra Bundle; the file
 * path alone decides identity.
 */
package com.lanlevan.module.net.player;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 本地文件作品
 */
public class FileInfo extends PlayerData {

    private String filePath;
    private String fileName;
    private int width;
    private int height;
    private long time;
    private long duration;
    private Bundle bundle;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    // 同一路径即同一文件
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileInfo)) {
            return false;
        }
        // Only filePath counts, so inherited play data, size and the Bundle are ignored. Two null
        // paths compare equal, and because instanceof accepts subclasses, a PlaySourceInfo equals
        // a FileInfo with the same path.
        return TextUtils.equals(filePath, ((FileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the path alone, with 0 for null, so objects equal by path get
        // the same hash code.
        return filePath == null ? 0 : filePath.hashCode();
    }
}
