// Stand-in for the blood-pressure machine (a device, not rebuilt): answers the library over Robolectric's BLE shadows.
package com.dravanex.bpmachine;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.dravanex.blecenter.utils.ConvertUtils;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Offers service fff0 (write fff2, notify fff1), keeps every frame written to it and answers each one by
 * posting notifications on the main looper.
 */
public class StandInBPMachine extends BluetoothGattCallback {

    public final List<byte[]> written = new ArrayList<>();
    /** Leaves every write unanswered. */
    public boolean silent;
    public int deviceInfo = 0x2D;
    public int deviceStatus;

    private final List<byte[]> mRecords = new ArrayList<>();
    private final List<String[]> mNetworks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream mSsid = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mPassword = new ByteArrayOutputStream();
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mApp;
    private BluetoothGattCharacteristic mNotify;
    private int mRecordIndex;
    private int mNetworkIndex;

    public StandInBPMachine(BluetoothDevice device) {
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    public void addRecord(long time, int systolic, int diastolic, int heartRate) {
        mRecords.add(payload(time, systolic, diastolic, heartRate, 0));
    }

    public void addNetwork(String ssid, String password) {
        mNetworks.add(new String[]{ssid, password});
    }

    public void sendMeasurement(int type, long time, int systolic, int diastolic, int heartRate, int error) {
        answer(0x10, type, payload(time, systolic, diastolic, heartRate, error));
    }

    public void sendStatus(int status) {
        deviceStatus = status;
        answer(0x12, deviceInfo, status);
    }

    public void sendFrame(byte[] frame) {
        mHandler.post(() -> {
            mNotify.setValue(frame);
            mApp.onCharacteristicChanged(mGatt, mNotify);
        });
    }

    private void attach(BluetoothGatt gatt) {
        mGatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        mApp = shadow.getGattCallback();
        shadow.setGattCallback(this);
        BluetoothGattService service = new BluetoothGattService(BPMachineProfileExecutorImpl.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        mNotify = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        mNotify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(mNotify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(mNotify);
        mHandler.post(gatt::connect);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        mApp.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        mApp.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        mApp.onDescriptorWrite(gatt, descriptor, status);
        if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            sendStatus(deviceStatus);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        mApp.onCharacteristicWrite(gatt, characteristic, status);
        byte[] frame = characteristic.getValue();
        written.add(frame);
        int cmd = frame[0];
        if (silent) {
            return;
        }
        if (cmd == 0x13) {
            answer(0x14, 0x01);
        } else if (cmd == 0x22 || cmd == 0x24 && frame[2] == 0x01) {
            if (cmd == 0x22) {
                mRecordIndex = 0;
            }
            if (mRecordIndex < mRecords.size()) {
                answer(0x23, mRecords.size(), mRecordIndex + 1, mRecords.get(mRecordIndex++));
            }
        } else if (cmd == 0x55 || cmd == 0x57) {
            if (cmd == 0x55) {
                mNetworkIndex = 0;
            }
            if (mNetworkIndex < mNetworks.size()) {
                answer(0x56, ++mNetworkIndex, mNetworks.get(mNetworkIndex - 1)[0].getBytes(StandardCharsets.UTF_8));
            } else {
                answer(0x58, 0x01);
            }
        } else if (cmd >= 0x60 && cmd <= 0x72 && cmd % 2 == 0) {
            collect(frame);
            answer(cmd + 1, 0x01);
            if (cmd == 0x72) {
                answer(0x74, pairs() ? 0x01 : 0x00);
            }
        }
    }

    private void collect(byte[] frame) {
        if (frame[0] == 0x60) {
            mSsid.reset();
            mPassword.reset();
        } else if (frame[0] == 0x62 || frame[0] == 0x66) {
            (frame[0] == 0x62 ? mSsid : mPassword).write(frame, 3, frame.length - 4);
        }
    }

    private boolean pairs() {
        for (String[] network : mNetworks) {
            if (Base64.encodeToString(network[0].getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).equals(mSsid.toString())
                    && network[1].equals(mPassword.toString())) {
                return true;
            }
        }
        return false;
    }

    private void answer(Object... parts) {
        sendFrame(ConvertUtils.cmdWithCntCheckSum(parts));
    }

    /** The 0x10 payload from the user index on: user 1, UTC time, pressures, heart rate, judgment 0, error. */
    private static byte[] payload(long time, int systolic, int diastolic, int heartRate, int error) {
        byte[] t = ConvertUtils.utc2000YMDHMS2Bytes(time);
        return new byte[]{1, t[0], t[1], t[2], t[3], t[4], t[5], (byte) (systolic >> 8), (byte) systolic,
                (byte) (diastolic >> 8), (byte) diastolic, (byte) heartRate, 0, (byte) error};
    }
}
