/*
 * Binds the generic FlowControl to the BPMachine executor, decoder, device and manager types, and
 * declares the outside, setting and Wi-Fi control interfaces for concrete subclasses to implement.
 */
package com.dravanex.bpmachine;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dravanex.blecenter.abstraction.FlowControl;
import com.dravanex.blecenter.model.Operation;
import com.dravanex.bpmachine.abstraction.flow.BPMachineOutsideControl;
import com.dravanex.bpmachine.abstraction.flow.BPMachineSettingControl;
import com.dravanex.bpmachine.abstraction.flow.BPMachineWifiControl;
import com.dravanex.bpmachine.model.BPMachineDevice;

abstract class BPFlowControl extends
        FlowControl<BPMachineProfileExecutorImpl, BPMachineDecoder, BPMachineDevice, BPMachineManager>
        implements BPMachineOutsideControl, BPMachineSettingControl, BPMachineWifiControl {

    protected BPFlowControl(Context context, BPMachineProfileExecutorImpl bleProfileExecutor,
                            BPMachineDecoder bleDecoder, BPMachineDevice device, Operation operation) {
        // All arguments go unchanged to FlowControl; this class keeps no state of its own.
        super(context, bleProfileExecutor, bleDecoder, device, operation);
    }

    /**
     * Empty here; overrides must accept a null operation.
     */
    protected void initOperation(@Nullable Operation operation) {

    }

    @Override
    public BPMachineManager getDeviceManager() {
        // Resolves the manager through getInstance on every call, using the inherited mContext.
        return BPMachineManager.getInstance(mContext);
    }
}
