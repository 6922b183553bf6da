/*
 * The module's own LibResponse values; it adds one failure result for configuration.
 */
package com.dravanex.bpmachine.constant;

import com.dravanex.blecenter.exception.LibResponse;

public enum BPMachineResponse implements LibResponse {
    SET_BP_MACHINE_CONFIG_FAIL
}
