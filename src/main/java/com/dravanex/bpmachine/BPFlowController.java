/*
 * Drives a Bluetooth blood-pressure machine by building command frames with
 * ConvertUtils.cmdWithCntCheckSum, queuing them on mProfileExecutor, and decoding incoming
 * notifications by their first byte. The public commands first check mDevice.isAllowInteract() and
 * return SUCCESS once work is queued, not once the device has answered; the real outcome reaches
 * the device manager later through callbacks. Requests that wait for an answer match on a reply
 * code, and decode hands those reply codes to onResponseHead so the matching callback runs. Pushed
 * data (measurements, stored records, WiFi scan results, network pairing result) is decoded into
 * model objects, forwarded to the device manager, and acknowledged with a reply frame. mDevice is
 * shared state: status notifications and successful config writes update it in place.
 */
package com.dravanex.bpmachine;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dravanex.blecenter.exception.LibBleResponse;
import com.dravanex.blecenter.exception.LibCommonResponse;
import com.dravanex.blecenter.exception.LibProtocolResponse;
import com.dravanex.blecenter.exception.LibResponse;
import com.dravanex.blecenter.feature.ComposeTask;
import com.dravanex.blecenter.feature.SingleTask;
import com.dravanex.blecenter.feature.request.WriteRequest;
import com.dravanex.blecenter.model.Operation;
import com.dravanex.blecenter.utils.ConvertUtils;
import com.dravanex.blecenter.utils.QNLogger;
import com.dravanex.bpmachine.constant.BPMachineDataType;
import com.dravanex.bpmachine.constant.BPMachineResponse;
import com.dravanex.bpmachine.model.BPMachineConfig;
import com.dravanex.bpmachine.model.BPMachineMeasureData;
import com.dravanex.bpmachine.model.BPMachineDevice;
import com.dravanex.bpmachine.model.BPMachineWifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Command builder and notification dispatcher for the blood-pressure machine; the request/reply
 * pairs here depend on decode routing each reply code back to the executor.
 */
public class BPFlowController extends BPFlowControl {

    /**
     * mDevice, mProfileExecutor, mDecoder and mHandler used below are inherited, so they are set
     * up by the superclass from these arguments.
     */
    protected BPFlowController(Context context, BPMachineProfileExecutorImpl bleProfileExecutor, BPMachineDecoder decoder, BPMachineDevice device, Operation operation) {
        super(context, bleProfileExecutor, decoder, device, operation);
    }

    // BPMEASURE

