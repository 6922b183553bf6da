/*
 * Volume codes 0 to 3; BPMachineDevice keeps the sound level from bit4 of the status byte.
 */
package com.dravanex.bpmachine.constant;

/**
 * @description: 音量
 */
public enum SoundLevel {

    MUTE(0),

    LOW(1),

    MIDDLE(2),

    HIGH(3);

    private final int code;

    SoundLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
