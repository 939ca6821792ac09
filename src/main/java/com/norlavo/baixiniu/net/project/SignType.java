package com.norlavo.baixiniu.net.project;

/**
 * name() is sent as the token type, so renaming a constant changes the request.
 */
public enum SignType {

    pano, // 原图
    model_3d, // 模型
    headphoto, // 头像
    house_plan, // 楼盘平面图
    project_logo // 楼盘，楼层图片
}
