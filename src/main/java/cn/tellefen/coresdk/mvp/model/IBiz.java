/*
 * Gives access to the presenter that receives this business object's data.
 */
package cn.tellefen.coresdk.mvp.model;

import cn.tellefen.coresdk.mvp.presenter.IPresenter;

/**
 * Biz负责接管业务逻辑，并产生数据，告知Presenter
 */
public interface IBiz {
    IPresenter getPresenter();
}
