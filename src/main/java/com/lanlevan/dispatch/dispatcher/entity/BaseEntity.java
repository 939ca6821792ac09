/*
 * Holds the command, sub-command and error code shared by dispatcher messages; fields start at -1
 * with READ_TIMEOUT.
 */
package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.DispatcherError;

public class BaseEntity {

    public int command = -1; // 消息类型
    public int childCommand = -1; // 如果是消息重合类型，防止误收。
    public DispatcherError.ErrorEnum errorEnum = DispatcherError.ErrorEnum.READ_TIMEOUT; // 错误码

    public BaseEntity() {}

    public BaseEntity(int command, int childCommand, DispatcherError.ErrorEnum errorEnum) {
        this.command = command;
        this.childCommand = childCommand;
        this.errorEnum = errorEnum;
    }

    public void clear() {
        command = -1;
        childCommand = -1;
        // Reset sets SUCCESS rather than the READ_TIMEOUT default, so a cleared entity no longer
        // reports that timeout.
        errorEnum = DispatcherError.ErrorEnum.SUCCESS;
    }
}
