/*
 * Holds the monitor's raw info and status bytes and reads the busy flag out of the status.
 */
package com.dravanex.bpmachine.model;

/**
 * 血压计设备信息与状态，由 0x12 通知和设置结果更新
 */
public class BPMachineDevice {

    private int deviceInfo;//设备信息，bit3 起为分级标准
    private int deviceStatus;//设备状态，bit0 忙碌，bit1 单位，bit2 起语言，bit4 起音量

    /**
     * 状态 bit0 为 1 表示设备忙碌，不允许交互
     */
    public boolean isAllowInteract() {
        // Status 0x20 has bit0 clear and allows interaction, while 0x01 doesn't; before any status
        // arrives the field is 0, so interaction counts as allowed.
        return (deviceStatus & 0x01) == 0;
    }

    public int getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(int deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public String toString() {
        return "{\"BPMachineDevice\": {\"deviceInfo\":" + deviceInfo + ", \"deviceStatus\":" + deviceStatus + "}}";
    }
}
