/*
 * Empty marker interface with no methods, extended by FragmentPresenter.
 */
package com.ixmevik.bossip.base;

public interface Presenter {
}
