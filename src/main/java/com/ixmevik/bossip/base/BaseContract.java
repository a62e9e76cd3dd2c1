/*
 * Groups two empty marker interfaces, a generic presenter and a view, that declare no methods.
 */
package com.ixmevik.bossip.base;

public interface BaseContract {

    interface BasePresenter<T> {
    }

    interface BaseView {
    }
}
