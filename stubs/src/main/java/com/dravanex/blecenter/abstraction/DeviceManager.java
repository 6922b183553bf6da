// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.abstraction;

import com.dravanex.blecenter.exception.LibResponse;

public interface DeviceManager<V> {

    void onNoticeAllowInteract(LibResponse response, V device);
}
