// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.feature;

import com.dravanex.blecenter.exception.LibResponse;

/**
 * 排队执行的单个任务，acceptResponse 只生效一次，之后交给持有者继续下一个
 */
public abstract class SingleTask {

    public interface OnEndListener {
        void onEnd(SingleTask task, LibResponse response);
    }

    private OnEndListener mOnEndListener;
    private boolean mEnded;

    public void start(OnEndListener onEndListener) {
        mOnEndListener = onEndListener;
        execute();
    }

    protected abstract void execute();

    /**
     * 收到 key 对应特征值的数据包
     */
    public void onPacket(String key, byte[] packet) {
    }

    public void acceptResponse(LibResponse response) {
        if (mEnded) {
            return;
        }
        mEnded = true;
        if (null != mOnEndListener) {
            mOnEndListener.onEnd(this, response);
        }
    }
}
