/*
 * Body-movement flag codes; the decoder gives null for any code other than 0 or 1.
 */
package com.dravanex.bpmachine.constant;

/**
 * @description: 体动判断
 */
public enum Judgment {

    NORMAL(0),

    BODY_MOVED(1);

    private final int code;

    Judgment(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
