/*
 * Checks the manager, flow controller, decoder and executor end to end against StandInBPMachine.
 * Each test connects in @Before, steers the machine through its fields and send methods, then
 * inspects the frames the app wrote (machine.written) and the callbacks PrintingListener recorded.
 * Every scenario first hears one onNoticeAllowInteract (see connectHearsStatus), so the callbacks
 * of interest begin at index 1. Timing comes from idle, or from idleFor with millisecond bounds
 * where a delay or retry interval is under test.
 */
package com.dravanex.bpmachine;

import static com.dravanex.bpmachine.BPMachineExample.idle;
import static com.dravanex.bpmachine.BPMachineExample.wifiInfo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.dravanex.blecenter.exception.LibBleResponse;
import com.dravanex.blecenter.exception.LibCommonResponse;
import com.dravanex.blecenter.exception.LibProtocolResponse;
import com.dravanex.bpmachine.constant.BPMachineDataType;
import com.dravanex.bpmachine.constant.Language;
import com.dravanex.bpmachine.constant.MeasureError;
import com.dravanex.bpmachine.constant.PressureUnit;
import com.dravanex.bpmachine.constant.SoundLevel;
import com.dravanex.bpmachine.constant.Standard;
import com.dravanex.bpmachine.constant.TimeZone;
import com.dravanex.bpmachine.model.BPMachineConfig;
import com.dravanex.bpmachine.model.BPMachineDevice;
import com.dravanex.bpmachine.model.BPMachineMeasureData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BPMachineManagerTest {

    /**
     * Measurement time in epoch seconds, used both to build frames and to check that
     * decodeMeasure's UTC conversion returns it unchanged.
     */
    private static final long TIME = 1767229200L;

    private final BPMachineExample.PrintingListener listener = new BPMachineExample.PrintingListener();
    private final BPMachineDevice device = new BPMachineDevice();
    private StandInBPMachine machine;
    private BPFlowController flow;

    /**
     * Only starts the connection; tests change machine fields before their first idle so the
     * connected machine reports them.
     */
    @Before
    public void connect() {
        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        machine = new StandInBPMachine(bluetoothDevice);
        BPMachineManager manager = BPMachineManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setListener(listener);
        flow = manager.connect(bluetoothDevice, device);
    }

    /**
     * Command byte of each written frame in write order, unsigned so that values like 0x6A compare
     * equal to Integer literals.
     */
    private List<Integer> writtenCommands() {
        List<Integer> commands = new ArrayList<>();
        machine.written.forEach(frame -> commands.add(frame[0] & 0xFF));
        return commands;
    }

    /**
     * Index 0 of values is the device from onNoticeAllowInteract, so measurement data starts at 1.
     */
    private BPMachineMeasureData heardData(int index) {
        return (BPMachineMeasureData) listener.values.get(index);
    }

    @Test
    public void connectHearsStatus() {
        // Bit0 clear, so interaction is allowed; the test expects the machine to report info byte
        // 0x2D.
        machine.deviceStatus = 0x20;
        idle();
        assertEquals(List.of("onNoticeAllowInteract"), listener.heard);
        assertEquals(0x2D, device.getDeviceInfo());
        assertEquals(0x20, device.getDeviceStatus());
        assertTrue(device.isAllowInteract());
    }

    @Test
    public void busyDeviceRefusesCommands() {
        // Bit0 set marks the device busy, so all four commands must be refused with
        // DEVICE_NOT_ALLOW_INTERACT before anything is written.
        machine.deviceStatus = 0x01;
        idle();
        assertFalse(device.isAllowInteract());
        assertEquals(LibBleResponse.DEVICE_NOT_ALLOW_INTERACT, flow.setConfig(new BPMachineConfig()));
        assertEquals(LibBleResponse.DEVICE_NOT_ALLOW_INTERACT, flow.readStorageData());
        assertEquals(LibBleResponse.DEVICE_NOT_ALLOW_INTERACT, flow.scanWifi());
        assertEquals(LibBleResponse.DEVICE_NOT_ALLOW_INTERACT, flow.sendWifiInfo(wifiInfo("home", "secret")));
        idle();
        assertTrue(machine.written.isEmpty());
        // A new status frame updates the device and brings a second onNoticeAllowInteract.
        machine.sendStatus(0x00);
        idle();
        assertTrue(device.isAllowInteract());
        assertEquals(List.of("onNoticeAllowInteract", "onNoticeAllowInteract"), listener.heard);
    }

    @Test
    public void setConfigIsAnsweredAndUpdatesDevice() {
        idle();
        BPMachineConfig config = new BPMachineConfig();
        config.setUnit(PressureUnit.KPA);
        config.setSoundLevel(SoundLevel.LOW);
        config.setLanguage(Language.GERMAN);
        config.setTimeZone(TimeZone.E8);
        config.setStandard(Standard.ESH);
        assertEquals(LibCommonResponse.SUCCESS, flow.setConfig(config));
        idle();
        byte[] frame = machine.written.get(0);
        assertEquals(List.of(0x13), writtenCommands());
        assertEquals(14, frame[1]);
        // Five bytes from index 8 of the 14-byte 0x13 frame must be {1, 1, 2, 32, 2}, matching the
        // codes of KPA, LOW, GERMAN and ESH plus the time zone byte.
        assertArrayEquals(new byte[]{1, 1, 2, 32, 2}, Arrays.copyOfRange(frame, 8, 13));
        assertEquals(List.of("onNoticeAllowInteract", "onSetConfigResult"), listener.heard);
        assertEquals(LibCommonResponse.SUCCESS, listener.values.get(1));
        // By BPMachineDevice's field comments, 0x15 >> 3 = 2 is ESH; 0x1A has bit1 set (kPa), 2
        // (GERMAN) in bits 2-3 and 1 (LOW) from bit4, with bit0 clear so the device stays free.
        assertEquals(0x15, device.getDeviceInfo());
        assertEquals(0x1A, device.getDeviceStatus());
    }

    @Test
    public void measurementsReachListenerAndAreAcked() {
        idle();
        // An END and an ERROR frame are sent back to back; each must be decoded and acknowledged
        // on its own.
        machine.sendMeasurement(BPMachineDataType.END.getCode(), TIME, 121, 79, 68, 0);
        machine.sendMeasurement(BPMachineDataType.ERROR.getCode(), TIME, 0, 0, 0, 3);
        idle();
        assertEquals(List.of("onNoticeAllowInteract", "onGetMeasureEndData", "onGetMeasureErrorData"), listener.heard);
        BPMachineMeasureData end = heardData(1);
        assertEquals(TIME, end.getMeasureTime());
        assertEquals(121.0, end.getSystolicPressure(), 0);
        assertEquals(79.0, end.getDiastolicPressure(), 0);
        assertEquals(68, end.getHeartRate());
        assertEquals(PressureUnit.MMHG, end.getUnit());
        assertEquals(MeasureError.MEASURE_ERROR, heardData(2).getMeasureError());
        // The ack is command 0x1F, length 4, the incoming command 0x10 and checksum 0x1F + 4 +
        // 0x10 = 0x33.
        assertArrayEquals(new byte[]{0x1F, 4, 0x10, 0x33}, machine.written.get(0));
        assertEquals(List.of(0x1F, 0x1F), writtenCommands());
    }

    @Test
    public void kpaPressuresAreScaled() {
        // Bit1 set selects kPa, so raw 160 and 105 read as 16.0 and 10.5.
        machine.deviceStatus = 0x02;
        idle();
        machine.sendMeasurement(BPMachineDataType.END.getCode(), TIME, 160, 105, 70, 0);
        idle();
        assertEquals(PressureUnit.KPA, heardData(1).getUnit());
        assertEquals(16.0, heardData(1).getSystolicPressure(), 1e-9);
        assertEquals(10.5, heardData(1).getDiastolicPressure(), 1e-9);
    }

    @Test
    public void badChecksumIsDropped() {
        idle();
        // The length byte 18 matches, but the bytes before the last sum to 333, whose low byte is
        // 77 rather than the 0 sent, so isValid rejects the frame and no ack is written.
        machine.sendFrame(new byte[]{0x10, 18, 1, 1, 26, 1, 1, 1, 0, 0, 0, 121, 0, 79, 68, 0, 0, 0});
        idle();
        assertEquals(List.of("onNoticeAllowInteract"), listener.heard);
        assertTrue(machine.written.isEmpty());
    }

    @Test
    public void storedRecordsArriveOneByOne() {
        machine.addRecord(TIME, 118, 76, 70);
        machine.addRecord(TIME + 60, 125, 80, 72);
        // Runs only what is already due, so the connection settles without the clock moving.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LibCommonResponse.SUCCESS, flow.readStorageData());
        // No frame, not even the 0x22 request, may be written within the first 299 ms after
        // readStorageData.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertTrue(machine.written.isEmpty());
        idle();
        assertEquals(List.of("onNoticeAllowInteract", "onGetStorageData", "onGetStorageData"), listener.heard);
        // The second record reports total 2 and index 2, and because it came in a 0x23 frame its
        // type is END.
        assertEquals(Integer.valueOf(2), heardData(2).getStorageTotalCount());
        assertEquals(Integer.valueOf(2), heardData(2).getCurStorageIndex());
        assertEquals(125.0, heardData(2).getSystolicPressure(), 0);
        assertEquals(BPMachineDataType.END, heardData(2).getDataType());
        // Acks are 0x24 with flag 1 after the first record and 0 after the last; checksums are
        // 0x24 + 4 + 1 = 0x29 and 0x24 + 4 + 0 = 0x28.
        assertArrayEquals(new byte[]{0x24, 4, 1, 0x29}, machine.written.get(1));
        assertArrayEquals(new byte[]{0x24, 4, 0, 0x28}, machine.written.get(2));
        assertEquals(List.of(0x22, 0x24, 0x24), writtenCommands());
    }

    @Test
    public void scanWifiHearsEachNetwork() {
        machine.addNetwork("home", "secret");
        machine.addNetwork("office", "pw");
        idle();
        assertEquals(LibCommonResponse.SUCCESS, flow.scanWifi());
        idle();
        assertEquals(List.of("onNoticeAllowInteract", "onGetWifiInfo", "onGetWifiInfo"), listener.heard);
        // The device comes first, then the two SSIDs in the order the machine holds them.
        assertEquals(List.of(device, "home", "office"), listener.values);
        // The third frame is the second 0x57 ack, with data byte 2 and checksum 0x57 + 4 + 2 =
        // 0x5D; 0x55 is written first and 0x59 last.
        assertArrayEquals(new byte[]{0x57, 4, 2, 0x5D}, machine.written.get(2));
        assertEquals(List.of(0x55, 0x57, 0x57, 0x59), writtenCommands());
    }

    @Test
    public void sendWifiInfoPairs() {
        machine.addNetwork("home", "secret");
        idle();
        assertEquals(LibCommonResponse.SUCCESS, flow.sendWifiInfo(wifiInfo("home", "secret")));
        idle();
        assertEquals(List.of("onNoticeAllowInteract", "onStartPairNet", "onPairNetSuccess"), listener.heard);
        // Pairing writes twelve frames in this order, with 0x6A and 0x70 sent twice each.
        assertEquals(List.of(0x60, 0x62, 0x64, 0x66, 0x68, 0x6A, 0x6A, 0x6E, 0x70, 0x70, 0x72, 0x75), writtenCommands());
    }

    @Test
    public void wrongPasswordFailsPairing() {
        machine.addNetwork("home", "secret");
        idle();
        // The password differs from the one the machine holds for home, so pairing must end with
        // PAIR_NET_FAIL_CONNECT_ERROR.
        flow.sendWifiInfo(wifiInfo("home", "wrong"));
        idle();
        assertEquals(List.of("onNoticeAllowInteract", "onStartPairNet", "onPairNetFail"), listener.heard);
        assertEquals(LibProtocolResponse.PAIR_NET_FAIL_CONNECT_ERROR, listener.values.get(2));
    }

    @Test
    public void emptySsidIsRefused() {
        idle();
        assertEquals(LibCommonResponse.PARAMETER_INVALID, flow.sendWifiInfo(wifiInfo("", "secret")));
        idle();
        assertEquals(List.of("onNoticeAllowInteract"), listener.heard);
        assertTrue(machine.written.isEmpty());
    }

    @Test
    public void unansweredPairStartIsWrittenThreeTimesThenFails() {
        idle();
        // With silent set no answer comes back, so the first pairing frame has to be retried.
        machine.silent = true;
        flow.sendWifiInfo(wifiInfo("home", "secret"));
        // Just under 1.2 s: all three 0x60 writes have happened, but no failure yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1199));
        assertEquals(List.of(0x60, 0x60, 0x60), writtenCommands());
        assertEquals(List.of("onNoticeAllowInteract", "onStartPairNet"), listener.heard);
        // One more second brings onPairNetFail with WRITE_FAIL and no fourth write.
        idle();
        assertEquals(List.of(0x60, 0x60, 0x60), writtenCommands());
        assertEquals(List.of("onNoticeAllowInteract", "onStartPairNet", "onPairNetFail"), listener.heard);
        assertEquals(LibBleResponse.WRITE_FAIL, listener.values.get(2));
    }
}
