/*
 * A generic callback that receives either a typed response or the failure exception.
 */
package cn.welvolio.app.http;

public interface HttpCallback<T> {
    void success(T response);

    void error(Exception error);

}
