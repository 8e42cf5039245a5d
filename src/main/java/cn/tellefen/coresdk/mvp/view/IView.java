package cn.tellefen.coresdk.mvp.view;

import android.content.Context;

/**
 * Description: 页面基类【与业务相关】
 * <p>
 */
public interface IView {

    /**
     * 获取Context
     *
     * @return Context
     */
    Context getContext();
}
