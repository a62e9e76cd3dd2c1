/*
 * Callbacks for transfer progress, a finished file and errors.
 */
package com.ixmevik.bossip.http;

import java.io.File;

public interface HttpCallBackListener {
    default void onProgress(int type, int progress){}

    default void onFinish(File file){}

    /**
     * 进行异常处理
     */
    void onError(Exception e);
}
