/*
 * Gives presenters a single view slot that attachView sets and detachView clears.
 */
package com.ixvoto.nestforms.presentation.ui.mvp;

import androidx.annotation.Nullable;

/**
 * Holds the attached view; callbacks check isViewAttached before reaching it.
 */
public class BasePresenter<V> implements IPresenter<V> {

    /**
     * Volatile, so an attach or detach on one thread is seen by callbacks running on another.
     */
    private volatile V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        // retainInstance is ignored; the view is dropped either way.
        view = null;
    }

    @Nullable
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
