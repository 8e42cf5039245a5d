/*
 * Has the same shape as HttpCallback, but failures arrive as a message string.
 */
package cn.welvolio.app.http;

public interface HttpCallbackSFPhoto<T> {
    void success(T response);

    void error(String msg);

}
