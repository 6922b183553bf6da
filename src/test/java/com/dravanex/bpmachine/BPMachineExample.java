/*
 * Drives the whole app-side flow against StandInBPMachine under Robolectric and prints every
 * listener call. It seeds one stored record and one network, connects through BPMachineManager,
 * then in turn sets a default config, receives a pushed measurement, reads storage, scans Wi-Fi
 * and pairs. idle follows each step because Robolectric runs work posted to the main looper only
 * when the clock advances. PrintingListener and the two static helpers are shared with
 * BPMachineManagerTest.
 */
package com.dravanex.bpmachine;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;


import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.bpmachine.abstraction.BPMachineListener;
import com.dravanex.bpmachine.constant.BPMachineDataType;
import com.dravanex.bpmachine.model.BPMachineConfig;
import com.dravanex.bpmachine.model.BPMachineDevice;
import com.dravanex.bpmachine.model.BPMachineMeasureData;
import com.dravanex.bpmachine.model.BPMachineWifiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side: connect to the stand-in machine and print what the listener hears.
 * Run with {@code mvn -q test -Dtest=BPMachineExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class BPMachineExample {

    /** Prints each call and keeps its name and first argument. */
    public static class PrintingListener implements BPMachineListener {
        /**
         * heard and values are parallel lists: index i holds the i-th callback's name and the
         * value hear was given, so tests can check order and contents together.
         */
        public final List<String> heard = new ArrayList<>();
        public final List<Object> values = new ArrayList<>();

        private void hear(String name, Object value) {
            heard.add(name);
            values.add(value);
            System.out.println(name + ": " + value);
        }

        public void onNoticeAllowInteract(LibResponse response, BPMachineDevice device) {
            hear("onNoticeAllowInteract", device);
        }

        public void onSetConfigResult(LibResponse response, BPMachineDevice device) {
            hear("onSetConfigResult", response);
        }

        public void onGetMeasureEndData(BPMachineMeasureData data, BPMachineDevice device) {
            hear("onGetMeasureEndData", data);
        }

        public void onGetMeasureErrorData(BPMachineMeasureData data, BPMachineDevice device) {
            hear("onGetMeasureErrorData", data);
        }

        public void onGetStorageData(BPMachineMeasureData data, BPMachineDevice device) {
            hear("onGetStorageData", data);
        }

        public void onGetWifiInfo(BPMachineWifiInfo wifiInfo, BPMachineDevice device) {
            // Stores the SSID string rather than the info object, so tests compare values against
            // plain names.
            hear("onGetWifiInfo", wifiInfo.getSsid());
        }

        public void onStartPairNet(BPMachineDevice device) {
            hear("onStartPairNet", device);
        }

        public void onPairNetSuccess(BPMachineDevice device) {
            hear("onPairNetSuccess", device);
        }

        public void onPairNetFail(LibResponse response, BPMachineDevice device) {
            hear("onPairNetFail", response);
        }
    }

    @Test
    public void run() {
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        StandInBPMachine machine = new StandInBPMachine(bluetoothDevice);
        // Seeded before connecting, so the storage read below has a record to return.
        machine.addRecord(1767225600L, 118, 76, 70);
        machine.addNetwork("home", "secret");

        BPMachineManager manager = BPMachineManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setListener(new PrintingListener());
        // A fresh BPMachineDevice starts with status 0, which counts as ready until the machine's
        // status frame arrives.
        BPFlowController flow = manager.connect(bluetoothDevice, new BPMachineDevice());
        idle();
        // Each flow call returns its LibResponse at once; the outcome reaches the listener only
        // after the next idle.
        System.out.println("setConfig: " + flow.setConfig(new BPMachineConfig()));
        idle();
        machine.sendMeasurement(BPMachineDataType.END.getCode(), 1767229200L, 121, 79, 68, 0);
        idle();
        System.out.println("readStorageData: " + flow.readStorageData());
        idle();
        System.out.println("scanWifi: " + flow.scanWifi());
        idle();
        System.out.println("sendWifiInfo: " + flow.sendWifiInfo(wifiInfo("home", "secret")));
        idle();
    }

    static BPMachineWifiInfo wifiInfo(String ssid, String password) {
        BPMachineWifiInfo wifiInfo = new BPMachineWifiInfo();
        wifiInfo.setSsid(ssid);
        wifiInfo.setPassword(password);
        // checkValid needs server, OTA and encryption as well as the SSID, so the helper fills
        // them all.
        wifiInfo.setServerUrl("https://example.com/api");
        wifiInfo.setOtaUrl("https://example.com/ota");
        wifiInfo.setEncryption("WPA2");
        return wifiInfo;
    }

    static void idle() {
        // Moves the main looper clock forward one second and runs everything due by then; tests
        // that need finer timing call idleFor themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
