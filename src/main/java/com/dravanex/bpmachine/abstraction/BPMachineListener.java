/*
 * Callbacks the app implements to hear from a connected monitor; BPMachineManager relays each one
 * only while it holds a listener. Status, configuration and pairing failures carry a LibResponse,
 * measurement and storage events carry a decoded BPMachineMeasureData, and Wi-Fi results carry a
 * BPMachineWifiInfo.
 */
package com.dravanex.bpmachine.abstraction;

import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.bpmachine.model.BPMachineDevice;
import com.dravanex.bpmachine.model.BPMachineMeasureData;
import com.dravanex.bpmachine.model.BPMachineWifiInfo;

/**
 * 血压计回调，由 BPMachineManager 转发
 */
public interface BPMachineListener {

    void onNoticeAllowInteract(LibResponse response, BPMachineDevice device);

    void onSetConfigResult(LibResponse response, BPMachineDevice device);

    void onGetMeasureEndData(BPMachineMeasureData data, BPMachineDevice device);

    void onGetMeasureErrorData(BPMachineMeasureData data, BPMachineDevice device);

    void onGetStorageData(BPMachineMeasureData data, BPMachineDevice device);

    void onGetWifiInfo(BPMachineWifiInfo wifiInfo, BPMachineDevice device);

    void onStartPairNet(BPMachineDevice device);

    void onPairNetSuccess(BPMachineDevice device);

    void onPairNetFail(LibResponse response, BPMachineDevice device);
}
