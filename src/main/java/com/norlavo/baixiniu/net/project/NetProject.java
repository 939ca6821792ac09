/*
 * Sends every project request to the server: editing, deleting, listing and searching projects,
 * fetching one project, and changing its listing status. Each method fills a NetParam with an
 * action path and form columns, then passes it to the inherited execute, which delivers the result
 * to the given callback. createProjectSync is the one exception: it gives execute a null callback,
 * runs the returned call on the current thread and parses the body itself. uploadProjectHouse
 * sends nothing directly; it queues files on the UploadQueueImpl singleton. Create and edit only
 * send file URLs that have already been uploaded, so uploads must finish before either is called.
 */
package com.norlavo.baixiniu.net.project;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norlavo.baixiniu.net.location.Address;
import com.norlavo.baixiniu.ui.project.house.House;
import com.norlavo.baixiniu.ui.project.house.HouseFloor;
import com.norlavo.baixiniu.ui.project.house.Room;
import com.norlavo.baixiniu.ui.project.house.RoomOBJ;
import com.norlavo.baixiniu.ui.project.upload.core.UploadFile;
import com.norlavo.baixiniu.ui.project.upload.core.UploadQueueImpl;
import com.norlavo.baixiniu.ui.project.upload.core.UploadStateChangedListener;
import com.norlavo.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.norlavo.baixiniu.ui.project.upload.impl.ProjectCreateResult;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetDataBase;
import com.lanlevan.module.net.core.NetParam;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 项目操作请求类
 * 1、修改项目
 * 2、删除项目
 * 3、获取单个项目信息
 * 4、同步创建单个项目
 * 5、异步上传项目文件
 */
public class NetProject extends NetBase {

    /**
     * Used only to log the raw create-project response.
     */
    private static final String TAG = "NetProjectCreate";

    /**
     * 获取可用的激活码集合
     */
    public static void getServiceInfoByUserCode(JsonToDataListener<UserServiceInfo> callback) {
        NetParam param = new NetParam().action("account/get_sn_list");
        execute(Method.GET, param, callback);
    }

    /**
     * 上传户型图片/ 模型文件
     */
    public static void uploadProjectHouse(ArrayList<BxnUploadFile> imgList, UploadStateChangedListener<BxnUploadFile>
            stateChangedListener) {
        // The time is read once, before the loop, so every file in this batch carries the same
        // timestamp; reading it inside the loop would give each file a different value.
        long currentTime = System.currentTimeMillis();
        // 遍历 上传
        for (BxnUploadFile file : imgList) {
            file.setTimestamps(currentTime);  // 设置批量户型图片上传 统一timestamp
            // The listener is attached before the file is queued, so state changes raised by the
            // queue reach it.
            file.setUploadStateChangedListener(stateChangedListener);
            UploadQueueImpl.getInstance().upload(file);
        }
    }

