/*
 * Stores local houses in a greenDAO table, one row per house holding its Gson JSON, and mirrors
 * them in an in-memory list that getAll fills and returns. insertOrReplace and delHouse write the
 * table first, then patch the cached list if it already holds the house, then call every
 * registered HouseDataListChangeCallback. The single instance is built at class initialization and
 * opens the database at once, so ApplicationLoader must already hold the application.
 */
package com.norlavo.baixiniu.ui.project.house.db;

import android.text.TextUtils;

import com.norlavo.baixiniu.db.DaoMaster;
import com.norlavo.baixiniu.db.DaoSession;
import com.norlavo.baixiniu.db.HouseDataDao;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.HouseFloor;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.lanlevan.module.app.ApplicationLoader;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.database.Database;

/**
 * 用于管理本地户型的增删查改
 */
public class HouseNativeManager {

    //单例
    private static final HouseNativeManager instance = new HouseNativeManager();
    //数据库管理操作
    private HouseDataDao houseDataDao;
    //本地列表数据
    private ArrayList<House> houseNativeList;

    /**
     * Registered listeners, kept in insertion order; adding the same object twice keeps one entry.
     * Every read and write is synchronized on the set itself.
     */
    private final Set<HouseDataListChangeCallback> houseDataListChangeCallbacks;

    private HouseNativeManager() {
        //创建数据库助手
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(ApplicationLoader.getApplication(), "HouseDataBase", null);
        //生成数据库对象
        Database db = helper.getWritableDb();
        //创建数据库会话管理类 DaoSession
        DaoSession daoSession = new DaoMaster(db).newSession();
        //获得表对应的辅助类
        houseDataDao = daoSession.getHouseDataDao();
        //创建回调的存储集合
        houseDataListChangeCallbacks = new LinkedHashSet<>();
        //创建列表对象
        houseNativeList = new ArrayList<>();
        List<Set<HouseDataListChangeCallback>> houseDataListChangeCallbackList = Collections.singletonList(houseDataListChangeCallbacks);
    }

    public static HouseNativeManager getInstance() {
        return instance;
    }

    /**
     * 添加列表数据回调
     *
     * @param houseDataListChangeCallback
     * @return
     */
    public HouseNativeManager addListChangeCallback(HouseDataListChangeCallback houseDataListChangeCallback) {
        synchronized (houseDataListChangeCallbacks) {
            houseDataListChangeCallbacks.add(houseDataListChangeCallback);
        }
        return this;
    }

    public HouseNativeManager removeListChangeCallback(HouseDataListChangeCallback houseDataListChangeCallback) {
        synchronized (houseDataListChangeCallbacks) {
            houseDataListChangeCallbacks.remove(houseDataListChangeCallback);
        }
        return this;
    }


    /**
     * Parses a new House straight from the row instead of returning the cached instance from
     * getAll. Returns null for a null key, a missing row or empty JSON.
     */
    public House getByDBId(Long dbId) {
        //如果dbId为空 则直接返回空
        if (dbId == null) {
            return null;
        }
        HouseData project = houseDataDao.load(dbId);
        if (project == null) {
            return null;
        }
        String json = project.getHouseJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        House result = getGson().fromJson(json, House.class);
        result.setDbId(dbId);
        return result;
    }

    /**
     * 添加或替换户型
     *
     * @param house
     */
    public void insertOrReplace(House house) {
        //对户型进行序列化为json字符串
        String json = getGson().toJson(house);
        //记录是更新还是新增 用于回调
        boolean isUpdate = false;
        //创建新的存储本地数据的对象
        HouseData data = new HouseData();
        //保存json数据
        data.setHouseJson(json);
        //保存数据库id
        if (house.getDbId() != null) {
            // A house with a key is reported as an update and one without as added. With a null id
            // greenDAO inserts and assigns a new key, and the returned row id is written back into
            // house, so saving it again counts as an update.
            isUpdate = true;
        }
        data.setId(house.getDbId());
        //向数据库进行插入或更行数据
        house.setDbId(houseDataDao.insertOrReplace(data));
        //如果本地列表中包含该数据 则进行刷新
        if (houseNativeList != null && !houseNativeList.isEmpty()) {
            // contains and indexOf use House.equals, and the matching slot is replaced by the
            // passed object. A new house is not appended and an empty cache is left alone, so it
            // shows in the list only after getAll reloads.
            if (houseNativeList.contains(house)) {
                houseNativeList.set(houseNativeList.indexOf(house), house);
            }
        }
        //通知列表数据变化
        if (isUpdate) {
            notifyOnHouseUpdate(house);
        } else {
            notifyOnHouseAdded(house);
        }
    }

