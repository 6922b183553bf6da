// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.feature.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.dravanex.blecenter.exception.LibBleResponse;
import com.dravanex.blecenter.exception.LibCommonResponse;
import com.dravanex.blecenter.feature.SingleTask;

import java.util.List;

/**
 * 写请求：普通写入在写出后结束；带应答的写入等待 matchKey 上符合 matchList 的数据包，超时重写，共写 times 次
 */
public class WriteRequest<T> extends SingleTask {

    public interface Writer<T> {
        boolean write(String key, T data);
    }

    public interface ResponseHandler {
        void onResponse(byte[] packet, SingleTask task);
    }

    private static final long DEFAULT_TIMEOUT_MS = 3000;

    private final T mData;
    private final String mWriteKey;
    private final String mMatchKey;
    private final List<Pair<Integer, Byte>> mMatchList;
    private final long mTimeoutMs;
    private final int mTimes;
    private final Writer<T> mWriter;
    private final ResponseHandler mResponseHandler;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = this::execute;
    private int mWriteCount;

    private WriteRequest(T data, String writeKey, String matchKey, List<Pair<Integer, Byte>> matchList,
                         long timeoutMs, int times, Writer<T> writer, ResponseHandler responseHandler) {
        mData = data;
        mWriteKey = writeKey;
        mMatchKey = matchKey;
        mMatchList = matchList;
        mTimeoutMs = timeoutMs;
        mTimes = times;
        mWriter = writer;
        mResponseHandler = responseHandler;
    }

    public static <T> WriteRequest<T> buildWriteRequest(T data, String writeKey, Writer<T> writer) {
        return new WriteRequest<>(data, writeKey, null, null, 0, 1, writer, null);
    }

    public static <T> WriteRequest<T> buildResponseWriteRequest(T data, String writeKey, String matchKey, List<Pair<Integer, Byte>> matchList,
                                                                Writer<T> writer, ResponseHandler responseHandler) {
        return buildRepeatResponseWriteRequest(data, writeKey, matchKey, matchList, DEFAULT_TIMEOUT_MS, 1, writer, responseHandler);
    }

    public static <T> WriteRequest<T> buildRepeatResponseWriteRequest(T data, String writeKey, String matchKey, List<Pair<Integer, Byte>> matchList,
                                                                      long timeoutMs, int times, Writer<T> writer, ResponseHandler responseHandler) {
        return new WriteRequest<>(data, writeKey, matchKey, matchList, timeoutMs, times, writer, responseHandler);
    }

    @Override
    protected void execute() {
        // 已写满 times 次仍无应答，或写入失败
        if (mWriteCount++ == mTimes || !mWriter.write(mWriteKey, mData)) {
            acceptResponse(LibBleResponse.WRITE_FAIL);
        } else if (null == mMatchKey) {
            acceptResponse(LibCommonResponse.SUCCESS);
        } else {
            mHandler.postDelayed(mTimeout, mTimeoutMs);
        }
    }

    @Override
    public void onPacket(String key, byte[] packet) {
        if (null == mMatchKey || !mMatchKey.equals(key) || !mHandler.hasCallbacks(mTimeout)) {
            return;
        }
        for (Pair<Integer, Byte> pair : mMatchList) {
            if (pair.first >= packet.length || packet[pair.first] != pair.second) {
                return;
            }
        }
        mHandler.removeCallbacks(mTimeout);
        mResponseHandler.onResponse(packet, this);
    }
}
