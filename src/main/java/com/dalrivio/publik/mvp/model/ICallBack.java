package com.dalrivio.publik.mvp.model;

import java.util.List;

/**
 * Result of a model's load: the items, or a failure.
 */
public interface ICallBack<T> {

    void onSuccess(List<T> list);

    void onFailed();
}
