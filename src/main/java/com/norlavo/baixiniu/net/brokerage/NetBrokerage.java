/*
 * Builds the commission requests (summary, paged detail list, storing and deleting the Alipay
 * withdrawal account) and holds the Parcelable models their listeners are typed with. Each static
 * method fills a fresh NetParam with an action path and columns, then passes it with the HTTP
 * method to the inherited execute together with the caller's listener. CommissionDetailList wraps
 * CommissionDetail entries, and Commission carries the totals. All three models write their fields
 * in a fixed order that their Parcel constructors read back in the same order.
 */
package com.norlavo.baixiniu.net.brokerage;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

import java.util.ArrayList;

public class NetBrokerage extends NetBase {

    /**
     * 我的佣金接口
     *
     * @param listener
     */
    public static void getCommission(JsonToDataListener<Commission> listener) {
        // A new NetParam is made per call, so no request state is shared between calls.
        NetParam param = new NetParam();
        param.action("commission_detail/my_commission");

        execute(Method.POST, param, listener);
    }

    /**
     * 我的佣金明细接口
     *
     * @param lastID
     * @param listener
     */
    public static void getDetailList(String lastID, JsonToDataListener<CommissionDetailList> listener) {
        NetParam param = new NetParam();
        // Pages by the id passed as lastID with a fixed page size of 20; lastID is passed through
        // without any check here.
        param.action("commission_detail/get_list").
                column("lastid", lastID).
                column("pagesize", 20);
        execute(Method.POST, param, listener);
    }

    /**
     * 我的佣金提现储存接口
     *
     * @param alipay_account
     * @param buidnameid
     * @param listener
     */
    public static void storeUserAlipay(String alipay_account, String buidnameid, JsonToDataListener<Void> listener) {
        NetParam param = new NetParam();
        // The second argument is sent under the key "name", the same key as the name field that
        // Commission holds.
        param.action("commission_detail/store_user_alipay").
                column("alipay_account", alipay_account).
                column("name", buidnameid);
        execute(Method.POST, param, listener);
    }

    /**
     * 我的佣金删除提现的支付宝账号
     *
     * @param listener
     */
    public static void delateUserAliPay(JsonToDataListener<Void> listener) {
        NetParam param = new NetParam();
        // Only the action is sent; no account value goes with the delete.
        param.action("commission_detail/delete_user_alipay");

        execute(Method.POST, param, listener);
    }


    /**
     * One commission entry; every field is kept as a String, so amounts and times are neither
     * parsed nor validated here.
     */
    public static class CommissionDetail implements Parcelable {

        private String id;//订单id
        private String cash;//佣金金额
        private String is_cash;//  "0"已经结算,1结算中
        private String package_name;//佣金来源
        private String create_time;

        public CommissionDetail() {
        }

        public String getId() {
            return id;
        }

        public String getCash() {
            return cash;
        }

        public String getIs_cash() {
            return is_cash;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; a new field has to go at
         * the same position in both, or every later field is read into the wrong slot.
         */
        protected CommissionDetail(Parcel in) {
            id = in.readString();
            cash = in.readString();
            is_cash = in.readString();
            package_name = in.readString();
            create_time = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.cash);
            dest.writeString(this.is_cash);
            dest.writeString(this.package_name);
            dest.writeString(this.create_time);
        }

        /**
         * Lets Android rebuild CommissionDetail objects and arrays from a Parcel through the
         * protected constructor.
         */
        public static final Creator<CommissionDetail> CREATOR = new Creator<CommissionDetail>() {
            @Override
            public CommissionDetail createFromParcel(Parcel in) {
                return new CommissionDetail(in);
            }

            @Override
            public CommissionDetail[] newArray(int size) {
                return new CommissionDetail[size];
            }
        };
    }

    /**
     * Wraps the entries of one detail page; no constructor here creates an empty list, so callers
     * must allow lists to be null.
     */
    public static class CommissionDetailList implements Parcelable {

        private ArrayList<CommissionDetail> lists;

        public ArrayList<CommissionDetail> getLists() {
            return lists;
        }

        public CommissionDetailList() {
        }

        protected CommissionDetailList(Parcel in) {
            // createTypedArrayList uses CommissionDetail.CREATOR for each element, so it depends
            // on CommissionDetail reading back what writeTypedList wrote.
            lists = in.createTypedArrayList(CommissionDetail.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(lists);
        }

        public static final Creator<CommissionDetailList> CREATOR = new Creator<CommissionDetailList>() {
            @Override
            public CommissionDetailList createFromParcel(Parcel in) {
                return new CommissionDetailList(in);
            }

            @Override
            public CommissionDetailList[] newArray(int size) {
                return new CommissionDetailList[size];
            }
        };
    }

    /**
     * Commission totals plus the withdrawal name; amounts stay strings, so any arithmetic on them
     * needs parsing by the caller.
     */
    public static class Commission implements Parcelable {

        private String total_money;  //  用户总共获得的佣金
        private String has_money;  //  用户已经提现的金额
        private String remain_money;  //  用户可提现的金额
        private String name;  //  支付宝提现姓名

        public Commission() {
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getHas_money() {
            return has_money;
        }

        public String getRemain_money() {
            return remain_money;
        }

        public String getName() {
            return name;
        }

        /**
         * Same order rule as CommissionDetail: total_money, has_money, remain_money, name,
         * matching writeToParcel.
         */
        protected Commission(Parcel in) {
            total_money = in.readString();
            has_money = in.readString();
            remain_money = in.readString();
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.total_money);
            dest.writeString(this.has_money);
            dest.writeString(this.remain_money);
            dest.writeString(this.name);
        }

        public static final Creator<Commission> CREATOR = new Creator<Commission>() {
            @Override
            public Commission createFromParcel(Parcel in) {
                return new Commission(in);
            }

            @Override
            public Commission[] newArray(int size) {
                return new Commission[size];
            }
        };
    }

}
