/*
 * Carries what to share and to which platform, all fixed by the constructor, and later the outcome
 * of the share. The result starts null and is filled through setShareResult, which returns this so
 * the call chains; onlySharePhoto works out from the link and image fields whether the share is
 * image-only.
 */
package com.lanlevan.dtshare.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 分享的内容: 平台、标题、描述、图片、链接, 以及分享结果
 */
public class DTShareContent {

    private int share_media;
    private String shareTitle;
    private String shareDescription;
    private String shareImageUrl;
    private String shareTargetUrl;
    private Bitmap shareBitmap;
    /**
     * Null until setShareResult runs; readers of a finished share look here for the outcome.
     */
    private DTShareResult shareResult;

    /**
     * @param share_media      分享平台 {@link ShareMedia}
     * @param shareTitle       标题
     * @param shareDescription 描述
     * @param shareImageUrl    图片地址(网络或本地文件)
     * @param shareTargetUrl   链接地址
     */
    public DTShareContent(int share_media, String shareTitle, String shareDescription, String shareImageUrl, String shareTargetUrl) {
        this.share_media = share_media;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareImageUrl = shareImageUrl;
        this.shareTargetUrl = shareTargetUrl;
    }

    public int getShare_media() {
        return share_media;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public String getShareTargetUrl() {
        return shareTargetUrl;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    /**
     * 没有链接只有图片时为纯图分享
     */
    public boolean onlySharePhoto() {
        // TextUtils.isEmpty treats null and "" alike: a null link with image URL "a.jpg" gives
        // true, while any non-empty link gives false whatever the image fields hold.
        return TextUtils.isEmpty(shareTargetUrl) && (shareBitmap != null || !TextUtils.isEmpty(shareImageUrl));
    }

    public DTShareResult getShareResult() {
        return shareResult;
    }

    public DTShareContent setShareResult(DTShareResult shareResult) {
        this.shareResult = shareResult;
        return this;
    }
}
