/*
 * Kind of measurement frame, matched against byte 2 of a 0x10 frame; 0x23 frames are always END.
 */
package com.dravanex.bpmachine.constant;

/**
 * @description: 数据类型
 */
public enum BPMachineDataType {

    REAL_TIME(0),

    END(1),

    ERROR(2);

    private final int code;

    BPMachineDataType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
