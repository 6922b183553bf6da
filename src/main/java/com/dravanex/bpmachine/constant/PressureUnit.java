/*
 * Unit codes matched against bit1 of the device status; KPA values arrive in tenths and are
 * divided by 10.
 */
package com.dravanex.bpmachine.constant;

/**
 * @description: 血压单位
 */
public enum PressureUnit {

    MMHG(0),

    KPA(1);

    private final int code;

    PressureUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
