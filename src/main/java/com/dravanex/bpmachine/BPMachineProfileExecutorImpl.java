/*
 * Talks GATT to the monitor's fff0 service. onServicesDiscovered stores the gatt and subscribes to
 * fff1, writeCharacteristic sends frames to fff2, and a FIFO queue runs SingleTask objects one at
 * a time. addTask queues a task and starts it only when none is running; the task's completion
 * callback clears the slot and starts the next. Packets handed to onResponseHead go to whichever
 * task is running, tagged with their characteristic key.
 */
package com.dravanex.bpmachine;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.dravanex.blecenter.feature.SingleTask;
import com.dravanex.blecenter.utils.ConvertUtils;
import com.dravanex.blecenter.utils.QNLogger;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * 血压计的 GATT 读写：fff0 服务，fff2 写，fff1 通知；任务逐个执行
 */
public class BPMachineProfileExecutorImpl {

    static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * These keys are the names tasks receive in onPacket and the names callers pass to
     * writeCharacteristic.
     */
    private static final Map<String, UUID> KEY_UUIDS = Map.of(
            "type_bp_write", UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
            "type_bp_notification", UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));

    private final Queue<SingleTask> mTasks = new LinkedList<>();
    private SingleTask mRunningTask;
    private BluetoothGatt mGatt;

    /**
     * 服务发现后接管 GATT，并打开 fff1 通知
     */
    public void onServicesDiscovered(BluetoothGatt gatt) {
        mGatt = gatt;
        BluetoothGattCharacteristic characteristic = getCharacteristic("type_bp_notification");
        // Enabling locally only routes notifications to the callback; the CCCD write that follows
        // asks the peripheral to actually send them.
        if (null == characteristic || !gatt.setCharacteristicNotification(characteristic, true)) {
            QNLogger.logE("BPMachine", "打开通知失败");
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Returns false before onServicesDiscovered has stored a gatt, or when the service or
     * characteristic is absent; otherwise returns whether Android accepted the write.
     */
    public boolean writeCharacteristic(String key, byte[] data) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(key);
        if (null == characteristic) {
            return false;
        }
        QNLogger.logI("BPMachine", ConvertUtils.uuidClip(characteristic.getUuid()) + "       写入: " + ConvertUtils.bytes2HexString(data));
        characteristic.setValue(data);
        return mGatt.writeCharacteristic(characteristic);
    }

    public void addTask(SingleTask task) {
        mTasks.offer(task);
        runNextTask();
    }

    /**
     * 把数据包交给正在执行的任务
     */
    public void onResponseHead(byte[] data, UUID uuid) {
        for (Map.Entry<String, UUID> entry : KEY_UUIDS.entrySet()) {
            // Packets from an unknown UUID, or arriving while no task runs, are dropped.
            if (entry.getValue().equals(uuid) && null != mRunningTask) {
                mRunningTask.onPacket(entry.getKey(), data);
            }
        }
    }

    private void runNextTask() {
        // Keeps one task running at a time; an addTask during a run only queues.
        if (null != mRunningTask || mTasks.isEmpty()) {
            return;
        }
        mRunningTask = mTasks.poll();
        mRunningTask.start((task, response) -> {
            mRunningTask = null;
            runNextTask();
        });
    }

    private BluetoothGattCharacteristic getCharacteristic(String key) {
        BluetoothGattService service = null == mGatt ? null : mGatt.getService(SERVICE_UUID);
        return null == service ? null : service.getCharacteristic(KEY_UUIDS.get(key));
    }
}
