/*
 * Uploads the files attached to a house's rooms, tracks combined byte progress, and creates the
 * project on the server once every room checks complete. upload resets the shared state, collects
 * the files and their total size, and passes the house and this listener to NetProject. Each
 * upload success copies the returned URL onto the matching room file and rechecks the rooms; the
 * first time all are complete, createProject runs on the upload queue. Results reach the
 * ProjectUploadCallback through a main-looper Handler, so upload must run before any listener
 * event arrives.
 */
package com.lanlevan.baixiniu.ui.project.upload.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanlevan.baixiniu.net.project.NetProject;
import com.lanlevan.baixiniu.ui.project.house.House;
import com.lanlevan.baixiniu.ui.project.house.Room;
import com.lanlevan.baixiniu.ui.project.house.RoomOBJ;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadFile;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadQueueImpl;
import com.lanlevan.baixiniu.ui.project.upload.core.UploadStateChangedListener;
import com.lanlevan.module.app.DTBaseApplication;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectUploader implements UploadStateChangedListener<UploadFile> {

    private House house;
    private List<UploadFile> uploadFileList;
    /**
     * Sum of length() over the collected files, used as the denominator for progress.
     */
    private long totalFileSize;
    /**
     * Sum of the per-file sofar values, recomputed on each progress event.
     */
    private long uploadFileSize;
    private Handler handlerMain;
    private ProjectUploadCallback callback;
    /**
     * Set once createProject starts, so that later success events cannot create the project a
     * second time.
     */
    private boolean projectCrated = false;
    private ProjectCreatedCallback projectCreatedCallback;

    public void upload(House h, ProjectUploadCallback cb){

        projectCrated = false;

        uploadFileSize = 0;
        callback = cb;
        house = h;
        // The list must exist before getTotalProjectFileSize fills it while summing sizes; that
        // method also reads house, so house is assigned first.
        uploadFileList = new ArrayList<>();
		totalFileSize = getTotalProjectFileSize();
        handlerMain = new Handler(Looper.getMainLooper());

		LogUtil.i(this, "项目文件总大小:" + FileUtil.formetFileSize(totalFileSize));

        NetProject.uploadProjectHouse(h,this);
    }

    public void setProjectCreatedCallback(ProjectCreatedCallback cb){
        projectCreatedCallback = cb;
    }

    @Override
    public void onUploadFailure(UploadFile f, int rspCode) {
        // A failure of any single file is reported as an error for the whole house, with the
        // response code as errorCode.
        notifyProjectUploadError(house, rspCode);
    }

    @Override
    public void onUploadSuccess(UploadFile f) {

        // Only BxnUploadFile successes advance the project; other UploadFile types are ignored
        // here.
        if(f instanceof BxnUploadFile){

            houseUploadNextStep(f);
        }
    }

    @Override
    public void onUploadProgress(UploadFile f, double progress) {

        updateFileSofarSize(f,progress);

        uploadFileSize = getTotalUploadFileSize();

        // This is a fraction of bytes sent, not a percentage: with files of 400 and 600 bytes and
        // progress 0.5 on the first, sofar becomes 200 and percent is 200 / 1000 = 0.2.
        float percent = 0;
        if(uploadFileSize > 0){

            percent = (float)((uploadFileSize * 1.0f) / totalFileSize) * 1.0f;
        }

        LogUtil.i(this,"文件上传进度 %d / %d : ",uploadFileSize,totalFileSize);
        LogUtil.i(this,"已上传文件百分比 : " + percent);

        notifyProjectUploadProgress(house, percent);
    }

    @Override
    public void onUploadStateChange(UploadFile f) {

        LogUtil.i(this, "上传文件地址 : " + f.getAbsolutePath());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void houseUploadNextStep(UploadFile f) {

        // A house with no rooms never reaches createProject through this path.
        ArrayList<Room> roomList = house.getRooms();
        if (roomList == null || roomList.isEmpty()) {

            return;
        }

        boolean uploadfinish = true;
        // Rooms are visited in order, and the loop stops at the first room still missing a URL, so
        // later rooms are neither checked nor given the new URL on this call.
        for (Room r : roomList) {

            setUploadData(f, r);

            boolean b = fileRoomAllUploaded(r);
            if (!b) {

                uploadfinish = false;
                break;
            } else {

                LogUtil.e(this, "单房间数据上传完成 !!!");
            }
        }

        if (uploadfinish && !projectCrated) {

            LogUtil.e(this, "项目文件上传完成 !!!");
            createProject();
        }
    }

    /**
     * A room counts as uploaded when it has no RoomOBJ or no source image; otherwise its source
     * image needs a URL, and if texture, mtl and obj are all present, each of them needs one too.
     */
    private boolean fileRoomAllUploaded(Room r){

        if(r == null || r.getRoomOBJ() == null){

            return true;
        }

        RoomOBJ ro = r.getRoomOBJ();
        UploadFile sF = ro.getSrcImageFile();
        if(sF == null){

            return true;
        } else {

            if(isEmpty(sF.getUploadUrl())){

                return false;
            }
        }

        UploadFile tF = ro.getTextureFile();
        UploadFile mF = ro.getMtlFile();
        UploadFile oF = ro.getObjFile();
        // Operator precedence groups this as: any of the three files missing, or all three URLs
        // non-empty.
        return oF == null || tF == null || mF == null || !isEmpty(mF.getUploadUrl()) && !isEmpty(oF.getUploadUrl()) && !isEmpty(tF.getUploadUrl());
    }

    /**
     * Copies the finished file's URL onto whichever room file has the same absolute path, checking
     * texture, mtl, obj, then source image; the first match wins and returns true.
     */
    private boolean setUploadData(UploadFile upF, Room r){

        if(r == null || r.getRoomOBJ() == null){

            return false;
        }

        RoomOBJ ro = r.getRoomOBJ();
        UploadFile tF = ro.getTextureFile();
        UploadFile mF = ro.getMtlFile();
        UploadFile oF = ro.getObjFile();
        UploadFile sF = ro.getSrcImageFile();

        String upFPath = upF.getAbsolutePath();
        String url = upF.getUploadUrl();

        if(tF != null && tF.getAbsolutePath().equals(upFPath)){

            tF.setUploadUrl(url);
            return true;
        } else if(mF != null && mF.getAbsolutePath().equals(upFPath)){

            mF.setUploadUrl(url);
            return true;
        } else if(oF != null && oF.getAbsolutePath().equals(upFPath)){

            oF.setUploadUrl(url);
            return true;
        } else if(sF != null && sF.getAbsolutePath().equals(upFPath)){

            sF.setUploadUrl(url);
            return true;
        }

        return false;
    }

    /**
     * Walks the rooms in the same texture, mtl, obj, source-image order, adding each present file
     * to uploadFileList and its length() to the total.
     */
    private long getTotalProjectFileSize(){

        long size = 0;
        if(house != null){

            ArrayList<Room> roomList = house.getRooms();
            if(roomList != null && !roomList.isEmpty()){

                for(Room r : roomList){

                    RoomOBJ ro = r.getRoomOBJ();
                    if(ro != null){

                        UploadFile f = ro.getTextureFile();
                        if(f != null){

                            size += f.length();
                            uploadFileList.add(f);
                        }

                        f = ro.getMtlFile();
                        if(f != null){

                            size += f.length();
                            uploadFileList.add(f);
                        }

                        f = ro.getObjFile();
                        if(f != null){

                            size += f.length();
                            uploadFileList.add(f);
                        }

                        f = ro.getSrcImageFile();
                        if(f != null){

                            size += f.length();
                            uploadFileList.add(f);
                        }
                    }
                }
            }
        }

        return size;
    }

    /**
     * Matches by absolute path and stores length() * progress, truncated to long, on the first
     * matching entry; a file not in the list changes nothing.
     */
    private void updateFileSofarSize(UploadFile f, double progress){

        if(uploadFileList != null && !uploadFileList.isEmpty() && f != null){

            for(UploadFile uf : uploadFileList){

                if(uf.getAbsolutePath().equals(f.getAbsolutePath())){

                    uf.setSofar((long)(uf.length() * progress));
                    return;
                }
            }
        }
    }

    /**
     * Sums over every file, so the total covers all files in flight and not only the one that just
     * reported.
     */
    private long getTotalUploadFileSize(){

        long size = 0;
        if(uploadFileList != null && !uploadFileList.isEmpty()){

            for(UploadFile uf : uploadFileList){

                size += uf.getSofar();
            }
        }

        return size;
    }

    private void createProject(){

        // The flag is set before the task is queued, so a success event arriving in the meantime
        // skips creation.
        projectCrated = true;

        UploadQueueImpl.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result and an IOException both end as error code 1.
                    if (NetProject.createProjectSync(house) != null) {

                        // Both notifications post to the same main Handler, so the finish callback
                        // runs before the created broadcast.
                        notifyProjectUploadFinish(house);
                        notifyProjectCreated();//项目创建完成的回调
                        LogUtil.e(this, "项目创建完成 !!!");
                    } else {

                        LogUtil.e(this, "项目创建失败 !!!");
                        notifyProjectUploadError(house, 1);
                    }
                } catch (IOException e) {

                    LogUtil.e(this, "项目创建失败 !!!");
                    LogUtil.e(this, e);
                    notifyProjectUploadError(house, 1);
                }
            }
        });
    }

    private boolean isEmpty(String c){

        return TextUtils.isEmpty(c);
    }

    /**
     * Each notify method posts to the main looper, so callbacks run on the main thread; callback
     * is read when the Runnable runs, not when it is posted.
     */
    private void notifyProjectUploadProgress(final House h, final double progress){

        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProjectUploadProgress(h, progress);
                }
            }
        });
    }

    private void notifyProjectUploadFinish(final House h) {
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProjectUploadFinish(h);
                }
            }
        });
    }

    private void notifyProjectUploadError(final House h, final int errorCode) {
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProjectUploadError(h, errorCode);
                }
            }
        });
    }

    private void notifyProjectCreated(){
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                // The broadcast is sent before the optional direct callback is invoked.
                DTBaseApplication.getAppContext().sendBroadcast(new Intent(ProjectCreatedCallback.BOARD_CAST_PROJECT_CREATED));
                if(projectCreatedCallback != null){
                    projectCreatedCallback.onProjectCreated();
                }
            }
        });
    }
}
