package cn.tellefen.coresdk.util;

/**
 * Description: 通用的回调接口
 * <p>
 */
public interface Callback<T> {
    /**
     * 当回调的时候调用
     *
     * @param value
     */
    void onCallback(T value);
}
