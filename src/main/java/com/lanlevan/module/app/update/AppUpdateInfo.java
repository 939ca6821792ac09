/*
 * Getter-only description of an available update, which AbsAppUpdate reads to build its
 * confirmation dialog.
 */
package com.lanlevan.module.app.update;

public interface  AppUpdateInfo {


     String getNetVersion();


    //强制升级
    boolean getMustUpdate();


    //升级文件下载地址
    String getDownloadUrl();


    //升级文件md5
    String getMd5();


    //描述信息
     String  getUpDateInfo();



    //英文描述信息
    String  getUpdateInfo_en();



}
