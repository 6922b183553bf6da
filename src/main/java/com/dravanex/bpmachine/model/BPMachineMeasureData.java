/*
 * Holds one blood pressure reading, which dataType marks as either a real-time record or a result
 * record, with its pressures, heart rate, unit, movement judgment, error and history storage
 * position. Callers fill it through the setters and read it through the getters. No field is
 * checked or derived from another. toString renders the whole state as JSON-like text.
 */
package com.dravanex.bpmachine.model;

import com.dravanex.bpmachine.constant.BPMachineDataType;
import com.dravanex.bpmachine.constant.Judgment;
import com.dravanex.bpmachine.constant.MeasureError;
import com.dravanex.bpmachine.constant.PressureUnit;

/**
 * 测量数据，包括实时测量数据以及测量结果数据
 */
public class BPMachineMeasureData {

    private BPMachineDataType dataType;//数据类型，实时测量数据还是测量结果数据
    private int deviceUserIndex;//设备用户索引号
    private long measureTime;//测量时间
    /**
     * The pressures are stored as double, so toString prints them with a decimal part; for
     * example, 120 prints as 120.0.
     */
    private double diastolicPressure;//舒张压
    private double systolicPressure;//收缩压
    private int heartRate;//心率
    private PressureUnit unit;//血压单位
    private Judgment judgment;//体动判断
    private MeasureError measureError;//错误提示
    /**
     * Boxed, unlike the primitive fields, so these two can stay null when no value was supplied;
     * the primitive fields read 0 until set.
     */
    private Integer storageTotalCount;//历史数据存储总数量
    private Integer curStorageIndex;//历史数据索引号

    public BPMachineDataType getDataType() {
        return dataType;
    }

    public void setDataType(BPMachineDataType dataType) {
        this.dataType = dataType;
    }

    public int getDeviceUserIndex() {
        return deviceUserIndex;
    }

    public void setDeviceUserIndex(int deviceUserIndex) {
        this.deviceUserIndex = deviceUserIndex;
    }

    public long getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(long measureTime) {
        this.measureTime = measureTime;
    }

    public double getDiastolicPressure() {
        return diastolicPressure;
    }

    public void setDiastolicPressure(double diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public double getSystolicPressure() {
        return systolicPressure;
    }

    public void setSystolicPressure(double systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public PressureUnit getUnit() {
        return unit;
    }

    public void setUnit(PressureUnit unit) {
        this.unit = unit;
    }

    public Judgment getJudgment() {
        return judgment;
    }

    public void setJudgment(Judgment judgment) {
        this.judgment = judgment;
    }

    public MeasureError getMeasureError() {
        return measureError;
    }

    public void setMeasureError(MeasureError measureError) {
        this.measureError = measureError;
    }

    public Integer getStorageTotalCount() {
        return storageTotalCount;
    }

    public void setStorageTotalCount(Integer storageTotalCount) {
        this.storageTotalCount = storageTotalCount;
    }

    public Integer getCurStorageIndex() {
        return curStorageIndex;
    }

    public void setCurStorageIndex(Integer curStorageIndex) {
        this.curStorageIndex = curStorageIndex;
    }

    @Override
    public String toString() {
        // Wraps the fields in an outer object keyed by the class name, e.g.
        // {"BPMachineMeasureData": {"dataType": "...", ...}}. Enum fields are quoted from their
        // toString, so a null enum appears as the quoted text "null", while a null Integer prints
        // as bare null.
        return "{" +
                "\"BPMachineMeasureData\": {" +
                "\"dataType\": \"" + dataType + "\"" +
                ", \"deviceUserIndex\":" + deviceUserIndex +
                ", \"measureTime\":" + measureTime +
                ", \"diastolicPressure\":" + diastolicPressure +
                ", \"systolicPressure\":" + systolicPressure +
                ", \"heartRate\":" + heartRate +
                ", \"unit\": \"" + unit + "\"" +
                ", \"judgment\": \"" + judgment + "\"" +
                ", \"measureError\": \"" + measureError + "\"" +
                ", \"storageTotalCount\":" + storageTotalCount +
                ", \"curStorageIndex\":" + curStorageIndex +
                "}" +
                '}';
    }
}
