package com.ixmevik.bossip.base;

/**
 * Base of the editor's panels: a support Fragment whose Rx calls can be bound to its lifecycle
 * (bindUntilEvent), as the rxlifecycle library provides.
 */
public abstract class RxFragment extends com.trello.rxlifecycle3.components.support.RxFragment {
}
