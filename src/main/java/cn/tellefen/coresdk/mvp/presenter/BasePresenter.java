/*
 * Base presenter that keeps its view behind a WeakReference, so the presenter does not by itself
 * keep the page reachable, and hands business results to subclasses only while that page is still
 * usable. getView is the single gate: it drops views that were collected, Activities that are
 * finishing or destroyed, and support Fragments that are removing, detached or without an
 * activity. onBizSucceed(E) forwards to the abstract two-argument form only when that gate yields
 * a view. detachView clears the reference, and attachView installs a new one.
 */
package cn.tellefen.coresdk.mvp.presenter;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

import cn.tellefen.coresdk.mvp.view.IView;

import java.lang.ref.WeakReference;

/**
 * Description: 页面的管理者【对于业务自定义】
 * <p>
 */
public abstract class BasePresenter<E, V extends IView> implements IPresenter<E, V> {

    private WeakReference<V> mWeakView;

    public BasePresenter(V view) {
        super();

        mWeakView = new WeakReference<>(view);
    }

    @Override
    public V getView() {
        V view = null;
        if (mWeakView != null) {
            view = mWeakView.get();
            if (view != null) {
                boolean isNull = false;
                if (view instanceof Activity) {
                    Activity activity = (Activity) view;
                    // isDestroyed exists only from API 17, so older releases can only test
                    // isFinishing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            isNull = true;
                        }
                    } else {
                        isNull = activity.isFinishing();
                    }
                } else if (view instanceof Fragment) {
                    Fragment fragment = (Fragment) view;
                    if (fragment.isRemoving() || fragment.isDetached() || fragment.getActivity() == null) {
                        isNull = true;
                    }
                }
                if (isNull) {
                    view = null;
                }
            }
        }
        return view;
    }

    @Override
    public void detachView() {
        mWeakView.clear();
        mWeakView = null;
    }

    @Override
    public void attachView(V view) {
        mWeakView = new WeakReference<>(view);
    }

    public abstract void onBizSucceed(E entity, V view);

    @Override
    public void onBizSucceed(E entity) {
        V v = getView();
        if (v != null) {
            onBizSucceed(entity, v);
        }
    }
}
