/*
 * Grading standard codes, kept from bit3 of deviceInfo; with ESH (2) the test expects info byte
 * 0x15.
 */
package com.dravanex.bpmachine.constant;

/**
 * @description: 血压分级标准
 */
public enum Standard {

    CHINA(0),

    AHA(1),

    ESH(2),

    JSH(3);

    private final int code;

    Standard(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
