/*
 * Lazily creates one Volley RequestQueue that is shared across the process.
 */
package cn.welvolio.app.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列
 */
public class VolleySingleton {

	private static VolleySingleton mInstance;
	private RequestQueue mRequestQueue;

	private VolleySingleton(Context context) {
		// Using the application context keeps the queue from holding on to the calling Activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * synchronized keeps two threads from each creating an instance.
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleySingleton(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
