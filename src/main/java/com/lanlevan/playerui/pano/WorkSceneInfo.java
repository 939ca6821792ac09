package com.lanlevan.playerui.pano;

/**
 * 多场景作品中的一个场景
 */
public class WorkSceneInfo {

    private String name;
    private String thumbUrl;
    private String title;
    private boolean videoScene;
    private boolean checked;

    public WorkSceneInfo(String name, String thumbUrl, String title, boolean videoScene) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.title = title;
        this.videoScene = videoScene;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVideoScene() {
        return videoScene;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
