// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.exception;

public enum LibBleResponse implements LibResponse {
    DEVICE_NOT_ALLOW_INTERACT,
    // 写入失败，或写入后没有收到应答
    WRITE_FAIL
}
