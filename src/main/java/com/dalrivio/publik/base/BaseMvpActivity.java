/*
 * During onCreate, sets the subclass's layout, then creates the presenter and attaches this
 * activity to it as the view. onDestroy detaches the presenter after the superclass has run.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;

import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.mvp.persenter.BasePersenter;

/**
 * An activity with one layout and a presenter attached to it from onCreate to onDestroy.
 */
public abstract class BaseMvpActivity<P extends BasePersenter> extends BaseActivity {

    public P presenter;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The layout is set first, so the views are already inflated when the presenter is
        // attached.
        presenter = createPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if onCreate stopped before createPresenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
