/*
 * Holds one Gson instance that callers share through getGson.
 */
package cn.welvolio.app.utils;

import com.google.gson.Gson;

/**
 * 共用的Gson
 */
public class GsonHelper {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
