/*
 * Callback and broadcast action announcing that a project was created.
 */
package com.lanlevan.baixiniu.ui.project.upload.impl;

/**
 * 项目创建完成回调
 */
public interface ProjectCreatedCallback {

    String BOARD_CAST_PROJECT_CREATED = "com.lanlevan.baixiniu.project:created";
    void onProjectCreated();
}
