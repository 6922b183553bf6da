// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.abstraction;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.model.Operation;

/**
 * 设备流程基类：持有执行器、解码器和设备，收到的特征值交给 decode
 */
public abstract class FlowControl<E, D, V, M extends DeviceManager<V>> {

    protected final Context mContext;
    protected final E mProfileExecutor;
    protected final D mDecoder;
    protected final V mDevice;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected FlowControl(Context context, E profileExecutor, D decoder, V device, Operation operation) {
        mContext = context;
        mProfileExecutor = profileExecutor;
        mDecoder = decoder;
        mDevice = device;
    }

    public abstract M getDeviceManager();

    public abstract void decode(BluetoothGattCharacteristic characteristic);

    protected void noticeAllowInteract(LibResponse response, V device) {
        if (null != getDeviceManager()) {
            getDeviceManager().onNoticeAllowInteract(response, device);
        }
    }
}
