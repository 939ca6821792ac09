/*
 * Fetches one page of the current user's notifications and defines the Parcelable result that
 * carries that page. getNotifyList puts the message/get_user_notify action and the lastid cursor
 * into a NetParam, then hands it to the inherited execute as a GET together with a listener typed
 * to NotifyList. NotifyList has getters only, and its parcel methods move the list first and then
 * the four counters.
 */
package com.norlavo.baixiniu.net.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

import java.util.ArrayList;

public class NetNotify extends NetBase {
    /**
     * 通知列表
     *
     * @param lastid             lastid
     * @param jsonToDataListener listener
     */
    public static void getNotifyList(int lastid, JsonToDataListener<NotifyList> jsonToDataListener) {
        NetParam param = new NetParam();
        // Both the action and the lastid column are set on param before execute runs, so the
        // request carries the cursor the caller passed.
        param.action("message/get_user_notify")
                .column("lastid", lastid);
        execute(Method.GET, param, jsonToDataListener);
    }

    public static class NotifyList implements Parcelable {

        /**
         * 数据列表
         */
        private ArrayList<BxnNotify> lists;
        /**
         * 每页的最大记录数
         */
        private int pagesize;
        private int lastid;
        /**
         * 下次获取的最后id
         */
        private int next_lastid;
        /**
         * 未读通知
         */
        private int unread_count;

        public ArrayList<BxnNotify> getLists() {
            return lists;
        }

        public int getPagesize() {
            return pagesize;
        }

        public int getLastid() {
            return lastid;
        }

        public int getNextLastid() {
            return next_lastid;
        }

        public int getUnreadCount() {
            return unread_count;
        }

        public NotifyList() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes a marker for a null list, and createTypedArrayList turns that
            // marker back into null, so an absent list comes back as null rather than as an empty
            // list.
            dest.writeTypedList(this.lists);
            dest.writeInt(this.pagesize);
            dest.writeInt(this.lastid);
            dest.writeInt(this.next_lastid);
            dest.writeInt(this.unread_count);
        }

        /**
         * Reads in the same order writeToParcel writes: the list, then pagesize, lastid,
         * next_lastid and unread_count. Reordering either side alone shifts every later value.
         */
        protected NotifyList(Parcel in) {
            this.lists = in.createTypedArrayList(BxnNotify.CREATOR);
            this.pagesize = in.readInt();
            this.lastid = in.readInt();
            this.next_lastid = in.readInt();
            this.unread_count = in.readInt();
        }

        /**
         * Android rebuilds parcelled NotifyList objects through this static CREATOR field, for
         * single objects and for typed arrays.
         */
        public static final Parcelable.Creator<NotifyList> CREATOR = new Parcelable.Creator<NotifyList>() {
            @Override
            public NotifyList createFromParcel(Parcel source) {
                return new NotifyList(source);
            }

            @Override
            public NotifyList[] newArray(int size) {
                return new NotifyList[size];
            }
        };
    }
}
