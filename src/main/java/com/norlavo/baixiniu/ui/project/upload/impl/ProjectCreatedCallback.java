/*
 * Listener called when a project is created, plus a broadcast action name.
 */
package com.norlavo.baixiniu.ui.project.upload.impl;

public interface ProjectCreatedCallback {

    String BOARD_CAST_PROJECT_CREATED = "com.lanlevan.baixiniu.project:created";

    void onProjectCreated();
}
