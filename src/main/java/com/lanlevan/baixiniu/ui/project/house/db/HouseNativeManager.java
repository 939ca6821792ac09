/*
 * Stores houses in a local greenDAO table as JSON rows, keeps a cached list of loaded houses, and
 * notifies registered listeners after each save or delete. insertOrReplace names and prunes rooms,
 * serializes the house, writes the row, copies the key back and then fires an added or updated
 * callback. delHouse removes a row by that key. getAll fills the cache with the highest id first
 * and reuses it unless a reload is requested.
 */
package com.lanlevan.baixiniu.ui.project.house.db;

import android.text.TextUtils;

import com.lanlevan.baixiniu.db.DaoMaster;
import com.lanlevan.baixiniu.db.DaoSession;
import com.lanlevan.baixiniu.db.HouseDataDao;
import com.lanlevan.baixiniu.ui.project.house.House;
import com.lanlevan.baixiniu.ui.project.house.Room;
import com.lanlevan.baixiniu.ui.project.house.RoomType;
import com.lanlevan.module.app.ApplicationLoader;
import com.lanlevan.module.libs.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.database.Database;

/**
 * Package Name: com.lanlevan.baixiniu.ui.project.house.db
 * Description: 本地房屋数据管理(GreenDao)
 * <p>
 */
public class HouseNativeManager {
    /**
     * Created when the class loads, which opens the database, so ApplicationLoader's application
     * must already exist at that point.
     */
    private static final HouseNativeManager instance = new HouseNativeManager();
    private HouseDataDao houseDataDao;
    /**
     * Insertion-ordered set, so callbacks fire in registration order and registering a duplicate
     * has no effect. The set is also the lock for every add, remove and notify.
     */
    private final Set<HouseDataListChangeCallback> houseDataListChangeCallbacks;
    /**
     * Cache filled by getAll and patched by insertOrReplace and delHouse. getAll returns this same
     * list object.
     */
    private ArrayList<House> houseNativeList;

    private HouseNativeManager() {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(ApplicationLoader.getApplication(), "HouseDataBase", null);
        Database db = devOpenHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        houseDataDao = daoSession.getHouseDataDao();
        houseDataListChangeCallbacks = new LinkedHashSet<>();
        houseNativeList = new ArrayList<>();
        List<Set<HouseDataListChangeCallback>> list = Collections.singletonList(houseDataListChangeCallbacks);
    }

    public static HouseNativeManager getInstance() {
        return instance;
    }

    /**
     * 添加数据改变回调监听
     */
    public HouseNativeManager addListChangeCallback(HouseDataListChangeCallback houseDataListChangeCallback) {
        synchronized (houseDataListChangeCallbacks) {
            houseDataListChangeCallbacks.add(houseDataListChangeCallback);
        }
        return this;
    }

    /**
     * 移除回调监听
     */
    public HouseNativeManager removeListChangeCallback(HouseDataListChangeCallback houseDataListChangeCallback) {
        synchronized (houseDataListChangeCallbacks) {
            houseDataListChangeCallbacks.remove(houseDataListChangeCallback);
        }
        return this;
    }

    /**
     * Mutates the given house before serializing it: typeless rooms are dropped and unnamed rooms
     * get default names, so the stored JSON already contains both changes.
     */
    public House insertOrReplace(House house) {
        HouseData houseData = new HouseData();
        createDefaultRoomName(house);
        String json = GsonUtil.getJsonString(house);
        houseData.setHouseJson(json);
        // A house that has a key before saving counts as an update, and one without a key counts
        // as an addition; this decides which callback fires below.
        boolean haveGenerateId = house.getDbId() != null;
        houseData.setId(house.getDbId());
        long id = houseDataDao.insertOrReplace(houseData);
        // The DAO's row key is stored on the house, so later saves replace the same row and
        // delHouse can find it.
        house.setDbId(id);
        // A cached entry equal to the house is replaced by the passed object. A house that is not
        // yet cached is not added here, so only a reloading getAll lists it.
        if (houseNativeList != null && !houseNativeList.isEmpty() && houseNativeList.contains(house)) {
            int index = houseNativeList.indexOf(house);
            houseNativeList.set(index, house);
        }
        if (haveGenerateId) {
            notifyOnHouseUpdate(house);
        } else {
            notifyOnHouseAdded(house);
        }
        return house;
    }

