/*
 * Maps whole-hour UTC offsets to int codes: the hour count shifted left two bits, plus bit 128 for
 * western zones.
 */
package com.dravanex.bpmachine.constant;

/**
 * @description: 时区
 */
public enum TimeZone {

    UTC(0),

    E1(1 << 2),

    E2(2 << 2),

    E3(3 << 2),

    E4(4 << 2),

    E5(5 << 2),

    E6(6 << 2),

    E7(7 << 2),

    E8(8 << 2),

    E9(9 << 2),

    E10(10 << 2),

    E11(11 << 2),

    E12(12 << 2),

    /**
     * W3 yields 12 | 128 = 140; eastern codes peak at 48, so bit 128 only marks west.
     */
    W1(1 << 2 | 128),

    W2(2 << 2 | 128),

    W3(3 << 2 | 128),

    W4(4 << 2 | 128),

    W5(5 << 2 | 128),

    W6(6 << 2 | 128),

    W7(7 << 2 | 128),

    W8(8 << 2 | 128),

    W9(9 << 2 | 128),

    W10(10 << 2 | 128),

    W11(11 << 2 | 128),

    W12(12 << 2 | 128);

    private final int code;

    TimeZone(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
