/*
 * Fetches the user's notification list one page at a time and defines the Parcelable type the
 * result is delivered as. getNotifyList builds a GET request for the "message/get_user_notify"
 * action, attaches the cursor and hands it to NetBase.execute. The listener, typed to NotifyList,
 * receives the result asynchronously; the method itself returns nothing. NotifyList holds the
 * items, the page size and the lastid value, and parcels them in a fixed order.
 */
package com.lanlevan.baixiniu.net.notify;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

import java.util.ArrayList;

/**消息中心
 */
public class NetNotify extends NetBase{

    /**
     * The lastId argument is sent unchanged as the "lastid" column, and nothing here checks or
     * limits it.
     */
    public static void getNotifyList(int lastId, JsonToDataListener<NotifyList> listener){
        NetParam param = new NetParam();
        param.action("message/get_user_notify")
                .column("lastid",lastId);
        execute(Method.GET,param,listener);
    }

    /**
     * Page of notifications; each BxnNotify element is parceled through its own CREATOR.
     */
    public static class NotifyList implements Parcelable {

        private ArrayList<BxnNotify> lists;
        private int pagesize;
        private int lastid;


        public ArrayList<BxnNotify> getLists() {
            return lists;
        }

        public int getPagesize() {
            return pagesize;
        }

        public int getLastid() {
            return lastid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these three writes must match the reads in the Parcel constructor, or
            // the restored fields come back shifted.
            dest.writeTypedList(this.lists);
            dest.writeInt(this.pagesize);
            dest.writeInt(this.lastid);
        }

        public NotifyList() {
        }

        protected NotifyList(Parcel in) {
            this.lists = in.createTypedArrayList(BxnNotify.CREATOR);
            this.pagesize = in.readInt();
            this.lastid = in.readInt();
        }

        public static final Creator<NotifyList> CREATOR = new Creator<NotifyList>() {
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
