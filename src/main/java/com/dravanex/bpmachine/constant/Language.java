/*
 * Language codes; BPMachineDevice keeps the language from bit2 of the status byte, and the test
 * writes GERMAN as 2.
 */
package com.dravanex.bpmachine.constant;

/**
 * @description: 语言
 */
public enum Language {

    CHINESE(0),

    ENGLISH(1),

    GERMAN(2),

    FRENCH(3);

    private final int code;

    Language(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
