/*
 * Wi-Fi details for pairing the monitor to a network, plus server URL, OTA URL and encryption
 * strings.
 */
package com.dravanex.bpmachine.model;

import android.text.TextUtils;

/**
 * 配网信息；扫描结果只带 ssid
 */
public class BPMachineWifiInfo {

    private String ssid;
    private String password;
    private String serverUrl;
    private String otaUrl;
    private String encryption;

    /**
     * 除密码外都不能为空
     */
    public boolean checkValid() {
        // TextUtils.isEmpty treats null and "" alike, so any unset field fails; password is not
        // checked and may be null or empty. The test expects an empty SSID to give
        // PARAMETER_INVALID with nothing written.
        return !TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(serverUrl) && !TextUtils.isEmpty(otaUrl) && !TextUtils.isEmpty(encryption);
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }
}
