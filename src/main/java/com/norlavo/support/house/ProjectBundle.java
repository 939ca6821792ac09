/*
 * Collects keyed ProjectParam entries through chained setters and flattens them into an Android
 * Bundle. Each setter wraps its argument in a ProjectParams subclass and passes it to add, which
 * replaces any entry with the same key, so calling a setter twice keeps the last value at the
 * position of the first call. build then reads each entry's generic type argument by reflection
 * and writes the value with the matching typed put method, as an array or a single value. Setters
 * may be called in any order, and nothing checks which parameters are present before build.
 */
package com.norlavo.support.house;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

public class ProjectBundle {
    /**
     * Holds at most one entry per non-empty key, in first-insertion order.
     */
    private ArrayList<ProjectParam> projectParams = new ArrayList<>();


    /**
     * 项目名称(必传)
     *
     * @param projectName
     * @return
     */
    public ProjectBundle projectName(String projectName) {
        add(new ProjectParams.ProjectName(projectName));
        return this;
    }

    public ProjectBundle packageName(String packageName) {
        add(new ProjectParams.PackageName(packageName));
        return this;
    }

    /**
     * 项目中的房间（必传）
     *
     * @param roomTypes
     * @return
     */
    public ProjectBundle projectRoom(RoomType... roomTypes) {
        // Converts each constant to its name() so the rooms travel as a String array; a null
        // element throws NullPointerException.
        String[] str = new String[roomTypes.length];
        for (int i = 0; i < roomTypes.length; i++) {
            str[i] = roomTypes[i].name();
        }
        add(new ProjectParams.ProjectRoom(str));
        return this;
    }

    public ProjectBundle projectRoom(String... roomTypes) {
        add(new ProjectParams.ProjectRoom(roomTypes));
        return this;
    }

    /**
     * 是否要返回项目信息 id 后续让用户设置界面输入,或者 原生项目中自带的房源id
     *
     * @param houseId
     * @return
     */
    public ProjectBundle houseId(String houseId) {
        add(new ProjectParams.HouseId(houseId));
        return this;
    }

    /**
     * 用户内部管理项目的id
     *
     * @param nativeId
     * @return
     */
    public ProjectBundle nativeId(long nativeId) {
        // The primitive is boxed to Long, so build writes it with putLong under idNative.
        add(new ProjectParams.ProjectNativeId(nativeId));
        return this;
    }

    /**
     * 项目类型,必传
     *
     * @param houseType1
     * @param houseType2
     * @return
     */
    public ProjectBundle houseType(HouseType1 houseType1, HouseType2 houseType2) {
        // Both constructors call name() on their argument, so a null type throws, and if only the
        // second is null the first entry has already been added.
        add(new ProjectParams.HouseTypeFirst(houseType1));
        add(new ProjectParams.HouseTypeSecond(houseType2));
        return this;
    }

    /**
     * 装修情况
     *
     * @param adornment
     * @return
     */
    public ProjectBundle adornment(Adornment adornment) {
        // A null adornment throws NullPointerException in HouseAdornment; the stored value is the
        // constant's name, e.g. fine becomes "fine".
        add(new ProjectParams.HouseAdornment(adornment));
        return this;
    }

    /**
     * 省, 中国、香港、台湾省（必传）
     *
     * @param province
     * @return
     */
    public ProjectBundle province(String province) {
        add(new ProjectParams.Province(province));
        return this;
    }

    /**
     * 市（必传）
     *
     * @param city
     * @return
     */
    public ProjectBundle city(String city) {
        add(new ProjectParams.City(city));
        return this;
    }

    /**
     * 区（可不传）
     *
     * @param district
     * @return
     */
    public ProjectBundle district(String district) {
        add(new ProjectParams.District(district));
        return this;
    }

    /**
     * 经纬度（必传）
     *
     * @return
     */
    public ProjectBundle longLat(float longitude, float latitude, LongLatType longLatType) {
        // Three entries are added: two Float values written with putFloat and the coordinate type
        // as a String; e.g. longLat(116.4f, 39.9f, LongLatType.baidu) yields longitude 116.4f,
        // latitude 39.9f and longLatType "baidu".
        add(new ProjectParams.Longitude(longitude));//经度
        add(new ProjectParams.Latitude(latitude));//纬度
        add(new ProjectParams.LongLatTypeParam(longLatType));//百度或高德
        return this;
    }

    /**
     * 详细地址（必传）
     *
     * @param address
     * @return
     */
    public ProjectBundle address(String address) {
        add(new ProjectParams.Address(address));
        return this;
    }

    /**
     * 户型（可不传）
     *
     * @param housePlan
     * @return
     */
    public ProjectBundle housePlan(String housePlan) {
        add(new ProjectParams.HousePlan(housePlan));
        return this;
    }

    /**
     * 小区名称（可不传）
     *
     * @param complex
     * @return
     */
    public ProjectBundle complex(String complex) {
        add(new ProjectParams.HouseComplex(complex));
        return this;
    }

    /**
     * 单元（可不传）
     *
     * @param unit
     * @return
     */
    public ProjectBundle unit(int unit) {
        // Unit, floor and floorAmount box to Integer, and build unboxes them again and writes them
        // with putInt.
        add(new ProjectParams.Unit(unit));
        return this;
    }

