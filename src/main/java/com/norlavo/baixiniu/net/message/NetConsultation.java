/*
 * Builds the consultation requests (paged list, read flag, single detail) and holds the models
 * ConsultationDataList and ConsultationDataInfo that two of the listeners are typed with. Each
 * method fills a new NetParam with an action and columns and passes it to the inherited execute,
 * using GET for the list and detail and POST for the read flag. The list model carries the paging
 * values lastid, pagesize and next_lastid alongside its MessageConsultation entries. Both models
 * read their fields from a Parcel in the order they write them.
 */
package com.norlavo.baixiniu.net.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

import java.util.ArrayList;

/**
 * 咨询接口
 */

public class NetConsultation extends NetBase {


    /**
     * 消息列表
     * @param last_id
     * @param listener
     */
    public static void getConsultationList(final long last_id, JsonToDataListener<ConsultationDataList> listener){
        NetParam param = new NetParam();
        // Sends last_id as "lastid" with a fixed page size of 20, the same keys
        // ConsultationDataList holds.
        param.action("consultation/get_list").
            column("lastid", last_id).
            column("pagesize", 20);
        execute(Method.GET, param, listener);
    }


    /**
     * 设置咨询已读
     * @param id
     * @param listener
     */
    public static void set_readed(final long id, JsonToDataListener<NetBase> listener){
        NetParam param = new NetParam();
        // The only request here sent as POST; its listener is typed with NetBase rather than one
        // of the models below.
        param.action("consultation/set_readed").
                column("id",id);
        execute(Method.POST, param, listener);
    }

    /**
     * 获取信息
     * @param id
     * @param listener
     */
    public static void getInfo(final int id, JsonToDataListener<ConsultationDataInfo> listener){
        NetParam param = new NetParam();
        // id is an int here, while the other two methods take a long.
        param.action("consultation/get_info").
                column("id", id);
        execute(Method.GET, param, listener);
    }


    /**
     * 列表返回消息
     */
    public static class ConsultationDataList implements Parcelable{

        /**
         * No constructor here creates an empty list, so callers must allow lists to be null.
         */
        private ArrayList<MessageConsultation> lists;
        private int pagesize;
        private int lastid;private int next_lastid;

        public ConsultationDataList() {
        }

        public ArrayList<MessageConsultation> getLists() {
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The list is written first and the three ints after it, so the constructor must read
            // them in that same order.
            dest.writeTypedList(this.lists);
            dest.writeInt(this.pagesize);
            dest.writeInt(this.lastid);
            dest.writeInt(this.next_lastid);
        }

        protected ConsultationDataList(Parcel in) {
            this.lists = in.createTypedArrayList(MessageConsultation.CREATOR);
            this.pagesize = in.readInt();
            this.lastid = in.readInt();
            this.next_lastid = in.readInt();
        }

        public static final Creator<ConsultationDataList> CREATOR = new Creator<ConsultationDataList>() {
            @Override
            public ConsultationDataList createFromParcel(Parcel source) {
                return new ConsultationDataList(source);
            }

            @Override
            public ConsultationDataList[] newArray(int size) {
                return new ConsultationDataList[size];
            }
        };
    }

    /**
     * 咨询详情消息
     */
    public static class ConsultationDataInfo implements Parcelable{

        /**
         * Holds a single MessageConsultation, parcelled as a nested Parcelable.
         */
        private MessageConsultation info;

        public ConsultationDataInfo() {
        }

        public MessageConsultation getInfo() {
            return info;
        }

        public void setInfo(MessageConsultation info) {
            this.info = info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.info, flags);
        }

        protected ConsultationDataInfo(Parcel in) {
            // The class loader of MessageConsultation is passed so readParcelable can find its
            // CREATOR.
            this.info = in.readParcelable(MessageConsultation.class.getClassLoader());
        }

        public static final Creator<ConsultationDataInfo> CREATOR = new Creator<ConsultationDataInfo>() {
            @Override
            public ConsultationDataInfo createFromParcel(Parcel source) {
                return new ConsultationDataInfo(source);
            }

            @Override
            public ConsultationDataInfo[] newArray(int size) {
                return new ConsultationDataInfo[size];
            }
        };
    }
}
