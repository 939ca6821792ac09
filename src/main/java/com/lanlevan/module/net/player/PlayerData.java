/*
 * Plain holder for one work's play data: id, title, thumbnail, picmode code, paths, quality,
 * device, calibration and the data source. FileInfo, PlaySourceInfo and UserLike extend it, and
 * setPlayerData copies these fields from another instance.
 */
package com.lanlevan.module.net.player;

/**
 * 作品数据 (服务器返回)
 */
public class PlayerData {

    /**
     * PlaySourceInfo parcels this as its ordinal, so the declaration order is part of the stored
     * format.
     */
    public enum DataSource {
        Net, Local, Live, Camera
    }

    private long id;
    private String title;
    private String thumburl;
    private int picmode;
    private String app_config;
    private String html5_path;
    private String original;
    /**
     * Starts at -1 rather than 0, so a quality that was never set differs from quality 0.
     */
    private int default_quality = -1;
    private int device;
    private String calibration;
    /**
     * Null when unset; PlaySourceInfo writes null as -1.
     */
    private DataSource source;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public int getPicMode() {
        return picmode;
    }

    public void setPicmode(int picmode) {
        this.picmode = picmode;
    }

    public String getApp_config() {
        return app_config;
    }

    public void setApp_config(String app_config) {
        this.app_config = app_config;
    }

    public String getHtml5_path() {
        return html5_path;
    }

    public void setHtml5_path(String html5_path) {
        this.html5_path = html5_path;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public int getDefault_quality() {
        return default_quality;
    }

    public void setDefault_quality(int default_quality) {
        this.default_quality = default_quality;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getCalibration() {
        return calibration;
    }

    public void setCalibration(String calibration) {
        this.calibration = calibration;
    }

    public DataSource getSource() {
        return source;
    }

    public void setSource(DataSource source) {
        this.source = source;
    }

    /**
     * 复制作品数据
     */
    public void setPlayerData(PlayerData data) {
        // Copies only the fields declared here, one by one; subclass fields such as a FileInfo's
        // path stay untouched. Strings and the enum are immutable, so copying their references is
        // enough. A null argument throws NullPointerException.
        id = data.id;
        title = data.title;
        thumburl = data.thumburl;
        picmode = data.picmode;
        app_config = data.app_config;
        html5_path = data.html5_path;
        original = data.original;
        default_quality = data.default_quality;
        device = data.device;
        calibration = data.calibration;
        source = data.source;
    }
}
