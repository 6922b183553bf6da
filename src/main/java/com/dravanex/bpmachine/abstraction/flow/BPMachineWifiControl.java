/*
 * Wi-Fi scanning and pairing: two calls start work and return a LibResponse, and the reply methods
 * acknowledge scan and pairing frames.
 */
package com.dravanex.bpmachine.abstraction.flow;

import androidx.annotation.NonNull;

import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.bpmachine.model.BPMachineWifiInfo;

public interface BPMachineWifiControl {

    LibResponse scanWifi();

    LibResponse sendWifiInfo(@NonNull BPMachineWifiInfo wifiInfo);

    void replyReceivedSSID(int packInfo);

    void replyEndWifiScan();

    void replyReceivedPairNetResult();
}
