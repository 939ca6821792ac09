/*
 * Provides floor entries for a two-level wheel picker, along with static helpers that turn floor
 * strings into display text. getFloorList builds one parent entry per current floor, and each
 * parent carries child entries for the possible total floor counts. toString supplies the label
 * the wheel shows, and getData returns the entry itself.
 */
package com.norlavo.baixiniu.ui.project.edit;

import android.text.TextUtils;

import com.norlavo.baixiniu.app.cache.WheelData;
import com.lanlevan.module.libs.StringUtil;

import java.util.ArrayList;
import java.util.Locale;

public class FloorUnit implements WheelData<FloorUnit> {
    private int floor; //层数
    private String floorName;
    private ArrayList<FloorUnit> childFloor;

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setChildFloor(ArrayList<FloorUnit> childFloor) {
        this.childFloor = childFloor;
    }

    @Override
    public ArrayList<FloorUnit> getChild() {
        return childFloor;
    }

    /**
     * 滚动条显示的内容
     */
    @Override
    public String toString() {
        // This is the label shown on the wheel. It stays null until setFloorName is called.
        return floorName;
    }

    /**
     * Parents run from startFloor to totalFloor and skip 0. An empty list comes back when
     * startFloor is greater than totalFloor.
     */
    public static ArrayList<FloorUnit> getFloorList(int startFloor, int totalFloor) {
        ArrayList<FloorUnit> parentFloor = new ArrayList<>();
        for (int index = startFloor; index <= totalFloor; index++) {
            if (index != 0) {
                FloorUnit floorUnit = new FloorUnit();
                floorUnit.setFloorName(index + "层");
                floorUnit.setFloor(index);
                ArrayList<FloorUnit> childFloorList = new ArrayList<>();

                int startFlooIndex = 1;
                // A negative (basement) floor's children start at 1, and any other floor's
                // children start at the floor itself, so the total is never below the current
                // floor. Example: getFloorList(-1, 3) gives parents -1, 1, 2, 3, where -1 and 1
                // offer totals 1 to 3, 2 offers 2 to 3, and 3 offers only 3.
                if (index >= 1) {
                    startFlooIndex = index;
                }
                for (int i = startFlooIndex; i <= totalFloor; i++) {
                    FloorUnit childFloor = new FloorUnit();
                    childFloor.setFloorName("共" + i + "层");
                    childFloor.setFloor(i);
                    childFloorList.add(childFloor);
                }
                floorUnit.setChildFloor(childFloorList);

                parentFloor.add(floorUnit);
            }
        }
        return parentFloor;
    }

    /**
     * Reduces a current floor and a total floor to display text. The band depends on whether the
     * current floor is at most 8, and then on the total alone.
     */
    public static String getFloorLevel(String floorNow, String floorTotal) {
        // When either value is empty, the result is the total followed by 层 if it is an integer.
        // Otherwise the total is returned as it is, which may be empty or null.
        if (TextUtils.isEmpty(floorNow) || TextUtils.isEmpty(floorTotal)) {
            if (!TextUtils.isEmpty(floorTotal) && StringUtil.isInteger(floorTotal)) {
                return floorTotal + "层";
            } else {
                return floorTotal;
            }
        }

        // Non-numeric input is shown raw, for example "B1/10".
        if (!StringUtil.isInteger(floorNow) || !StringUtil.isInteger(floorTotal)) {
            return floorNow + "/" + floorTotal;
        }

        // Both zero gives an empty string. A current floor of zero or below alone gives the total,
        // for example ("0","6") becomes "6层".
        if (Integer.parseInt(floorNow) == 0 && Integer.parseInt(floorTotal) == 0) {
            return "";
        }

        int intFloorNow = Integer.parseInt(floorNow);
        int intFloorTotal = Integer.parseInt(floorTotal);

        if (intFloorNow <= 0) {
            return floorTotal + "层";
        }
        // For current floors 1 to 8, a total of at most 3 is low, at most 6 is middle, and
        // anything higher is high. Example: ("5","10") becomes 高层.
        if (intFloorNow <= 8) {
            if (intFloorTotal <= 3) {
                return "低层";
            }
            if (intFloorTotal <= 6) {
                return "中层";
            }
            return "高层";
        }
        // For current floors above 8, a total of at most 6 is low, at most 9 is middle, and
        // anything higher is high. Example: ("12","8") becomes 中层.
        if (intFloorTotal <= 6) {
            return "低层";
        }
        if (intFloorTotal <= 9) {
            return "中层";
        }
        return "高层";
    }

    /**
     * Puts the total first and the current floor second: ("3","10") becomes "10/3". With no
     * current floor, the result is just the total, or "" when the total is empty or null.
     */
    public static String getFloorFormat(String floorNow, String floorTotal) {
        if (TextUtils.isEmpty(floorNow)) {
            String firstParam = TextUtils.isEmpty(floorTotal) ? "" : floorTotal;
            return String.format(Locale.CHINESE, "%s", firstParam);
        } else {
            String firstParam = TextUtils.isEmpty(floorTotal) ? "" : floorTotal;
            String secondParam = TextUtils.isEmpty(floorNow) ? "" : floorNow;
            return String.format(Locale.CHINESE, "%s/%s", firstParam, secondParam);
        }
    }

    @Override
    public FloorUnit getData() {
        return this;
    }
}
