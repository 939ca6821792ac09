/*
 * Lists three states for adding a file: EXIT_NATIVE, IN_TASK and ADD_SUCCESS.
 */
package com.lanlevan.downloadconvertmetadata.download.core.dataControl;

public enum FileADDState {
    EXIT_NATIVE,
    IN_TASK,
    ADD_SUCCESS
}
