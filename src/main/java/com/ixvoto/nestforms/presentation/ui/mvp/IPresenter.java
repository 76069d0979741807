/*
 * Binds a presenter to its view and releases it again.
 */
package com.ixvoto.nestforms.presentation.ui.mvp;

public interface IPresenter<V> {

    void attachView(V view);

    void detachView(boolean retainInstance);
}
