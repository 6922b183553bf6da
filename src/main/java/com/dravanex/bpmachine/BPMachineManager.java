/*
 * Opens a GATT connection to a blood pressure monitor and relays results to one app-supplied
 * BPMachineListener. connect builds a new BPMachineProfileExecutorImpl and BPFlowController for
 * each call and wires the Android GATT callback to them. Once connected it starts service
 * discovery, a successful discovery hands the gatt to the executor, and every characteristic
 * change goes to the flow controller's decode. Each on... method forwards its event to the
 * listener if one is set and drops it otherwise. The manager is a process-wide singleton, so every
 * connection it opens shares that one listener.
 */
package com.dravanex.bpmachine;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dravanex.blecenter.abstraction.DeviceManager;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.model.Operation;
import com.dravanex.bpmachine.abstraction.BPMachineListener;
import com.dravanex.bpmachine.model.BPMachineDevice;
import com.dravanex.bpmachine.model.BPMachineMeasureData;
import com.dravanex.bpmachine.model.BPMachineWifiInfo;

/**
 * 血压计入口：connect 建立连接，流程的结果转发给 BPMachineListener
 */
public class BPMachineManager implements DeviceManager<BPMachineDevice> {

    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static BPMachineManager sInstance;

    private final Context mContext;
    private BPMachineListener mListener;

    private BPMachineManager(Context context) {
        mContext = context;
    }

    /**
     * synchronized so two threads can't both see null and build two managers; later calls ignore
     * their context argument, and the instance keeps the application context rather than the one
     * passed in.
     */
    public static synchronized BPMachineManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new BPMachineManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Replaces any previous listener; null silences all callbacks.
     */
    public void setListener(BPMachineListener listener) {
        mListener = listener;
    }

    /**
     * 连接血压计，返回的流程用于发送命令
     */
    public BPFlowController connect(BluetoothDevice bluetoothDevice, BPMachineDevice device) {
        // A new executor and flow controller for each call, so no state carries over from an
        // earlier connection; the returned controller is the only handle to this connection.
        BPMachineProfileExecutorImpl executor = new BPMachineProfileExecutorImpl();
        BPFlowController flowController = new BPFlowController(mContext, executor, new BPMachineDecoder(), device, new Operation());
        // autoConnect false asks for a direct connection attempt to this device.
        bluetoothDevice.connectGatt(mContext, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Other state changes, disconnection included, are ignored here.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // A failed discovery leaves the executor without a gatt, so its writes return
                // false.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    executor.onServicesDiscovered(gatt);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                flowController.decode(characteristic);
            }
        });
        return flowController;
    }

    @Override
    public void onNoticeAllowInteract(LibResponse response, BPMachineDevice device) {
        if (null != mListener) {
            mListener.onNoticeAllowInteract(response, device);
        }
    }

    public void onSetConfigResult(LibResponse response, BPMachineDevice device) {
        if (null != mListener) {
            mListener.onSetConfigResult(response, device);
        }
    }

    public void onGetMeasureEndData(BPMachineMeasureData data, BPMachineDevice device) {
        if (null != mListener) {
            mListener.onGetMeasureEndData(data, device);
        }
    }

    public void onGetMeasureErrorData(BPMachineMeasureData data, BPMachineDevice device) {
        if (null != mListener) {
            mListener.onGetMeasureErrorData(data, device);
        }
    }

    public void onGetStorageData(BPMachineMeasureData data, BPMachineDevice device) {
        if (null != mListener) {
            mListener.onGetStorageData(data, device);
        }
    }

    public void onGetWifiInfo(BPMachineWifiInfo wifiInfo, BPMachineDevice device) {
        if (null != mListener) {
            mListener.onGetWifiInfo(wifiInfo, device);
        }
    }

    public void onStartPairNet(BPMachineDevice device) {
        if (null != mListener) {
            mListener.onStartPairNet(device);
        }
    }

    public void onPairNetSuccess(BPMachineDevice device) {
        if (null != mListener) {
            mListener.onPairNetSuccess(device);
        }
    }

    public void onPairNetFail(LibResponse response, BPMachineDevice device) {
        if (null != mListener) {
            mListener.onPairNetFail(response, device);
        }
    }
}