    /**
     * 同步创建项目
     *
     * @param bxnHouse house 实体对象
     * @return 返回项目创建结果
     * @throws IOException 请求失败时
     */
    public static NetDataBase<ProjectCreateResult> createProjectSync(House bxnHouse) throws IOException {
        NetParam param = new NetParam();
        param.action("project/create")
                .column("name", bxnHouse.getName())
                .column("layout", bxnHouse.getLayout())
                .column("complex", bxnHouse.getComplex())
                .column("unit", bxnHouse.getUnitInfo())
                .column("floor", bxnHouse.getFloor())
                .column("gfa", bxnHouse.getSizeInfo())
                .column("price", bxnHouse.getPrice());
        // is_model_25d is always sent, as 1 or 0, unlike the optional fields below.
        param.column("is_model_25d", bxnHouse.isIsModel25d() ? 1 : 0);
        // Optional fields are added only when they have a value, so an absent field is left out of
        // the form instead of being sent empty.
        if (!TextUtils.isEmpty(bxnHouse.getTotalFloor())) {
            param.column("total_floor", bxnHouse.getTotalFloor());
        }
        if (bxnHouse.getSaleType() != null) {
            param.column("transaction_type", bxnHouse.getSaleType().getValue());  // 交易类型  0 出售 ；1 出租
        }
        if (bxnHouse.getRentWay() != null) {
            param.column("rent_way", bxnHouse.getRentWay().value);  // 出租方式
        }
        if (bxnHouse.getRentPayWay() != null) {
            param.column("rent_pay_way", bxnHouse.getRentPayWay().value); // 付款方式
        }
        if (bxnHouse.getAdornment() != null) {
            param.column("remodeling", bxnHouse.getAdornment().name()); // 装修
        }
        if (!TextUtils.isEmpty(bxnHouse.getUploadCameraSn())) {
            param.column("sn", bxnHouse.getUploadCameraSn());   // 上传相机的 sn
        }
        if (!TextUtils.isEmpty(bxnHouse.getSelfHouseId())) {
            param.column("agency_listing_id", bxnHouse.getSelfHouseId());  // 房源或楼盘id号 非必填
        }
        // A listing type id of 0 counts as unset and is not sent.
        if (bxnHouse.getListing_type_id() != 0) {
            param.column("listing_type_id", bxnHouse.getListing_type_id());  // 房源类型 id号
        }
        UploadFile uploadHousePlanFile = bxnHouse.getHouseMap(); // 楼盘平面图
        // The plan is sent only once it has a non-empty upload URL; a file that has not been
        // uploaded yet is skipped without any error.
        if (uploadHousePlanFile != null && !TextUtils.isEmpty(uploadHousePlanFile.getUploadUrl())) {
            param.column("house_plan", uploadHousePlanFile.getUploadUrl());
        }
        Address houseAddress = bxnHouse.getAddress(); // 楼盘地址
        if (houseAddress != null) {
            // Longitude, latitude and address are always sent together when an address exists; the
            // province, city and district ids are each optional.
            param.column("lng", houseAddress.getLongitude())
                    .column("lat", houseAddress.getLatitude()).
                    column("address", houseAddress.getAddress());  // 经纬度
            if (houseAddress.getProvince() != null) {
                param.column("provinceid", houseAddress.getProvince().getId()); // 省份 id号
            }
            if (houseAddress.getCity() != null) {
                param.column("cityid", houseAddress.getCity().getId());   // 市 id号
            }
            if (houseAddress.getDistrict() != null) {
                param.column("districtid", houseAddress.getDistrict().getId());  // 区 id号
            }
        }
        ArrayList<HouseFloor> floors = bxnHouse.getHouseFloors(); // 楼层集合信息
        if (floors != null && !floors.isEmpty()) {
            for (int i = 0; i < floors.size(); i++) {
                HouseFloor floor = floors.get(i);
                // Floors become indexed form keys; for example, the second floor is sent as
                // floors[1][name] and floors[1][house_plan].
                param.column("floors[" + i + "][name]", floor.getFloorName());
                BxnUploadFile planFile = floor.getBxnUploadFile();
                if (planFile != null && !TextUtils.isEmpty(planFile.getUploadUrl())) {
                    param.column("floors[" + i + "][house_plan]", planFile.getUploadUrl());  //楼层平面图
                }

            }
        }
        // getRooms() is read without a null check, so the house must hold a room list, even if it
        // is empty.
        int scenesSize = bxnHouse.getRooms().size();  //项目场景集合
        for (int i = 0; i < scenesSize; i++) {
            Room bxnRoom = bxnHouse.getRooms().get(i);
            RoomOBJ bxnOBJ = bxnRoom.getRoomOBJ();
            // A room with no RoomOBJ is skipped, but i still advances, so the scene keys can have
            // gaps (for example scenes[0] and scenes[2]).
            if (bxnOBJ != null) {
                param.column("scenes[" + i + "][name]", bxnRoom.getName())
                        .column("scenes[" + i + "][layout_unit]", bxnRoom.getTypeName());
                BxnUploadFile srcFile = bxnOBJ.getSrcImageFile();
                if (srcFile != null && !TextUtils.isEmpty(srcFile.getUploadUrl())) {
                    param.column("scenes[" + i + "][original]", srcFile.getUploadUrl());
                }
                BxnUploadFile objFile = bxnOBJ.getObjFile();
                if (objFile != null && !TextUtils.isEmpty(objFile.getUploadUrl())) {
                    param.column("scenes[" + i + "][model_3dpath]", objFile.getUploadUrl());
                }
                // floors
                HouseFloor bxnFloor = bxnHouse.getHouseFloorByName(bxnRoom.getFloorName());
                // Links the scene to the floors[index] entry sent above; for example, a room whose
                // floor sits at position 1 in getHouseFloors() gets scenes[i][floors]=1.
                int index = bxnHouse.indexOfHouseFloor(bxnFloor);   // 相对于出现在列表中的位置
                int floorPos = index;
                param.column("scenes[" + i + "][floors]", floorPos);
            }
        }
        // 楼层logo
        UploadFile floorFile = bxnHouse.getBottomLogo();  // 楼层图片;
        if (floorFile != null && !TextUtils.isEmpty(floorFile.getUploadUrl())) {
            param.column("floor_logo", floorFile.getUploadUrl());
        }

        // With a null callback, execute only builds the call, and the call is then run here. The
        // calling thread blocks until the response arrives.
        RequestCall requestBuilder = execute(Method.POST, param, null);
        if (requestBuilder != null) {
            Response response = requestBuilder.execute();
            ResponseBody body = response.body();
            if (body != null) {
                String content = body.string();
                LogUtil.i(TAG, content);
                // body.string() reads the entire body, which can only be consumed once, before it
                // is parsed into a NetDataBase.
                return NetBase.parseResponse(content, ProjectCreateResult.class);   // 返回解析到的数据
            }
        }
        // Returns null when no call was built or the response had no body, so callers must handle
        // null as well as the IOException.
        return null;
    }


