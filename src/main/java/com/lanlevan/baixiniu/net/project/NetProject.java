/*
 * Network calls for projects: uploading room model files, creating a project, deleting, listing,
 * fetching details and changing shelf status. uploadProjectHouse queues each room's files on the
 * shared UploadQueueImpl singleton. createProjectSync then reads each file's upload URL, so scene
 * files are only sent if their uploads have already set a URL. That means the uploads should
 * finish before the create call. The other methods run asynchronously through NetBase.execute and
 * deliver results to a listener, while createProjectSync runs its own request and parses the new
 * id itself.
 */
package com.lanlevan.baixiniu.net.project;

import android.text.TextUtils;

import com.lanlevan.baixiniu.net.location.Address;
import com.lanlevan.baixiniu.ui.project.house.House;
import com.lanlevan.baixiniu.ui.project.house.Room;
import com.lanlevan.baixiniu.ui.project.house.RoomOBJ;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadFile;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadQueueImpl;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadStateChangedListener;
import com.lanlevan.baixiniu.ui.project.upload.impl.BxnUploadFile;
import com.lanlevan.baixiniu.ui.project.upload.impl.ProjectCreateResult;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.core.NetParam;
import com.lanlevan.module.net.core.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class NetProject extends NetBase {

    private static final String TAG = "NetProjectCreate";

    /**
     * A null or empty room list does nothing. For each room with a RoomOBJ, up to four files are
     * queued (mtl, obj, texture, source image), each with the same listener. Files that are null
     * are skipped.
     */
    public static void uploadProjectHouse(House house,UploadStateChangedListener<UploadFile> uploadStateChangedListener){
        ArrayList<Room> rooms = house.getRooms();
        if(rooms != null && !rooms.isEmpty()){
            /** 上传房间的模型文件 */
            for (Room room : rooms) {
                // Taken once per room, so the files of one room share a timestamp, while later
                // rooms may get a later one.
                long timestamps = System.currentTimeMillis();
                RoomOBJ roomOBJ = room.getRoomOBJ();
                if(roomOBJ != null){
                    BxnUploadFile mtlFile = roomOBJ.getMtlFile();
                    if(mtlFile != null){
                        mtlFile.setUploadStateChangedListener(uploadStateChangedListener);
                        mtlFile.setTimestamps(timestamps);
                        UploadQueueImpl.getInstance().upload(mtlFile);
                    }

                    BxnUploadFile objFile = roomOBJ.getObjFile();
                    if(objFile != null){
                        objFile.setUploadStateChangedListener(uploadStateChangedListener);
                        objFile.setTimestamps(timestamps);
                        UploadQueueImpl.getInstance().upload(objFile);
                    }

                    BxnUploadFile textureFile = roomOBJ.getTextureFile();
                    if(textureFile != null){
                        textureFile.setUploadStateChangedListener(uploadStateChangedListener);
                        textureFile.setTimestamps(timestamps);
                        UploadQueueImpl.getInstance().upload(textureFile);
                    }

                    BxnUploadFile srcImageFile = roomOBJ.getSrcImageFile();
                    if(srcImageFile != null){
                        srcImageFile.setUploadStateChangedListener(uploadStateChangedListener);
                        srcImageFile.setTimestamps(timestamps);
                        UploadQueueImpl.getInstance().upload(srcImageFile);
                    }
                }
            }
        }
    }


    /**
     * Runs the request on the calling thread and throws IOException if the transport fails. It
     * returns the id of the first ProjectCreateResult when the server reports success. Otherwise
     * it returns null, including when there is no call, no body, a failure code or empty data.
     */
    public static Long createProjectSync(House house) throws IOException {
        NetParam netParam = new NetParam();
        netParam.action("project/create")
                .column("name", house.getName())
                .column("layout", house.getLayout())
                .column("complex", house.getComplex())
                .column("unit", house.getUnitInfo())
                .column("floor", house.getFloor())
                .column("gfa", house.getSizeInfo())
                .column("price", house.getPrice())
                .column("remodeling", house.getAdornment().name()) ;
        if(!TextUtils.isEmpty(house.getSelfHouseId())){
            netParam.column("agency_listing_id", house.getSelfHouseId());
        }
        // A listing type of 0 is treated as unset, so the column is left out.
        if(house.getListing_type_id() != 0){
            netParam.column("listing_type_id", house.getListing_type_id());
        }


        Address address = house.getAddress();
        // Without an address, no coordinates or region ids are sent. Each region id is added only
        // if its province, city or district object is present.
        if(address != null){
            netParam.column("lng" ,address.getLongitude())
                    .column("lat", address.getLatitude())
                    .column("address",address.getAddress());
            if(address.getProvince() != null) {
                netParam.column("provinceid", address.getProvince().getId());
            }
            if(address.getCity() != null){
                netParam.column("cityid",address.getCity().getId());
            }
            if(address.getDistrict() != null) {
                netParam.column("districtid", address.getDistrict().getId());
            }
        }

        // Unlike uploadProjectHouse, this loop requires getRooms() to be non-null.
        int roomCount = house.getRooms().size();
        for (int i = 0; i < roomCount; i++) {
            Room room = house.getRooms().get(i);
            RoomOBJ roomOBJ = room.getRoomOBJ();
            if(roomOBJ != null){
                // The scene index is the room's position in the full list, so rooms without a
                // RoomOBJ leave gaps. Rooms 0 and 2 with objects produce scenes[0] and scenes[2],
                // but no scenes[1].
                netParam.column("scenes[" + i + "][name]", room.getName())
                        .column("scenes[" + i + "][layout_unit]",room.getTypeName());
                BxnUploadFile srcImageFile = roomOBJ.getSrcImageFile();
                if(srcImageFile != null && !TextUtils.isEmpty(srcImageFile.getUploadUrl()))
                    netParam.column("scenes[" + i + "][original]",srcImageFile.getUploadUrl());
                BxnUploadFile objFile = roomOBJ.getObjFile();
                if(objFile != null && !TextUtils.isEmpty(objFile.getUploadUrl()))
                    netParam.column("scenes[" + i + "][model_3dpath]",objFile.getUploadUrl());
            }
        }

        // No listener is given; the returned RequestCall is executed directly below so the
        // response can be read in this method.
        RequestCall requestCall = execute(Method.POST,netParam,null);
        Long id = null;
        if(requestCall != null){
            ResponseBody responseBody = requestCall.execute().body();
            if(responseBody != null){
                String bodyStr = responseBody.string();
                LogUtil.i(TAG,bodyStr) ;
                // The body is logged and then parsed into a NetData of ProjectCreateResult; only
                // the first item's id is used.
                NetData<ProjectCreateResult> result = parseResponse(bodyStr,ProjectCreateResult.class);
                if(result.isSuccessCode()){
                    List<ProjectCreateResult> list = result.getData();
                    if(list != null && !list.isEmpty())
                        id = list.get(0).getId();
                }
            }
        }

        return id;
    }

    //删除项目
    public static void delProject(long id, JsonToDataListener<NetBase> jsonToDataListener){
        NetParam netParam = new NetParam();
        netParam.action("project/delete")
                .column("id", id);
        execute(Method.POST,netParam,jsonToDataListener);
    }



    //  获取已上传过的项目列表
    public static void getUploadProjectList(long lastId, JsonToDataListener<NetUserDataList> listener){
        NetParam netParam = new NetParam();
        // The page size is fixed at 20 and lastId is sent as the "lastid" column. Results arrive
        // through the listener as a NetUserDataList.
        netParam.action("project/get_list")
                .column("lastid",lastId)
                .column("pagesize",20);
        execute(Method.GET,netParam,listener);
    }

    //获取项目详情
    public static void getInfo(long id, JsonToDataListener<BxnProject> listener) {
        NetParam netParam = new NetParam();
        netParam.action("project/get_info")
                .column("id",id);

        execute(Method.GET,netParam,listener);
    }


    /**
     * isShelf true is sent as status 1 and false as status 0. The listener receives the generic
     * NetBase result.
     */
    public static void setProjectShelfStatus(long id , boolean isShelf ,JsonToDataListener<NetBase> jsonToDataListener){
        NetParam netParam = new NetParam();
        netParam.action("project/set_project_shelf_status")
                .column("id",id)
                .column("status",isShelf ? 1 : 0);
        execute(Method.POST,netParam,jsonToDataListener);
    }
}
