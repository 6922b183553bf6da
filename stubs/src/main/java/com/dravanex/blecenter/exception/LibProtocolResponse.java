// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.exception;

public enum LibProtocolResponse implements LibResponse {
    PAIR_NET_FAIL_START_ERROR,
    PAIR_NET_FAIL_INFO_ERROR,
    PAIR_NET_FAIL_CONNECT_ERROR
}
