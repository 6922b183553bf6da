/*
 * Measurement error codes read from the last byte of a measurement block; the test expects code 3
 * to give MEASURE_ERROR, and unknown codes give null.
 */
package com.dravanex.bpmachine.constant;

/**
 * @description: 错误提示
 */
public enum MeasureError {

    NONE(0),

    CUFF_ERROR(1),

    INFLATION_ERROR(2),

    MEASURE_ERROR(3),

    LOW_BATTERY(4);

    private final int code;

    MeasureError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
