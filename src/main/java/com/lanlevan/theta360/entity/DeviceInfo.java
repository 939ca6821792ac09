/*
 * Plain holder for the model, device version, serial number and API level the camera reports,
 * filled through setters. Only the model and serial number are read back here.
 */
package com.lanlevan.theta360.entity;

/**
 * 设备信息（/osc/info）
 */
public class DeviceInfo {

	private String model;
	private String deviceVersion;
	private String serialNumber;
	private String apiLevel;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setApiLevel(String apiLevel) {
		this.apiLevel = apiLevel;
	}
}
