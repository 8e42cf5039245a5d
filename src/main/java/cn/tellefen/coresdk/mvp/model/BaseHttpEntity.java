/*
 * Contract for HTTP response entities: code, success flag, message, payload, error factory.
 */
package cn.tellefen.coresdk.mvp.model;

public interface BaseHttpEntity {

    BaseHttpEntity createError(String desc);
    int getCode();
    boolean isSucceed();
    String getMsg();
    Object getData();

}
