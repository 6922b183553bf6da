// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.model;

/**
 * 连接时附带的操作，本项目不带任何内容
 */
public class Operation {
}