    /**
     * 删除户型数据
     *
     * @param house 要删除的户型对象
     * @return
     */
    public HouseNativeManager delHouse(House house) {
        // A house with no key was never stored, so nothing is deleted and no listener is called;
        // the manager is returned either way for chaining.
        Long dbId = house.getDbId();
        if (dbId != null) {
            houseDataDao.deleteByKey(dbId);
            //如果本地有列表数据 则进行删除操作
            if (houseNativeList != null && !houseNativeList.isEmpty()) {
                if (houseNativeList.contains(house)) {
                    houseNativeList.remove(house);
                }
            }
            notifyOnHouseDel(house);
        }
        return this;
    }

    /**
     * With refresh false a non-empty cache is returned unchanged; otherwise it is cleared and
     * rebuilt from the table in descending key order. The same list object is always returned, so
     * holders see later edits made here.
     */
    public ArrayList<House> getAll(boolean refresh) {

        //如果列表中没有数据 则为第一次进入
        boolean firstLoadData = houseNativeList.isEmpty();
        if (houseNativeList.isEmpty() || refresh) {
            houseNativeList.clear();
            //加载数据库中的数据 并返回一个list集合
            List<HouseData> list = houseDataDao.queryBuilder().orderDesc(HouseDataDao.Properties.Id).list();
            if (list != null && !list.isEmpty()) {
                for (HouseData item : list) {
                    String json = item.getHouseJson();
                    // Rows with empty JSON, or JSON that Gson turns into null, are skipped instead
                    // of failing the whole load.
                    if (TextUtils.isEmpty(json)) {
                        continue;
                    }
                    House house = getGson().fromJson(json, House.class);
                    if (house == null) {
                        continue;
                    }

                    /**
                     * 判断旧版楼层只有一层户型图的联兼容
                     */
                    BxnUploadFile uploadFile = house.getHouseMap();
                    //将旧版数据绑定到新版的楼层中
                    if (uploadFile != null && house.getHouseFloors() == null) {
                        // A legacy record has one house map and no floor list; the map is moved
                        // into a new first floor.
                        HouseFloor houseFloor = new HouseFloor("一层");
                        houseFloor.setBxnUploadFile(uploadFile);
                        //加入新的楼层数据list中
                        house.addHouseFloors(houseFloor);
                    }
                    //如果户型列表数据为空 则添加一个默认的楼层 一楼
                    if (house.getHouseFloors() == null || house.getHouseFloors().isEmpty()) {
                        HouseFloor houseFloor = new HouseFloor("一层");
                        house.addHouseFloors(houseFloor);
                    }
                    //首次加载时重置上传状态
                    if (firstLoadData) {
                        // firstLoadData was read before the clear, so upload flags reset only when
                        // the cache started empty. If the table yields no usable rows, the next
                        // call counts as a first load again.
                        house.resetFlagUploadState();
                    }
                    house.setDbId(item.getId());
                    houseNativeList.add(house);
                }
            }
        }
        return houseNativeList;
    }

    /**
     * 按楼层、再按房间类型重排房间的默认名称(见 House.flatterDefaultHouseName), 拍摄界面增删房间后调用.
     * 两处调用的第二个参数都是 false, 这里没有用到它.
     */
    public void flatterDefaultHouseName(ArrayList<Room> rooms, boolean unused) {
        House.flatterDefaultHouseName(rooms);
    }

    /**
     * Builds a new Gson per call. Fields whose name contains Listener or listener, and classes
     * whose fully qualified name contains Listener, are skipped when writing and reading JSON.
     */
    private Gson getGson() {
        //设置过滤器
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().contains("Listener") || f.getName().contains("listener");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return clazz.getName().contains("Listener");
            }
        }).create();
    }


    /**
     * Listeners run on the caller's thread with the set locked. A listener must not add or remove
     * callbacks inside the callback: the same thread re-enters the lock and changing the set
     * mid-loop makes the iteration throw ConcurrentModificationException.
     */
    private void notifyOnHouseAdded(House house) {
        synchronized (houseDataListChangeCallbacks) {
            for (HouseDataListChangeCallback listChangeCallback : houseDataListChangeCallbacks) {
                listChangeCallback.onHouseAdded(house);
            }
        }
    }

    private void notifyOnHouseUpdate(House house) {
        synchronized (houseDataListChangeCallbacks) {
            for (HouseDataListChangeCallback listChangeCallback : houseDataListChangeCallbacks) {
                listChangeCallback.onHouseUpdate(house);
            }
        }
    }

    private void notifyOnHouseDel(House house) {
        synchronized (houseDataListChangeCallbacks) {
            for (HouseDataListChangeCallback listChangeCallback : houseDataListChangeCallbacks) {
                listChangeCallback.onHouseDel(house);
            }
        }
    }
}
