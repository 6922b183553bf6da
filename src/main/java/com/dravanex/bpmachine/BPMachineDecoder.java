/*
 * Turns frames from the blood pressure monitor into model objects; each public decode method first
 * checks the frame with isValid and, on a bad length or checksum, returns null or changes nothing.
 * decode0x10 and decode0x23 share decodeMeasure, which reads a fixed 14-byte measurement block
 * from a given offset. decode0x12 stores the raw info and status bytes on the BPMachineDevice.
 * decodeMeasure reads the unit back from that stored status, so a 0x12 frame must be decoded
 * before measurements for their unit and scaling to be right.
 */
package com.dravanex.bpmachine;

import com.dravanex.bpmachine.constant.BPMachineDataType;
import com.dravanex.bpmachine.constant.Judgment;
import com.dravanex.bpmachine.constant.MeasureError;
import com.dravanex.bpmachine.constant.PressureUnit;
import com.dravanex.bpmachine.model.BPMachineDevice;
import com.dravanex.bpmachine.model.BPMachineMeasureData;
import com.dravanex.bpmachine.model.BPMachineWifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.function.ToIntFunction;

/**
 * 血压计数据解析，帧格式：[cmd, 帧长度, 数据..., 校验和]
 */
public class BPMachineDecoder {

    public BPMachineMeasureData decode0x10(byte[] data, BPMachineDevice device) {
        if (!isValid(data)) {
            return null;
        }
        // The block starts after cmd, length and the data-type byte, so a 0x10 frame is 3 + 14 + 1
        // checksum = 18 bytes; a type byte with no matching constant leaves dataType null.
        BPMachineMeasureData measureData = decodeMeasure(data, 3, device);
        measureData.setDataType(byCode(BPMachineDataType.values(), BPMachineDataType::getCode, data[2]));
        return measureData;
    }

    public void decode0x12(byte[] data, BPMachineDevice device) {
        if (isValid(data)) {
            device.setDeviceInfo(data[2] & 0xFF);
            device.setDeviceStatus(data[3] & 0xFF);
        }
    }

    public BPMachineMeasureData decode0x23(byte[] data, BPMachineDevice device) {
        if (!isValid(data)) {
            return null;
        }
        // Two bytes, total stored count and current index, come before the block here, so it
        // starts at 4 and the frame is 19 bytes long.
        BPMachineMeasureData measureData = decodeMeasure(data, 4, device);
        measureData.setDataType(BPMachineDataType.END);
        measureData.setStorageTotalCount(data[2] & 0xFF);
        measureData.setCurStorageIndex(data[3] & 0xFF);
        return measureData;
    }

    public BPMachineWifiInfo decode0x56(byte[] data) {
        if (!isValid(data)) {
            return null;
        }
        BPMachineWifiInfo wifiInfo = new BPMachineWifiInfo();
        // Skips cmd, length and byte 2 and drops the checksum, taking length - 4 bytes of UTF-8;
        // an 8-byte frame carries the 4 bytes of "home".
        wifiInfo.setSsid(new String(data, 3, data.length - 4, StandardCharsets.UTF_8));
        return wifiInfo;
    }

    /**
     * 从 offset 起依次为：用户索引、年-2000、月、日、时、分、秒(UTC)、收缩压高低位、舒张压高低位、心率、体动判断、错误码
     */
    private BPMachineMeasureData decodeMeasure(byte[] data, int offset, BPMachineDevice device) {
        BPMachineMeasureData measureData = new BPMachineMeasureData();
        measureData.setDeviceUserIndex(data[offset] & 0xFF);
        Calendar calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        // clear zeroes the milliseconds and other fields so the result is whole seconds; the month
        // byte is 1-based while Calendar months start at 0.
        calendar.clear();
        calendar.set(2000 + data[offset + 1], data[offset + 2] - 1, data[offset + 3], data[offset + 4], data[offset + 5], data[offset + 6]);
        measureData.setMeasureTime(calendar.getTimeInMillis() / 1000);
        // 单位取设备状态 bit1，kPa 时原始值为 0.1 kPa
        PressureUnit unit = byCode(PressureUnit.values(), PressureUnit::getCode, device.getDeviceStatus() >> 1 & 0x01);
        double scale = unit == PressureUnit.KPA ? 10.0 : 1.0;
        measureData.setUnit(unit);
        // Big-endian 16-bit value: bytes 0x00 0xA0 give 160, read as 160.0 mmHg or 16.0 kPa.
        measureData.setSystolicPressure(((data[offset + 7] & 0xFF) << 8 | data[offset + 8] & 0xFF) / scale);
        measureData.setDiastolicPressure(((data[offset + 9] & 0xFF) << 8 | data[offset + 10] & 0xFF) / scale);
        measureData.setHeartRate(data[offset + 11] & 0xFF);
        measureData.setJudgment(byCode(Judgment.values(), Judgment::getCode, data[offset + 12]));
        measureData.setMeasureError(byCode(MeasureError.values(), MeasureError::getCode, data[offset + 13]));
        return measureData;
    }

    /**
     * 帧长度与校验和都对得上才算有效
     */
    private static boolean isValid(byte[] data) {
        // Bytes are added as signed values, but only the low eight bits are compared through the
        // byte cast, so signedness doesn't change the result; {0x1F, 4, 0x10, 0x33} sums 31 + 4 +
        // 16 = 51 = 0x33 and passes.
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i];
        }
        return data.length > 2 && (data[1] & 0xFF) == data.length && (byte) sum == data[data.length - 1];
    }

    /**
     * Linear scan comparing each constant's code; returns null when none matches, and callers
     * store that null as is.
     */
    private static <E> E byCode(E[] values, ToIntFunction<E> code, int value) {
        for (E e : values) {
            if (code.applyAsInt(e) == value) {
                return e;
            }
        }
        return null;
    }
}