    @Override
    public LibResponse setConfig(@NonNull BPMachineConfig config) {
        // When interaction is not allowed nothing is queued and the manager's onSetConfigResult is
        // never called.
        if (!mDevice.isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        // Frame body in order: command 0x13, current time in seconds converted by
        // utc2000YMDHMS2Bytes, then unit, sound level, language, time-zone command and standard
        // codes.
        final byte[] sendData = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x13, ConvertUtils.utc2000YMDHMS2Bytes(System.currentTimeMillis() / 1000), config.getUnit().getCode(), config.getSoundLevel().getCode(), config.getLanguage().getCode(), config.getTimeZoneCMD(), config.getStandard().getCode()});
        // Written through the "type_bp_write" key; the callback fires only for a notification on
        // "type_bp_notification" whose byte 0 is 0x14, which decode passes to onResponseHead.
        WriteRequest<byte[]> writeRequest = WriteRequest.buildResponseWriteRequest(sendData, "type_bp_write", "type_bp_notification", ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x14)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
            // Byte index 2 of the reply is the status; only 0x01 counts as success, any other
            // value becomes SET_BP_MACHINE_CONFIG_FAIL.
            boolean result = receiveData[2] == 0x01;
            LibResponse libResponse = result ? LibCommonResponse.SUCCESS : BPMachineResponse.SET_BP_MACHINE_CONFIG_FAIL;
            if (libResponse.isSuccess() && null != mDevice) {
                // 在此更新设备信息，在 onSetConfigResult 回调中就能拿到最新的数据了
                QNLogger.logInteriorD("更新血压计设备信息前: " + mDevice);
                // 血压计设备信息更新
                int tempDeviceInfo = mDevice.getDeviceInfo();
                // Keeps the low three bits of deviceInfo and puts the standard code from bit 3
                // upward; e.g. deviceInfo 0x0D with standard 2 gives (0x0D & 7) | (2 << 3) = 5 |
                // 16 = 21 (0x15).
                tempDeviceInfo = (tempDeviceInfo & 0x007) | (config.getStandard().getCode() << 3);
                mDevice.setDeviceInfo(tempDeviceInfo);
                // 血压计设备模式和设置更新
                int tempDeviceStatus = mDevice.getDeviceStatus();
                // Keeps only bit 0 of deviceStatus, then places unit at bit 1, language from bit 2
                // and sound level from bit 4; e.g. status 0x03, unit 1, language 2, sound 1 gives
                // 1 | 2 | 8 | 16 = 27 (0x1B).
                tempDeviceStatus = (tempDeviceStatus & 0x01) | (config.getUnit().getCode() << 1) | (config.getLanguage().getCode() << 2) | (config.getSoundLevel().getCode() << 4);
                mDevice.setDeviceStatus(tempDeviceStatus);
                QNLogger.logInteriorD("更新血压计设备信息后: " + mDevice);
            }
            // Both success and failure complete the pending task, and the manager receives the
            // device already updated on success.
            singleTask.acceptResponse(libResponse);
            if (null != getDeviceManager()) {
                getDeviceManager().onSetConfigResult(libResponse, mDevice);
            }
        });
        mProfileExecutor.addTask(writeRequest);
        // SUCCESS here only means the write was queued; the device's answer is delivered through
        // onSetConfigResult.
        return LibCommonResponse.SUCCESS;
    }

    @Override
    public void decode(BluetoothGattCharacteristic characteristic) {
        // Without a characteristic there is no UUID or value to read, so the notification is
        // dropped after logging.
        if (null == characteristic) {
            QNLogger.logE("BPMachine", "Decoder 收到的特征值为 null");
            return;
        }
        final UUID uuid = characteristic.getUuid();
        final String shortUUID = ConvertUtils.uuidClip(uuid);
        final byte[] data = characteristic.getValue();
        if (null == data) {
            QNLogger.logE("BPMachine", "Decoder 收到的 data 为 null");
            return;
        }
        QNLogger.logI("BPMachine", shortUUID + "       收到: " + ConvertUtils.bytes2HexString(data));
        // Byte 0 is the command code and selects the handler; unknown codes are ignored.
        switch (data[0]) {
            // 无反馈数据类型，由特殊地方的 write 处理
            case 0x14:
            case 0x61:
            case 0x63:
            case 0x65:
            case 0x67:
            case 0x69:
            case 0x6b:
            case 0x6f:
            case 0x71:
            case 0x73:
                // These are the reply codes awaited by setConfig (0x14) and by the sendWifiInfo
                // packets (0x61 to 0x73); the executor matches them against the pending request so
                // its response callback can run.
                mProfileExecutor.onResponseHead(data, uuid);
                break;
            // 测量数据
            case 0x10:
                // The decoder fills a measurement from the frame and mDevice; only END and ERROR
                // types reach the manager.
                final BPMachineMeasureData measureData = mDecoder.decode0x10(data, mDevice);
                QNLogger.logInteriorD("BPMachine", "收到测量数据: " + measureData);
                if (null != measureData && null != getDeviceManager()) {
                    if (measureData.getDataType() == BPMachineDataType.END) {
                        getDeviceManager().onGetMeasureEndData(measureData, mDevice);
                    } else if (measureData.getDataType() == BPMachineDataType.ERROR) {
                        getDeviceManager().onGetMeasureErrorData(measureData, mDevice);
                    }
                    // The acknowledgement is sent for any non-null measurement, whatever its type,
                    // but only while a device manager is present.
                    replyReceivedMeasureData();
                }
                break;
            // 设备状态通知数据
            case 0x12:
                // 不需要回复
                mDecoder.decode0x12(data, mDevice);
                // Status frames update mDevice through the decoder and then report interaction as
                // allowed; the device expects no reply to this code.
                noticeAllowInteract(LibCommonResponse.SUCCESS, mDevice);
                break;
            // 存储（用户）数据
            case 0x23:
                final BPMachineMeasureData storageData = mDecoder.decode0x23(data, mDevice);
                QNLogger.logInteriorD("BPMachine", "收到存储数据: " + storageData);
                if (null != storageData && null != getDeviceManager()) {
                    getDeviceManager().onGetStorageData(storageData, mDevice);
                    // The reply asks for the next record while the current index differs from the
                    // total; e.g. index 3 of 5 sends 0x01 to continue, index 5 of 5 sends 0x00 and
                    // ends the read.
                    replyReceivedStorageData(!storageData.getCurStorageIndex().equals(storageData.getStorageTotalCount()));
                }
                break;
            // WiFi 扫描结果
            case 0x56:
                final BPMachineWifiInfo bpMachineWifiInfo = mDecoder.decode0x56(data);
                if (null != bpMachineWifiInfo) {
                    if (null != this.getDeviceManager()) {
                        this.getDeviceManager().onGetWifiInfo(bpMachineWifiInfo, mDevice);
                    }
                }
                // The acknowledgement echoes byte 2 of the scan frame and is sent even when
                // decoding yields no WiFi info.
                replyReceivedSSID(data[2]);
                break;
            case 0x58:
                // 0x58 marks the end of a WiFi scan and is answered with 0x59.
                replyEndWifiScan();
                break;
            case 0x74:
                // The device pushes the pairing result unprompted after sendWifiInfo; byte 2 equal
                // to 0x01 is success, anything else is reported as PAIR_NET_FAIL_CONNECT_ERROR.
                final boolean result = data[2] == 0x01;
                QNLogger.logD("BPMachine", "配网结果: " + result);
                if (null != this.getDeviceManager()) {
                    if (result) {
                        this.getDeviceManager().onPairNetSuccess(mDevice);
                    } else {
                        this.getDeviceManager().onPairNetFail(LibProtocolResponse.PAIR_NET_FAIL_CONNECT_ERROR, mDevice);
                    }
                }
                replyReceivedPairNetResult();
                break;
            default:
                break;
        }
    }

    // REPLY

    @Override
    public void replyReceivedMeasureData() {
        // 0x1F acknowledges a frame, and its payload 0x10 names the measurement code being
        // acknowledged; it is a plain write with no awaited reply.
        byte[] sendData = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x1F, 0x10});
        WriteRequest<byte[]> writeRequest = WriteRequest.buildWriteRequest(sendData, "type_bp_write", mProfileExecutor::writeCharacteristic);
        mProfileExecutor.addTask(writeRequest);
    }

    @Override
    public void replyReceivedStorageData(boolean continueRead) {
        // 0x24 with 0x01 asks the device to send the next stored record, 0x00 stops the transfer.
        byte[] sendData = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x24, continueRead ? 0x01 : 0x00});
        WriteRequest<byte[]> writeRequest = WriteRequest.buildWriteRequest(sendData, "type_bp_write", mProfileExecutor::writeCharacteristic);
        mProfileExecutor.addTask(writeRequest);
    }

    @Override
    public void replyReceivedSSID(int packInfo) {
        // 0x57 returns the scan frame's byte 2 to the device so it can move to the next scan
        // result.
        byte[] sendData = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x57, packInfo});
        WriteRequest<byte[]> writeRequest = WriteRequest.buildWriteRequest(sendData, "type_bp_write", mProfileExecutor::writeCharacteristic);
        mProfileExecutor.addTask(writeRequest);
    }

    @Override
    public void replyEndWifiScan() {
        // Plain write acknowledging the end-of-scan frame; nothing is awaited.
        byte[] sendData = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x59, 0x01});
        WriteRequest<byte[]> writeRequest = WriteRequest.buildWriteRequest(sendData, "type_bp_write", mProfileExecutor::writeCharacteristic);
        mProfileExecutor.addTask(writeRequest);
    }

    @Override
    public void replyReceivedPairNetResult() {
        // 0x75 with 0x01 acknowledges the 0x74 pairing result; the reply is the same for success
        // and failure.
        byte[] sendData = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x75, 0x01});
        WriteRequest<byte[]> writeRequest = WriteRequest.buildWriteRequest(sendData, "type_bp_write", mProfileExecutor::writeCharacteristic);
        mProfileExecutor.addTask(writeRequest);
    }

    @Override
    public LibResponse readStorageData() {
        if (!mDevice.isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        // 0x22 with 0x01 starts the stored-record transfer; records then arrive as 0x23 frames and
        // each reply from replyReceivedStorageData asks for the next one.
        byte[] sendData = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x22, 0x01});
        WriteRequest<byte[]> writeRequest = WriteRequest.buildWriteRequest(sendData, "type_bp_write", mProfileExecutor::writeCharacteristic);
        // 延时 300ms 发送
        mHandler.postDelayed(() -> mProfileExecutor.addTask(writeRequest), 300);
        // Returned before the delayed post has even queued the write, so SUCCESS does not mean the
        // request reached the device.
        return LibCommonResponse.SUCCESS;
    }

    @Override
    public LibResponse scanWifi() {
        if (!mDevice.isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        // Starts a scan; each network found arrives as a 0x56 frame and the end as 0x58, both
        // handled in decode.
        byte[] sendData = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x55, 0x01});
        WriteRequest<byte[]> writeRequest = WriteRequest.buildWriteRequest(sendData, "type_bp_write", mProfileExecutor::writeCharacteristic);
        mProfileExecutor.addTask(writeRequest);
        return LibCommonResponse.SUCCESS;
    }

    @Override
    public LibResponse sendWifiInfo(@NonNull BPMachineWifiInfo wifiInfo) {
        QNLogger.logD("BPMachine", "传入配网信息: " + wifiInfo);
        if (!mDevice.isAllowInteract()) {
            return LibBleResponse.DEVICE_NOT_ALLOW_INTERACT;
        }
        // 检查数据是否有效
        if (!wifiInfo.checkValid()) {
            // Invalid info queues nothing and no pairing callbacks are made.
            return LibCommonResponse.PARAMETER_INVALID;
        }
        // 初始值
        String writeInternalKey = "type_bp_write";
        String matchInternalKey = "type_bp_notification";
        // wifi name
        // SSID 转为 base64 后按 16 字节分包
        ArrayList<byte[]> bytes64List = ConvertUtils.splitArray(ConvertUtils.str2Ascii(Base64.encodeToString(wifiInfo.getSsid().getBytes(), Base64.NO_WRAP)), 16, 16);
        // Header frame 0x60 carries the SSID packet count; it is the only frame in this flow built
        // with the repeat-response variant, and a non-0x01 status maps to
        // PAIR_NET_FAIL_START_ERROR.
        byte[] sendData0x60 = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x60, bytes64List.size()});
        WriteRequest<byte[]> writeRequest0X60 = WriteRequest.buildRepeatResponseWriteRequest(sendData0x60, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x61)}), 400, 3, mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
            boolean result = receiveData[2] == 0x01;
            if (result) {
                singleTask.acceptResponse(LibCommonResponse.SUCCESS);
            } else {
                singleTask.acceptResponse(LibProtocolResponse.PAIR_NET_FAIL_START_ERROR);
            }
        });
        ConcurrentLinkedQueue<WriteRequest> setWifiNameWriteRequestQueue = new ConcurrentLinkedQueue<>();
        setWifiNameWriteRequestQueue.offer(writeRequest0X60);
        for (int i = 0; i < bytes64List.size(); i++) {
            // Each data packet is laid out as command byte, 1-based packet number, then the chunk;
            // e.g. the second SSID chunk begins 0x62, 0x02.
            byte[] temp = new byte[bytes64List.get(i).length + 2];
            temp[0] = 0x62;
            temp[1] = (byte) (i + 1);
            System.arraycopy(bytes64List.get(i), 0, temp, 2, bytes64List.get(i).length);
            byte[] sendData0x62 = ConvertUtils.cmdWithCntCheckSum(new Object[]{temp});
            // Acknowledgements of data packets are accepted as success without checking their
            // content.
            WriteRequest<byte[]> writeRequest0X62 = WriteRequest.buildResponseWriteRequest(sendData0x62, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x63)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> singleTask.acceptResponse(LibCommonResponse.SUCCESS));
            setWifiNameWriteRequestQueue.offer(writeRequest0X62);
        }
        // wifi password
        ArrayList<byte[]> passwordList;
        String calcPassword = wifiInfo.getPassword();
        // A null or empty password yields no chunks, so the 0x64 header announces a count of 0.
        if (TextUtils.isEmpty(calcPassword)) {
            passwordList = new ArrayList<>();
        } else {
            passwordList = ConvertUtils.splitArray(calcPassword.getBytes(StandardCharsets.UTF_8), 16, 16);
        }
        byte[] sendData0x64 = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x64, passwordList.size()});
        // The password header reply uses byte 2 like the other headers; failure maps to
        // PAIR_NET_FAIL_INFO_ERROR.
        WriteRequest<byte[]> writeRequest0X64 = WriteRequest.buildResponseWriteRequest(sendData0x64, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x65)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
            boolean result = receiveData[2] == 0x01;
            if (result) {
                singleTask.acceptResponse(LibCommonResponse.SUCCESS);
            } else {
                singleTask.acceptResponse(LibProtocolResponse.PAIR_NET_FAIL_INFO_ERROR);
            }
        });
        ConcurrentLinkedQueue<WriteRequest> setWifiPasswordWriteRequestQueue = new ConcurrentLinkedQueue<>();
        setWifiPasswordWriteRequestQueue.offer(writeRequest0X64);
        if (passwordList.isEmpty()) {
            // Even with no password one 0x66 packet is sent, holding only packet number 1 and no
            // data bytes.
            byte[] sendData0x66 = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x66, 1});
            WriteRequest<byte[]> writeRequest0X66 = WriteRequest.buildResponseWriteRequest(sendData0x66, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x67)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> singleTask.acceptResponse(LibCommonResponse.SUCCESS));
            setWifiPasswordWriteRequestQueue.offer(writeRequest0X66);
        } else {
            for (int i = 0; i < passwordList.size(); i++) {
                byte[] temp = new byte[passwordList.get(i).length + 2];
                temp[0] = 0x66;
                temp[1] = (byte) (i + 1);
                System.arraycopy(passwordList.get(i), 0, temp, 2, passwordList.get(i).length);
                byte[] sendData0x66 = ConvertUtils.cmdWithCntCheckSum(new Object[]{temp});
                WriteRequest<byte[]> writeRequest0X66 = WriteRequest.buildResponseWriteRequest(sendData0x66, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x67)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> singleTask.acceptResponse(LibCommonResponse.SUCCESS));
                setWifiPasswordWriteRequestQueue.offer(writeRequest0X66);
            }
        }
        // server url
        ArrayList<byte[]> serverUrlList = ConvertUtils.splitArray(wifiInfo.getServerUrl().getBytes(StandardCharsets.UTF_8), 16, 16);
        byte[] sendData0x68 = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x68, serverUrlList.size()});
        WriteRequest<byte[]> writeRequest0X68 = WriteRequest.buildResponseWriteRequest(sendData0x68, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x69)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
            boolean result = receiveData[2] == 0x01;
            if (result) {
                singleTask.acceptResponse(LibCommonResponse.SUCCESS);
            } else {
                // A rejected server URL header is reported as PAIR_NET_FAIL_CONNECT_ERROR rather
                // than the info error used by the password, OTA and encryption headers.
                singleTask.acceptResponse(LibProtocolResponse.PAIR_NET_FAIL_CONNECT_ERROR);
            }
        });
        ConcurrentLinkedQueue<WriteRequest> setServerUrlWriteRequestQueue = new ConcurrentLinkedQueue<>();
        setServerUrlWriteRequestQueue.offer(writeRequest0X68);
        for (int i = 0; i < serverUrlList.size(); i++) {
            byte[] temp = new byte[serverUrlList.get(i).length + 2];
            temp[0] = 0x6a;
            temp[1] = (byte) (i + 1);
            System.arraycopy(serverUrlList.get(i), 0, temp, 2, serverUrlList.get(i).length);
            byte[] sendData0x6A = ConvertUtils.cmdWithCntCheckSum(new Object[]{temp});
            WriteRequest<byte[]> writeRequest0X6A = WriteRequest.buildResponseWriteRequest(sendData0x6A, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x6b)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> singleTask.acceptResponse(LibCommonResponse.SUCCESS));
            setServerUrlWriteRequestQueue.offer(writeRequest0X6A);
        }
        // ota url
        ArrayList<byte[]> otaUrlList = ConvertUtils.splitArray(wifiInfo.getOtaUrl().getBytes(StandardCharsets.UTF_8), 16, 16);
        // The OTA URL follows the same scheme with header 0x6E, data code 0x70 and replies 0x6F
        // and 0x71.
        byte[] sendData0x6E = ConvertUtils.cmdWithCntCheckSum(new Object[]{0x6E, otaUrlList.size()});
        WriteRequest<byte[]> writeRequest0X6E = WriteRequest.buildResponseWriteRequest(sendData0x6E, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x6f)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
            boolean result = receiveData[2] == 0x01;
            if (result) {
                singleTask.acceptResponse(LibCommonResponse.SUCCESS);
            } else {
                singleTask.acceptResponse(LibProtocolResponse.PAIR_NET_FAIL_INFO_ERROR);
            }
        });
        ConcurrentLinkedQueue<WriteRequest> setOtaUrlWriteRequestQueue = new ConcurrentLinkedQueue<>();
        setOtaUrlWriteRequestQueue.offer(writeRequest0X6E);
        for (int i = 0; i < otaUrlList.size(); i++) {
            byte[] temp = new byte[otaUrlList.get(i).length + 2];
            temp[0] = 0x70;
            temp[1] = (byte) (i + 1);
            System.arraycopy(otaUrlList.get(i), 0, temp, 2, otaUrlList.get(i).length);
            byte[] sendData0x70 = ConvertUtils.cmdWithCntCheckSum(new Object[]{temp});
            WriteRequest<byte[]> writeRequest0X70 = WriteRequest.buildResponseWriteRequest(sendData0x70, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x71)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> singleTask.acceptResponse(LibCommonResponse.SUCCESS));
            setOtaUrlWriteRequestQueue.offer(writeRequest0X70);
        }
        // encryption
        byte[] encryptionBytes = wifiInfo.getEncryption().getBytes(StandardCharsets.UTF_8);
        // Encryption is a single unsplit frame numbered 1, whose own 0x73 reply carries the status
        // in byte 2.
        byte[] temp = new byte[encryptionBytes.length + 2];
        temp[0] = 0x72;
        temp[1] = 0x01;
        System.arraycopy(encryptionBytes, 0, temp, 2, encryptionBytes.length);
        byte[] sendData0x72 = ConvertUtils.cmdWithCntCheckSum(new Object[]{temp});
        WriteRequest<byte[]> writeRequest0X72 = WriteRequest.buildResponseWriteRequest(sendData0x72, writeInternalKey, matchInternalKey, ConvertUtils.createMatchByteList(new Pair[]{new Pair(0, (byte) 0x73)}), mProfileExecutor::writeCharacteristic, (receiveData, singleTask) -> {
            boolean result = receiveData[2] == 0x01;
            if (result) {
                singleTask.acceptResponse(LibCommonResponse.SUCCESS);
            } else {
                singleTask.acceptResponse(LibProtocolResponse.PAIR_NET_FAIL_INFO_ERROR);
            }
        });
        // The queues are drained into one list so the tasks reach ComposeTask in the order SSID,
        // password, server URL, OTA URL, encryption, each header ahead of its data packets.
        List<SingleTask> requests = new ArrayList<>();
        while (!setWifiNameWriteRequestQueue.isEmpty()) {
            requests.add(setWifiNameWriteRequestQueue.poll());
        }
        while (!setWifiPasswordWriteRequestQueue.isEmpty()) {
            requests.add(setWifiPasswordWriteRequestQueue.poll());
        }
        while (!setServerUrlWriteRequestQueue.isEmpty()) {
            requests.add(setServerUrlWriteRequestQueue.poll());
        }
        while (!setOtaUrlWriteRequestQueue.isEmpty()) {
            requests.add(setOtaUrlWriteRequestQueue.poll());
        }
        requests.add(writeRequest0X72);
        // Only a failing result is forwarded, as onPairNetFail with the failing task's response;
        // success is reported later when the device pushes 0x74.
        ComposeTask composeTask = new ComposeTask(requests, libResponse -> {
            if (!libResponse.isSuccess()) {
                if (null != this.getDeviceManager()) {
                    this.getDeviceManager().onPairNetFail(libResponse, mDevice);
                }
            }
        });
        mProfileExecutor.addTask(composeTask);
        if (null != getDeviceManager()) {
            // onStartPairNet fires as soon as the sequence is queued, before the device has
            // answered any frame.
            getDeviceManager().onStartPairNet(mDevice);
        }
        return LibCommonResponse.SUCCESS;
    }

}
