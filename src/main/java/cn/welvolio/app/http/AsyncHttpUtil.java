/*
 * A static wrapper over one shared AsyncHttpClient. get and post log the URL through Loger, then
 * hand the request to the client, which reports through the handler. setTimeout applies to every
 * later request.
 */
package cn.welvolio.app.http;

import android.content.Context;

import cn.welvolio.app.utils.Loger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyncHttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();
    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	Loger.println("AsyncHttpUtil url---->"+ url);
        client.get(context, url, params, responseHandler);
    }
    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	Loger.println("AsyncHttpUtil url---->"+ url);
        client.post(context, url, params, responseHandler);
    }
    public static void setTimeout(long timeout) {
    	// The cast keeps only the low 32 bits, so values above Integer.MAX_VALUE wrap around.
    	client.setTimeout((int) timeout);
    }
}
