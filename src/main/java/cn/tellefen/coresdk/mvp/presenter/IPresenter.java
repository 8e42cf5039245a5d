/*
 * Presenter contract: a view is attached and detached, getView exposes the current one, and
 * onBizSucceed receives the possibly null entity once business logic finishes.
 */
package cn.tellefen.coresdk.mvp.presenter;

import android.support.annotation.Nullable;

import cn.tellefen.coresdk.mvp.view.IView;

public interface IPresenter<E, V extends IView> {
    /**
     * 获取当前页面
     *
     * @return
     */
    V getView();

    /**
     * 解除View
     */
    void detachView();

    /**
     * 绑定View
     */
    void attachView(V view);

    /**
     * 业务层处理完业务逻辑后回调
     *
     * @param entity 业务返回的实体
     */
    void onBizSucceed(@Nullable E entity);
}
