/*
 * Sending a BPMachineConfig, which must not be null, to the monitor; the result comes back as a
 * LibResponse.
 */
package com.dravanex.bpmachine.abstraction.flow;

import androidx.annotation.NonNull;

import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.bpmachine.model.BPMachineConfig;

public interface BPMachineSettingControl {

    LibResponse setConfig(@NonNull BPMachineConfig config);
}