    /**
     * Sends the same fields as create, plus the project id and each floor id, but not is_model_25d
     * or the camera sn. The result is delivered through the callback.
     */
    public static void editProject(House bxnHouse, JsonToDataListener<Void>
            callback) {
        NetParam param = new NetParam();
        param.action("project/edit")
                .column("id", bxnHouse.getUploadId()) // 修改项目需要 给出项目的 id号
                .column("name", bxnHouse.getName())
                .column("layout", bxnHouse.getLayout())
                .column("complex", bxnHouse.getComplex())
                .column("unit", bxnHouse.getUnitInfo())
                .column("floor", bxnHouse.getFloor())
                .column("gfa", bxnHouse.getSizeInfo())
                .column("price", bxnHouse.getPrice());

        if (!TextUtils.isEmpty(bxnHouse.getTotalFloor())) {
            param.column("total_floor", bxnHouse.getTotalFloor());
        }
        if (bxnHouse.getSaleType() != null) {
            param.column("transaction_type", bxnHouse.getSaleType().getValue());
        }
        if (bxnHouse.getRentWay() != null) {
            param.column("rent_way", bxnHouse.getRentWay().value);  // 出租方式
        }
        if (bxnHouse.getRentPayWay() != null) {
            param.column("rent_pay_way", bxnHouse.getRentPayWay().value); // 付款方式
        }
        if (bxnHouse.getAdornment() != null) {
            param.column("remodeling", bxnHouse.getAdornment().name()); // 装修
        }
        if (!TextUtils.isEmpty(bxnHouse.getSelfHouseId())) {
            param.column("agency_listing_id", bxnHouse.getSelfHouseId());  // 房源或楼盘id号
        }
        if (bxnHouse.getListing_type_id() != 0) {
            param.column("listing_type_id", bxnHouse.getListing_type_id());  // 房源类型 id号
        }
        UploadFile uploadHousePlanFile = bxnHouse.getHouseMap(); // 楼盘平面图
        // Unlike create, the house plan is sent from its absolute path, and only when that path is
        // already an http or https URL, meaning the plan is already on the server.
        if (uploadHousePlanFile != null && URLUtil.isNetworkUrl(uploadHousePlanFile.getAbsolutePath())) {
            param.column("house_plan", uploadHousePlanFile.getAbsolutePath());
        }
        Address houseAddress = bxnHouse.getAddress(); // 楼盘地址
        if (houseAddress != null) {
            param.column("lng", houseAddress.getLongitude())
                    .column("lat", houseAddress.getLatitude()).
                    column("address", houseAddress.getAddress());  // 经纬度
            if (houseAddress.getProvince() != null) {
                param.column("provinceid", houseAddress.getProvince().getId()); // 省份 id号
            }
            if (houseAddress.getCity() != null) {
                param.column("cityid", houseAddress.getCity().getId());   // 市 id号
            }
            if (houseAddress.getDistrict() != null) {
                param.column("districtid", houseAddress.getDistrict().getId());  // 区 id号
            }
        }
        ArrayList<HouseFloor> floors = bxnHouse.getHouseFloors(); // 楼层集合信息
        if (floors != null && !floors.isEmpty()) {
            for (int i = 0; i < floors.size(); i++) {
                HouseFloor floor = floors.get(i);
                // Each floor's id is sent so the server can match it to an existing floor.
                param.column("floors[" + i + "][id]", floor.getId());
                param.column("floors[" + i + "][name]", floor.getFloorName());
                BxnUploadFile planFile = floor.getBxnUploadFile();
                if (planFile != null && !TextUtils.isEmpty(planFile.getUploadUrl())) {
                    param.column("floors[" + i + "][house_plan]", planFile.getUploadUrl());
                    // type=1 is sent only together with a new floor plan URL.
                    param.column("floors[" + i + "][type]", 1);
                }

            }
        }

        // 楼层logo图片
        UploadFile floorFile = bxnHouse.getBottomLogo();  // 楼层图片;
        if (floorFile != null && !TextUtils.isEmpty(floorFile.getUploadUrl())) {
            param.column("floor_logo", floorFile.getUploadUrl());
        }
        execute(Method.POST, param, callback);
    }

