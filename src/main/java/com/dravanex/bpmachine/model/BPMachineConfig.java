/*
 * Settings sent to the monitor in one configuration frame. The defaults are mmHg, middle volume,
 * Chinese, UTC and the Chinese grading standard, so a freshly built config is complete. The
 * setters store whatever they are given, null included.
 */
package com.dravanex.bpmachine.model;

import com.dravanex.bpmachine.constant.Language;
import com.dravanex.bpmachine.constant.PressureUnit;
import com.dravanex.bpmachine.constant.SoundLevel;
import com.dravanex.bpmachine.constant.Standard;
import com.dravanex.bpmachine.constant.TimeZone;

/**
 * 血压计设置
 */
public class BPMachineConfig {

    private PressureUnit unit = PressureUnit.MMHG;//血压单位
    private SoundLevel soundLevel = SoundLevel.MIDDLE;//音量
    private Language language = Language.CHINESE;//语言
    private TimeZone timeZone = TimeZone.UTC;//时区
    private Standard standard = Standard.CHINA;//分级标准

    public PressureUnit getUnit() {
        return unit;
    }

    public void setUnit(PressureUnit unit) {
        this.unit = unit;
    }

    public SoundLevel getSoundLevel() {
        return soundLevel;
    }

    public void setSoundLevel(SoundLevel soundLevel) {
        this.soundLevel = soundLevel;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public Standard getStandard() {
        return standard;
    }

    public void setStandard(Standard standard) {
        this.standard = standard;
    }

    /**
     * Raw time zone code for the frame; timeZone must be non-null here, because it is
     * dereferenced.
     */
    public int getTimeZoneCMD() {
        return timeZone.getCode();
    }
}
