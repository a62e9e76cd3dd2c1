/*
 * Marker interface for fragment presenters that adds nothing to Presenter.
 */
package com.ixmevik.bossip.base;

public interface FragmentPresenter extends Presenter {
}
