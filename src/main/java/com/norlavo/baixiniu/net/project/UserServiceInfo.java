/*
 * Holds the list of Service entries returned by the account SN list request, and can be passed
 * between components as a Parcelable. Service implements Serializable so that writeList can write
 * its entries and readList can restore them.
 */
package com.norlavo.baixiniu.net.project;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class UserServiceInfo implements Parcelable {

    private ArrayList<Service> lists;

    public ArrayList<Service> getServiceLists() {
        return lists;
    }

    public static class Service implements Serializable {
        private String id;

        private int amount;

        private int amount_used;

        private String start_time;

        private String end_time;

        private String create_time;

        private String sn;
        private ArrayList<String> sn_list;

        public String getId() {
            return id;
        }

        public int getAmount() {
            return amount;
        }

        public int getAmount_used() {
            return amount_used;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getSn() {
            return sn;
        }

        /**
         * Returns true if any of this service's codes matches any string in sns, ignoring case.
         * The first call lazily creates sn_list and adds sn to it, so the object changes when it
         * is checked. For example, with sn "AB12" and sns ["ab12"], the result is true.
         */
        public boolean contains(ArrayList<String> sns) {
            if (sns == null) {
                return false;
            }
            if (sn_list == null) {
                sn_list = new ArrayList<>();
            }
            // The check prevents sn from being added twice across repeated calls.
            if (!sn_list.contains(sn)) {
                sn_list.add(sn);
            }
            for (String code : sn_list) {
                for (String other : sns) {
                    // A null code, which happens when sn itself is null, is skipped rather than
                    // compared.
                    if (code == null) {
                        continue;
                    }
                    if (code.equalsIgnoreCase(other)) {
                        return true;
                    }
                }
            }
            return false;
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror readList in the Parcel constructor.
        dest.writeList(this.lists);
    }

    public UserServiceInfo() {
    }

    protected UserServiceInfo(Parcel in) {
        // The list is allocated before reading, so an instance rebuilt from a Parcel never holds a
        // null list.
        this.lists = new ArrayList<Service>();
        in.readList(this.lists, Service.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserServiceInfo> CREATOR = new Parcelable.Creator<UserServiceInfo>() {
        @Override
        public UserServiceInfo createFromParcel(Parcel source) {
            return new UserServiceInfo(source);
        }

        @Override
        public UserServiceInfo[] newArray(int size) {
            return new UserServiceInfo[size];
        }
    };
}
