package com.lanlevan.dispatch.dispatcher.entity;

/**
 * 相机类型枚举.
 */
public enum CameraTypeEnum {
    /**
     * DispatchMachine_None comes first, so it takes ordinal 0, ahead of every real model.
     */
    DispatchMachine_None, DispatchMachine_Sphere800, // 经典全景相机
    DispatchMachine_SphereS, // 轻巧全景相机
    DispatchMachine_TwinN, // 畸形全景相机
    DispatchMachine_Dokicam, // Dokicam 运动全景相机
    DispatchMachine_TwinA, // TWIN A
    DispatchMachine_Outs, // OutS
    DispatchMachine_Thetas, // Thetas S
    DispatchMachine_F4Plus, // F4 Plus
    ;
}
