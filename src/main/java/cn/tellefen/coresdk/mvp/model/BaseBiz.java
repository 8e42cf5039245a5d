/*
 * Model base that keeps the presenter passed at construction and returns it through getPresenter;
 * subclasses use mPresenter directly.
 */
package cn.tellefen.coresdk.mvp.model;

import cn.tellefen.coresdk.mvp.presenter.IPresenter;

public abstract class BaseBiz implements IBiz {

    protected IPresenter mPresenter;

    public BaseBiz(IPresenter presenter) {
        this.mPresenter = presenter;

    }

    @Override
    public IPresenter getPresenter() {
        return mPresenter;
    }

}
