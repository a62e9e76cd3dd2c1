package com.dalrivio.publik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivio.publik.mvp.persenter.BasePersenter;

/**
 * A layout fragment with a presenter: created in onCreateView and attached to this fragment
 * before the views are set up, detached in onDestroy.
 */
public abstract class BaseMvpFragment<P extends BasePersenter> extends BaseFragment {

    public String tag = "BaseMvpFragment";

    public P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (presenter == null) {
            presenter = createPresenter();
            presenter.attachView(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
