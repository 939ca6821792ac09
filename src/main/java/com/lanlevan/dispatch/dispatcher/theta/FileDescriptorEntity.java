/*
 * Carries the live-preview FileDescriptor from ThetaApi back to the caller, alongside the
 * inherited command and errorEnum fields.
 */
package com.lanlevan.dispatch.dispatcher.theta;

import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;

import java.io.FileDescriptor;

/**
 * @Description: theta获取文件描述符response
 */

public class FileDescriptorEntity extends BaseEntity {

    public FileDescriptor fileDescriptor;

}
