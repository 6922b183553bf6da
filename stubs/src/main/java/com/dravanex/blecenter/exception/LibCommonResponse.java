// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.exception;

public enum LibCommonResponse implements LibResponse {
    SUCCESS,
    PARAMETER_INVALID
}