    /**
     * Groups typed rooms by type in first-seen order and removes rooms whose type is null. Each
     * unnamed room then gets its type string, with its 1-based position in the group appended when
     * the group has more than one room. Example: a user-named bedroom followed by an unnamed
     * bedroom names the second one with the bedroom string plus 2, because named rooms still count
     * in the group.
     */
    private void createDefaultRoomName(House house) {
        Map<RoomType, ArrayList<Room>> roomIdMap = new LinkedHashMap<>();
        if (house == null || house.getRooms() == null || house.getRooms().isEmpty()) {
            return;
        }
        //按类型分组,移除没有类型的房间.
        ArrayList<Room> rooms = house.getRooms();
        ListIterator<Room> listIterator = rooms.listIterator();
        while (listIterator.hasNext()) {
            Room room = listIterator.next();
            if (room.getType() != null) {
                ArrayList<Room> roomArrayList;
                if (roomIdMap.containsKey(room.getType())) {
                    roomArrayList = roomIdMap.get(room.getType());
                } else {
                    roomArrayList = new ArrayList<>();
                    roomIdMap.put(room.getType(), roomArrayList);
                }
                roomArrayList.add(room);
            } else {
                listIterator.remove();
            }

        }
        for (Room room : rooms) {
            if (room.getType() != null && TextUtils.isEmpty(room.getName()) && roomIdMap.containsKey(room.getType())) {
                ArrayList<Room> roomArrayList = roomIdMap.get(room.getType());
                if (roomArrayList == null || roomArrayList.isEmpty() || roomArrayList.size() == 1) {
                    room.setName(RoomType.getStr(room.getType()));
                } else {
                    int index = roomArrayList.contains(room) ? roomArrayList.indexOf(room) + 1 : 0;
                    room.setName(String.format(Locale.CHINESE, "%s%s", RoomType.getStr(room.getType()), index == 0 ? "" : String.valueOf(index)));
                }
            }
        }
    }

    /**
     * Deletes by the house's key, removes it from the cache, and notifies listeners even when no
     * cached entry matched.
     */
    public HouseNativeManager delHouse(House house) {
        houseDataDao.deleteByKey(house.getDbId());
        if (houseNativeList != null && !houseNativeList.isEmpty() && houseNativeList.contains(house)) {
            houseNativeList.remove(house);
        }
        notifyOnHouseDel(house);
        return this;
    }


    public ArrayList<House> getAll(boolean isCheckUpdateState) {
        // Captured before the cache is cleared, so upload flags are reset only on a load that
        // starts from an empty cache, not on later refreshes.
        boolean notInit = houseNativeList.isEmpty();
        // Reloads when the cache is empty or a refresh is asked for. If the table is empty the
        // cache stays empty, so every call queries again.
        if (houseNativeList.isEmpty() || isCheckUpdateState) {
            houseNativeList.clear();
            List<HouseData> list = houseDataDao.queryBuilder().orderDesc(HouseDataDao.Properties.Id).list();
            if (list != null && !list.isEmpty()) {
                for (HouseData houseData : list) {
                    String houseJson = houseData.getHouseJson();
                    if (!TextUtils.isEmpty(houseJson)) {
                        House house = GsonUtil.createFromJsonString(houseJson, House.class);
                        if (house != null) {
                            if (notInit) {
                                house.resetFlagUploadState();
                            }
                            house.setDbId(houseData.getId());
                            houseNativeList.add(house);
                        }
                    }
                }
            }
        }
        return houseNativeList;
    }

    /**
     * Listeners run on the caller's thread while the set's lock is held.
     */
    private void notifyOnHouseAdded(House house) {
        synchronized (houseDataListChangeCallbacks) {
            for (HouseDataListChangeCallback callback : houseDataListChangeCallbacks) {
                callback.onHouseAdded(house);
            }
        }
    }

    private void notifyOnHouseUpdate(House house) {
        synchronized (houseDataListChangeCallbacks) {
            for (HouseDataListChangeCallback callback : houseDataListChangeCallbacks) {
                callback.onHouseUpdate(house);
            }
        }
    }

    private void notifyOnHouseDel(House house) {
        synchronized (houseDataListChangeCallbacks) {
            for (HouseDataListChangeCallback callback : houseDataListChangeCallbacks) {
                callback.onHouseDel(house);
            }
        }
    }

}
