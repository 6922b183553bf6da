// Stand-in for the maker's BLE library (not served anywhere): only the members this project calls.
package com.dravanex.blecenter.feature;

import com.dravanex.blecenter.exception.LibCommonResponse;
import com.dravanex.blecenter.exception.LibResponse;

import java.util.List;

/**
 * 按顺序执行一组任务，上一个成功才执行下一个，遇到失败即停止
 */
public class ComposeTask extends SingleTask {

    public interface Callback {
        void onComplete(LibResponse response);
    }

    private final List<SingleTask> mTasks;
    private final Callback mCallback;
    private int mIndex = -1;

    public ComposeTask(List<SingleTask> tasks, Callback callback) {
        mTasks = tasks;
        mCallback = callback;
    }

    @Override
    protected void execute() {
        if (++mIndex == mTasks.size()) {
            finish(LibCommonResponse.SUCCESS);
            return;
        }
        mTasks.get(mIndex).start((task, response) -> {
            if (response.isSuccess()) {
                execute();
            } else {
                finish(response);
            }
        });
    }

    private void finish(LibResponse response) {
        if (null != mCallback) {
            mCallback.onComplete(response);
        }
        acceptResponse(response);
    }

    @Override
    public void onPacket(String key, byte[] packet) {
        if (mIndex >= 0 && mIndex < mTasks.size()) {
            mTasks.get(mIndex).onPacket(key, packet);
        }
    }
}
