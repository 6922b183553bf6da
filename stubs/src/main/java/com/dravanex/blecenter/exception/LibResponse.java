// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.exception;

/**
 * 库的返回结果，只有 SUCCESS 算成功
 */
public interface LibResponse {

    default boolean isSuccess() {
        return this == LibCommonResponse.SUCCESS;
    }
}