    /**
     * 所在楼层（（必传）
     *
     * @param floor
     * @return
     */
    public ProjectBundle floor(int floor) {
        add(new ProjectParams.Floor(floor));
        return this;
    }

    /**
     * 总楼层（必传）
     *
     * @param floorAmount
     * @return
     */
    public ProjectBundle floorAmount(int floorAmount) {
        add(new ProjectParams.FloorAmount(floorAmount));
        return this;
    }

    /**
     * 价格（可不传）
     *
     * @param price
     * @return
     */
    public ProjectBundle price(double price) {
        add(new ProjectParams.Price(price));
        return this;
    }

    /**
     * 面积
     *
     * @param gfa
     * @return
     */
    public ProjectBundle gfa(float gfa) {
        add(new ProjectParams.Gfa(gfa));
        return this;
    }


    /**
     * contains and indexOf rely on ProjectParam.equals, which compares keys, so a second entry
     * with an existing key replaces the first in place: projectName("A") then projectName("B")
     * leaves one ProjectName holding "B" at the first one's index. Entries with an empty or null
     * key compare by identity and are always appended.
     */
    public ProjectBundle add(ProjectParam projectParam) {
        if (projectParams == null) {
            projectParams = new ArrayList<>();
        }
        if (projectParams.contains(projectParam)) {
            projectParams.set(projectParams.indexOf(projectParam), projectParam);
        } else {
            projectParams.add(projectParam);
        }
        return this;
    }

    /**
     * Each entry must be an instance of a subclass that fixes T, such as those in ProjectParams:
     * the generic superclass is cast to ParameterizedType, and a plain ProjectParam has Object as
     * its superclass, so that cast throws ClassCastException. The declared type argument, not the
     * runtime value, picks the put method; only String, Integer, Long, Float and Boolean have a
     * branch, and an entry whose type argument matches none of them adds nothing.
     */
    public Bundle build() {
        Bundle bundle = new Bundle();
        if (projectParams != null && !projectParams.isEmpty()) {
            for (ProjectParam projectParam : projectParams) {
                ParameterizedType pt = (ParameterizedType) projectParam.getClass().getGenericSuperclass();
                Class clz = (Class) pt.getActualTypeArguments()[0];
                String clzName = clz.getName();
                if (String.class.getName().equals(clzName)) {
                    // values is checked before value because the varargs constructor leaves value
                    // null; ProjectRoom therefore becomes a String array such as [BEDROOM,
                    // KITCHEN], and an entry with both null adds no key.
                    if (projectParam.getValues() != null) {
                        bundle.putStringArray(projectParam.getKey(), (String[]) projectParam.getValues());
                    } else if (projectParam.getValue() != null) {
                        bundle.putString(projectParam.getKey(), (String) projectParam.getValue());
                    }
                } else if (Integer.class.getName().equals(clzName)) {
                    if (projectParam.getValues() != null) {
                        // Each element is unboxed into a primitive array, since Bundle stores
                        // int[] rather than Integer[]; a null element throws NullPointerException.
                        int[] ints = new int[projectParam.getValues().length];
                        for (int i = 0; i < ints.length; i++) {
                            ints[i] = (int) projectParam.getValues()[i];
                        }
                        bundle.putIntArray(projectParam.getKey(), ints);

                    } else if (projectParam.getValue() != null) {
                        bundle.putInt(projectParam.getKey(), (int) projectParam.getValue());
                    }
                } else if (Long.class.getName().equals(clzName)) {
                    if (projectParam.getValues() != null) {
                        long[] longs = new long[projectParam.getValues().length];
                        for (int i = 0; i < longs.length; i++) {
                            longs[i] = (long) projectParam.getValues()[i];
                        }
                        bundle.putLongArray(projectParam.getKey(), longs);

                    } else if (projectParam.getValue() != null) {
                        bundle.putLong(projectParam.getKey(), (long) projectParam.getValue());
                    }
                } else if (Float.class.getName().equals(clzName)) {
                    if (projectParam.getValues() != null) {
                        float[] floats = new float[projectParam.getValues().length];
                        for (int i = 0; i < floats.length; i++) {
                            floats[i] = (float) projectParam.getValues()[i];
                        }
                        bundle.putFloatArray(projectParam.getKey(), floats);

                    } else if (projectParam.getValue() != null) {
                        bundle.putFloat(projectParam.getKey(), (float) projectParam.getValue());
                    }
                } else if (Boolean.class.getName().equals(clzName)) {
                    if (projectParam.getValues() != null) {
                        boolean[] booleans = new boolean[projectParam.getValues().length];
                        for (int i = 0; i < booleans.length; i++) {
                            booleans[i] = (boolean) projectParam.getValues()[i];
                        }
                        bundle.putBooleanArray(projectParam.getKey(), booleans);

                    } else if (projectParam.getValue() != null) {
                        bundle.putBoolean(projectParam.getKey(), (boolean) projectParam.getValue());
                    }
                }
            }
        }
        // An empty builder yields an empty Bundle rather than null.
        return bundle;
    }
}
