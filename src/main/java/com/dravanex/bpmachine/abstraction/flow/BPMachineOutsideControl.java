/*
 * Reading stored records and acknowledging measurement and storage frames;
 * replyReceivedStorageData takes a flag for whether reading continues.
 */
package com.dravanex.bpmachine.abstraction.flow;

import com.dravanex.blecenter.exception.LibResponse;

public interface BPMachineOutsideControl {

    LibResponse readStorageData();

    void replyReceivedMeasureData();

    void replyReceivedStorageData(boolean continueRead);
}
