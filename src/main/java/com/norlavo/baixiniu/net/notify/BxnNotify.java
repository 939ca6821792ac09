/*
 * Carries one system notification with read-only getters and flattens it to a Parcel so it can
 * pass between components. The fields are an id, title, body, cover image, redirect page and
 * creation time. writeToParcel and the Parcel constructor handle these six fields in one fixed
 * order: the id as an int, then five strings. CREATOR rebuilds instances through that constructor.
 */
package com.norlavo.baixiniu.net.notify;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统通知
 */
public class BxnNotify implements Parcelable {

    private int id;// 主键
    private String title;// 标题
    private String content;// 内容
    private String thumb;// 封面图
    private String app_redirect;// 点击后打开的网页
    private String createtime;// 创建时间

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }

    public String getApp_redirect() {
        return app_redirect;
    }

    public String getCreatetime() {
        return createtime;
    }

    public BxnNotify() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.thumb);
        dest.writeString(this.app_redirect);
        dest.writeString(this.createtime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A new field must go at the
     * same position in both methods, or every later field shifts.
     */
    protected BxnNotify(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.thumb = in.readString();
        this.app_redirect = in.readString();
        this.createtime = in.readString();
    }

    public static final Creator<BxnNotify> CREATOR = new Creator<BxnNotify>() {
        @Override
        public BxnNotify createFromParcel(Parcel source) {
            return new BxnNotify(source);
        }

        @Override
        public BxnNotify[] newArray(int size) {
            return new BxnNotify[size];
        }
    };
}
