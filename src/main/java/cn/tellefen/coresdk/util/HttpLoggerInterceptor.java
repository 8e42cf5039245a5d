/*
 * Wraps okhttp's HttpLoggingInterceptor behind an interceptor with its own Level enum, and sends
 * every log line to Logger under the tag "HttpLog".
 */
package cn.tellefen.coresdk.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络请求日志，交给okhttp的HttpLoggingInterceptor打印到Logger。
 */
public class HttpLoggerInterceptor implements Interceptor {

    public enum Level {
        /**
         * The constant names must match HttpLoggingInterceptor.Level exactly, because setLevel
         * maps between the two by name.
         */
        NONE, BASIC, HEADERS, BODY
    }

    private final HttpLoggingInterceptor mInterceptor = new HttpLoggingInterceptor(message -> Logger.d("HttpLog", message));

    public void setLevel(Level level) {
        // valueOf(level.name()) converts by name, so BODY becomes the okhttp BODY level; a null
        // level throws here.
        mInterceptor.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mInterceptor.intercept(chain);
    }
}