    /**
     * 删除项目
     */
    public static void delProject(long id, JsonToDataListener<NetBase> callback) {
        NetParam param = new NetParam();
        param.action("project/delete")
                .column("id", id);
        execute(Method.POST, param, callback);
    }

    /**
     * 获取已上传项目集合
     *
     * @param lastId           返回列表当中   列表最后一条id号 0 全新列表
     * @param bxnTransationType 0  出售  1 出租
     */
    public static void getUploadProjectList(long lastId, SaleType bxnTransationType, JsonToDataListener<NetUserDataList> callback) {
        NetParam param = new NetParam();
        param.action("project/get_list")
                .column("lastid", lastId)
                .column("pagesize", 20);
        // Only the two known sale types add a transaction_type filter; passing null sends no
        // filter.
        if (SaleType.SALE_RENT == bxnTransationType) {
            param.column("transaction_type", bxnTransationType.getValue());
        } else if (SaleType.SALE_SALE == bxnTransationType) {
            param.column("transaction_type", bxnTransationType.getValue());
        }
        execute(Method.GET, param, callback);
    }

    /**
     * 获取简单项目列表
     *
     * @param lastId 列表从0  开始 ，读取的 列表最后一项的 id号
     */
    public static void getSimpleProjectList(long lastId, JsonToDataListener<NetUserDataList> callback) {
        NetParam param = new NetParam();
        param.action("cases/get_list")
                .column("lastid", lastId)
                .column("pagesize", 20);
        execute(Method.GET, param, callback);
    }

    /**
     * 删除简单项目
     */
    public static void delSimpleProject(long id, JsonToDataListener<NetBase> callback) {
        NetParam param = new NetParam();
        param.action("cases/delete_case")
                .column("id", id);
        execute(Method.POST, param, callback);
    }

    /**
     * 搜索 返回匹配的关键词 的 项目列表
     */
    public static void searchUploadProjectList(long lastId, String searchKey, JsonToDataListener<NetUserDataList> callback) {
        NetParam param = new NetParam();
        param.action("project/get_list")
                .column("lastid", lastId)
                .column("pagesize", 20)
                .column("keyword", searchKey);
        execute(Method.GET, param, callback);
    }

    /**
     * 通过 id号 获取项目信息
     */
    public static void getInfo(long id, JsonToDataListener<BxnProject> callback) {
        NetParam param = new NetParam();
        param.action("project/get_info")
                .column("id", id);
        execute(Method.GET, param, callback);
    }


    /**
     * 设置 上下架  id 项目 id号 status 状态 0 下架 ；1 上架
     */
    public static void setProjectShelfStatus(long id, boolean isShelf, JsonToDataListener<NetBase>
            callback) {
        NetParam param = new NetParam()
                .action("project/set_project_shelf_status")
                .column("id", id)
                .column("status", isShelf ? 1 : 0);
        execute(Method.POST, param, callback);
    }
}
