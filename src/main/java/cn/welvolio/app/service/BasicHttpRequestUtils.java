/*
 * Wraps one AsyncHttpClient, so every request shares its timeout and can be cancelled by the
 * Context it was started with. A null or empty URL never reaches the network.
 */
package cn.welvolio.app.service;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BasicHttpRequestUtils {
    private AsyncHttpClient client = new AsyncHttpClient();

    public void setTimeout(long time) {
        // The long is narrowed to int, so values above Integer.MAX_VALUE wrap around.
        client.setTimeout((int) time);
    }

    public void cancelRequest(Context context, boolean iSInterrupted) {
        client.cancelRequests(context, iSInterrupted);
    }

    public void requestPost(Context context, String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        post(context, url, params, responseHandler);
    }

    /**
     * GET requests send no query parameters through this path, so any parameters must already be
     * in the url.
     */
    public void requestGet(Context context, String url, Header[] headers,
                           AsyncHttpResponseHandler responseHandler) {
        get(context, url, headers, null, responseHandler);
    }

    private void post(Context context, String url, RequestParams params,
                      AsyncHttpResponseHandler responseHandler) {
        // For a null or empty url only onFinish is called, with no success or failure callback, so
        // responseHandler must not be null.
        if (url != null && url.length() > 0) {
            client.post(context, url, params, responseHandler);
        } else {
            responseHandler.onFinish();
        }
    }

    private void get(Context context, String url, Header[] headers,
                     RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (url != null && url.length() > 0) {
            client.get(context, url, headers, params, responseHandler);
        } else {
            responseHandler.onFinish();
        }
    }
}
