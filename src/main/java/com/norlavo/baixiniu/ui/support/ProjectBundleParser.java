/*
 * Builds a House from a launch Bundle on a background thread and hands it to a callback on the
 * main thread. doInBackground starts from the database record keyed by "idNative" when one exists,
 * and takes only the rooms from a parcelled House. It then lays non-empty bundle fields over that
 * record and fills rooms, coordinates and address with defaults or lookups. Coordinates not marked
 * gaode are converted from Baidu before the province, city and district are found by name. The
 * callback must be set before execute, or the result is dropped.
 */
package com.norlavo.baixiniu.ui.support;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.norlavo.baixiniu.app.BxnConst;
import com.norlavo.baixiniu.app.cache.BxnDataCache;
import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.net.location.BxnLocationManager;
import com.norlavo.baixiniu.net.location.CityBean;
import com.norlavo.baixiniu.net.location.DistrictBean;
import com.norlavo.baixiniu.net.location.ProvinceBean;
import com.norlavo.baixiniu.ui.project.house.Adornment;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomType;
import com.norlavo.baixiniu.ui.project.house.db.HouseNativeManager;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.norlavo.support.house.HouseType1;
import com.norlavo.support.house.HouseType2;
import com.norlavo.support.house.LongLatType;
import com.lanlevan.module.app.DTBaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectBundleParser extends AsyncTask<Bundle,Void,House> {
    public static final String KEY_HOUSE = "house";

    public interface ParseProjectBundleCallback{
        void parseSuccess(House house);
    }

    /**
     * May stay null; onPostExecute then discards the parsed house.
     */
    public ParseProjectBundleCallback parseProjectBundleCallback;

    /**
     * Returns this so the call chains, e.g. new
     * ProjectBundleParser().setParseProjectBundleCallback(cb).execute(bundle).
     */
    public ProjectBundleParser setParseProjectBundleCallback(ParseProjectBundleCallback parseProjectBundleCallback) {
        this.parseProjectBundleCallback = parseProjectBundleCallback;
        return this;
    }

    /**
     * A non-empty "projectRoomList" string array wins over the same key read as a single string;
     * with neither, one default bedroom is added. The result therefore always holds at least one
     * room, and duplicate names are kept.
     */
    public static ArrayList<Room> parseDefRoomList(Bundle bundle) {
        ArrayList<Room> roomList = new ArrayList<>();
        String[] projectRoomListJson = bundle.getStringArray("projectRoomList");
        String projectRoomListJson1= bundle.getString("projectRoomList",null);

        if(projectRoomListJson!=null && projectRoomListJson.length>0) {
            for (String roomTypeJsonString : projectRoomListJson) {
                RoomType roomType = RoomType.getRoomTypeByName(roomTypeJsonString);
                if(roomType==null){
                    // An unrecognised name keeps its raw text as the room name, typed as Others.
                    roomList.add(new Room(false,roomTypeJsonString,null,RoomType.Others));
                }else {
                    roomList.add(new Room(false, RoomType.getRoomName(roomType), null, roomType));
                }
            }
        }else if(!TextUtils.isEmpty(projectRoomListJson1)){
            RoomType roomType = RoomType.getRoomTypeByName(projectRoomListJson1);
            if(roomType==null){
                roomList.add(new Room(false,projectRoomListJson1,null,RoomType.Others));
            }else {
                roomList.add(new Room(false, RoomType.getRoomName(roomType), null, roomType));
            }
        }else {
            //是会有一个默认的,当没有户型时
            roomList.add(new Room(false, RoomType.getRoomName(RoomType.BEDROOM) , null, RoomType.BEDROOM));
        }
        return roomList;
    }

    @Override
    protected void onPostExecute(House house) {
        super.onPostExecute(house);
        // Runs on the main thread after doInBackground, so the callback may touch views.
        if(parseProjectBundleCallback!=null){
            parseProjectBundleCallback.parseSuccess(house);
        }
    }

    @Override
    protected House doInBackground(Bundle... params1) {
        Bundle bundle=params1[0];
        // A null bundle still yields an empty House, which is passed to the callback.
        if(bundle==null){
            return new House();
        }
        House house =new House();
        // With no "idNative" the lookup uses -1; a null result leaves the fresh House in place.
        House houseFromDB = HouseNativeManager.getInstance().getByDBId(bundle.getLong("idNative",-1));
        if(houseFromDB!=null){
            house =houseFromDB;
        }

        // Only the rooms of the parcelled house are used, and they replace any rooms from the
        // database, even with null.
        House hosueParcelable = bundle.getParcelable(KEY_HOUSE);
        if(hosueParcelable!=null){
            House temphosueParcelable =hosueParcelable;
            house.setRooms(temphosueParcelable.getRooms());
        }

        String projectName = bundle.getString("projectName","");
        // Empty strings never overwrite, so values already loaded from the database survive.
        if(!TextUtils.isEmpty(projectName)){
            house.setName(projectName);
        }

        String clienthouseId = bundle.getString("idHouse","");
        if(!TextUtils.isEmpty(clienthouseId)){
            house.setSelfHouseId(clienthouseId);
        }

        // Default rooms are built only when neither the database record nor the parcelled house
        // supplied a list.
        if(house.getRooms()==null){
            ArrayList<Room> roomList = parseDefRoomList(bundle);
            house.setRooms(roomList);
        }

        String complex = bundle.getString("complex","");
        if(!TextUtils.isEmpty(complex)){
            house.setComplex(complex);
        }

        String projectImagePath = bundle.getString("housePlan","");
        if(!TextUtils.isEmpty(projectImagePath)){
            // A plan path is kept only if the file exists on disk.
            if(new File(projectImagePath).exists()) {
                house.setHouseMap(new BxnUploadFile(projectImagePath));
            }
        }

        float latitude = bundle.getFloat("latitude", 30.340103f);
        float longitude = bundle.getFloat("longitude", 120.08255f);
        // An explicit 0 is treated like a missing key and replaced with the fixed default
        // coordinate.
        if(latitude==0){
            latitude = 30.340103f;
        }
        if(longitude==0){
            longitude = 120.08255f;
        }
        String longType = bundle.getString("longLatType", LongLatType.gaode.name());
        // Enum.valueOf throws IllegalArgumentException for an unknown name, which fails
        // doInBackground.
        LongLatType longLatType = LongLatType.valueOf(longType);
        // Any type other than gaode is assumed to be Baidu coordinates and converted with the AMap
        // converter; the result is narrowed back to float.
        if(LongLatType.gaode!=longLatType) {
            CoordinateConverter converter = new CoordinateConverter(DTBaseApplication.getAppContext());
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(new LatLng(latitude, longitude));
            LatLng convert = converter.convert();
            latitude=(float)convert.latitude;
            longitude=(float)convert.longitude;
        }

        Address address = new Address();
        address.setLatitude(latitude);
        address.setLongitude(longitude);


        String provinceName = bundle.getString("province","");
        String cityName = bundle.getString("city","");
        String areaName = bundle.getString("district","");

        {
            //地址转换
            //1、先查找关键字
            List<ProvinceBean> provinceLikeName = BxnLocationManager.getInstance().getProvinceLikeName(BxnConst.filterCitySuffix(provinceName));
            // The province is found by a fuzzy search on the name with its suffix filtered, taking
            // the first hit, then by exact name; it may end up null. City and district follow the
            // same pattern.
            ProvinceBean provinceBean=null;
            if(provinceLikeName==null || provinceLikeName.isEmpty()) {
                provinceBean = BxnLocationManager.getInstance().getProvinceByName(provinceName);
            }else {
                provinceBean=provinceLikeName.get(0);
            }
            address.setProvince(provinceBean);

            List<CityBean> cityLikeName = BxnLocationManager.getInstance().getCityLikeName(BxnConst.filterCitySuffix(cityName));
            CityBean cityBean=null;
            if(cityLikeName==null || cityLikeName.isEmpty()) {
                cityBean = BxnLocationManager.getInstance().getCityByName(cityName);
            }else {
                cityBean=cityLikeName.get(0);
            }
            address.setCity(cityBean);

            // The district search is scoped to the found city's id, or to null when no city
            // matched.
            List<DistrictBean> districtLikeName = BxnLocationManager.getInstance().getDistrictLikeName(cityBean == null ? null : cityBean.getId(), BxnConst.filterCitySuffix(areaName));
            DistrictBean districtBean=null;
            if(districtLikeName==null || districtLikeName.isEmpty()) {
                districtBean = BxnLocationManager.getInstance().getDistrictByName(areaName);
            }else {
                districtBean=districtLikeName.get(0);
            }
            address.setDistrict(districtBean);
        }

        address.setAddress(bundle.getString("address",""));

        house.setAddress(address);

        int floor = bundle.getInt("floor", 1);
        // Floor and unit are stored as strings, both defaulting to "1".
        house.setFloor("" + floor);

        int floorAll = bundle.getInt("floorAmount", 1);

        int unit = bundle.getInt("unit", 1);
        house.setUnitInfo("" + unit);

        // An unknown adornment name throws here as well; a missing key gives fine.
        Adornment adornment = Adornment.valueOf(bundle.getString("adornment", Adornment.fine.name()));
        house.setAdornment(adornment);

        String price = bundle.getString("price","1000000");
        house.setPrice(price);

        float square = bundle.getFloat("gfa", 0f);
        // Size is set only for a positive area, so 0 or a negative value keeps any stored size.
        if(square>0f) {
            house.setSizeInfo("" + square);
        }

        String houseType1String = bundle.getString("houseType1", HouseType1.SECOND.name());

        String houseType2String = bundle.getString("houseType2", HouseType2.Normal.name());
        BxnDataCache.getInstance().getHouseTypeCache().getHouseTypes();

        // Overwrites whatever listing type the database record held.
        house.setListing_type_id(8);

        return house;
    }
}
