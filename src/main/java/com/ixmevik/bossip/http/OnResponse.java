/*
 * Callback base for ApiManager.load: start, then success or error, then end; only error must be
 * implemented.
 */
package com.ixmevik.bossip.http;

public abstract class OnResponse<T> {

    public void start() {

    }

    public void end() {

    }

    public void success(T t) {
    }

    public abstract void error(Rsp<T> response);

    public void success(int code, T t) {
        success(t);
    }

    public void success(Rsp<T> response) {
        success(response.getCode(), response.getData());
    }
}
