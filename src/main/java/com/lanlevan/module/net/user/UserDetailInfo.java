/*
 * Extends the basic user record with work counts, credit and an optional background image, and
 * keeps them parcelable. checkUpdateFrom merges a newer record into this one field by field and
 * reports whether anything changed. It calls the parent for the shared fields and Background for
 * the image.
 */
package com.lanlevan.module.net.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetailInfo extends UserInfo {

    private int pano_count;
    private int video_count;
    private int jianji_count;
    private int credit;
    // 背景图片对象
    private Background background;


    /**
     * Copies the base fields; counts and credit start at 0 and background at null.
     */
    public UserDetailInfo(UserInfo userInfo) {
        super(userInfo);
    }

    public int getCredit() {
        return credit;
    }

    public int getWorkCount() {
        // Total works is the sum of the three counts, e.g. 3 + 2 + 1 gives 6.
        return pano_count + video_count + jianji_count;
    }

    // 背景缩略图 uri
    public String getBackgroundThumb() {
        // No background means no thumbnail, so null is returned.
        if (null == background) {
            return null;
        }
        return background.getThumb();
    }

    /**
     * The argument must be non-null; each count or credit that differs is copied in and marks an
     * update.
     */
    public boolean checkUpdateFrom(UserDetailInfo userDetailInfo) {

        boolean isUpdate = super.checkUpdateFrom(userDetailInfo);

        if (pano_count != userDetailInfo.pano_count) {
            pano_count = userDetailInfo.pano_count;
            isUpdate = true;
        }
        if (video_count != userDetailInfo.video_count) {
            video_count = userDetailInfo.video_count;
            isUpdate = true;
        }
        if (jianji_count != userDetailInfo.jianji_count) {
            jianji_count = userDetailInfo.jianji_count;
            isUpdate = true;
        }
        if (credit != userDetailInfo.credit) {
            credit = userDetailInfo.credit;
            isUpdate = true;
        }
        // When either side has no background, a change counts only if the references differ, and
        // the incoming one, possibly null, replaces this one; two nulls give no change.
        if (background == null || userDetailInfo.background == null) {
            isUpdate |= background != userDetailInfo.background;
            background = userDetailInfo.background;
            return isUpdate;
        }
        // The background check runs first so its fields are copied even when isUpdate is already
        // true; with isUpdate first, || would skip it.
        return background.checkUpdateFrom(userDetailInfo.background) || isUpdate;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then the four ints and the background; the parcel constructor must
        // read them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pano_count);
        dest.writeInt(this.video_count);
        dest.writeInt(this.jianji_count);
        dest.writeInt(this.credit);
        dest.writeParcelable(this.background, flags);
    }

    protected UserDetailInfo(Parcel in) {
        super(in);
        this.pano_count = in.readInt();
        this.video_count = in.readInt();
        this.jianji_count = in.readInt();
        this.credit = in.readInt();
        this.background = in.readParcelable(Background.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserDetailInfo> CREATOR = new Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel source) {
            return new UserDetailInfo(source);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };

    /**
     * 背景
     */
    public static class Background implements Parcelable {

        private String thumb;
        private String app_config;

        public String getThumb() {
            return thumb;
        }

        public String getApp_config() {
            return app_config;
        }

        /**
         * Expects this object's thumb and app_config to be non-null, since equals is called on
         * them; differing values are copied from the argument.
         */
        public boolean checkUpdateFrom(Background background) {
            boolean isUpdate = false;
            if (!thumb.equals(background.thumb)) {
                thumb = background.thumb;
                isUpdate = true;
            }
            if (!app_config.equals(background.app_config)) {
                app_config = background.app_config;
                isUpdate = true;
            }
            return isUpdate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.thumb);
            dest.writeString(this.app_config);
        }

        /**
         * Reads thumb then app_config, the order writeToParcel writes them.
         */
        protected Background(Parcel in) {
            this.thumb = in.readString();
            this.app_config = in.readString();
        }

        public static final Creator<Background> CREATOR = new Creator<Background>() {
            @Override
            public Background createFromParcel(Parcel source) {
                return new Background(source);
            }

            @Override
            public Background[] newArray(int size) {
                return new Background[size];
            }
        };
    }


}
