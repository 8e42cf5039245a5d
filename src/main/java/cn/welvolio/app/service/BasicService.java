/*
 * Base class for services that send form requests through the shared Volley queue, with a 6-second
 * timeout and no retries, and report to an HttpCallback. The three request overloads differ in
 * what they hand back: the raw body, a Gson-parsed BaseEntity envelope, or the envelope's reqdata
 * as a string. In both envelope forms code 1 means success, code 2 logs the user out, and any
 * other code becomes an error carrying the server message. Subclasses first call addGeneralParams,
 * then wrap the map with getRSAParams before calling request.
 */
package cn.welvolio.app.service;

import android.content.Context;
import android.util.Log;

import cn.welvolio.app.entity.BaseEntity;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.http.HttpError;
import cn.welvolio.app.utils.Base64Util;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.DateSerializer;
import cn.welvolio.app.utils.GsonHelper;
import cn.welvolio.app.utils.Loger;
import cn.welvolio.app.utils.NetworkUtil;
import cn.welvolio.app.utils.RSASignature;
import cn.welvolio.app.utils.VolleySingleton;
import cn.welvolio.app.utils.ZUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicService {

	public Context mContext;
	public RequestQueue mRequestQueue;

	/**
	 * The socket timeout, in milliseconds, used by all three request overloads.
	 */
	public static final int NETWORK_TIMEOUTMS = 6000;

	public BasicService(Context context) {
		mContext = context;
		mRequestQueue = VolleySingleton.getInstance(mContext).getRequestQueue();
	}

	public void cancelRequest(String tag) {
		// Only the first request overload sets a tag, so only its requests can be cancelled here.
		mRequestQueue.cancelAll(tag);
	}

	/**
	 * Delivers the raw response body. Custom headers replace the default ones when given.
	 */
	protected <T> void request(int method, String url, final HashMap<String, String> params, final Map<String, String> headers, String tag, final HttpCallback<String> callback) {
		// A null context or no connection reports an error at once, and nothing is queued.
		if (mContext != null) {
			if (NetworkUtil.isConnected(mContext)) {

				Loger.println("url---->" + url);
				if(params != null){
					Loger.println("params---->" + GsonHelper.getGson().toJson(params));
				}
				StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Loger.println("response---->" + response);
						if (callback != null) {
							callback.success(response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (callback != null) {
							callback.error(new Exception(HttpError.getMessage(error, mContext)));
						}
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						// Volley reads these as the form body for POST requests.
						return params;
					}
					//该处覆盖父类的方法，headers客户端自定义
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						// Null headers fall back to Volley's default headers.
						return (headers != null) ? headers : super.getHeaders();
					}
				};
				if (tag != null) {
					request.setTag(tag);
				}
				//设置请求延时时间
				request.setRetryPolicy(new DefaultRetryPolicy(NETWORK_TIMEOUTMS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// The retry policy above allows zero retries, so each request is tried once and
				// fails after 6000 ms without a reply.
				mRequestQueue.add(request);
			} else {
				if (callback != null) {
					callback.error(new Exception("no network"));
				}
			}
		} else {
			if (callback != null) {
				callback.error(new Exception("context is null"));
			}
		}
	}

	/**
	 * typeOfT must describe BaseEntity<T>, as the TypeTokens in MainService do; on success the
	 * callback receives only getReqdata().
	 */
	protected <T> void request(int method, String url, final HashMap<String, String> params,
	                           final HttpCallback<T> callback, final Type typeOfT) {
		if (mContext != null) {
			if (NetworkUtil.isConnected(mContext)) {
				Log.i("xliang", url+ "  BeforeData---->" + GsonHelper.getGson().toJson(params));
				StringRequest request = new StringRequest(method, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.i("xliang", url+ "  ResultData---->" + response);
								if (callback != null) {
									try {
										BaseEntity<T> result = GsonHelper
												.getGson().fromJson(response,
														typeOfT);
										if (result != null) {
											// Example: {"code":1,"reqdata":{...}} reaches success;
											// {"code":2,"message":"..."} logs out first and then
											// reports the message; any other code reports only the
											// message.
											if (result.getCode() == 1) {
												callback.success(result.getReqdata());
											} else if (result.getCode() == 2) {
												//token失效，登出系统
												Constant.mApp.getLoginManager().exit();
												callback.error(new Exception(result.getMessage()));
											} else {
												callback.error(new Exception(result.getMessage()));
											}
										} else {
											// Gson returns null for an empty body, which ends up
											// here.
											callback.error(new Exception("generic error"));
										}
									} catch (JsonParseException e) {
										// Malformed JSON is reported to the callback instead of
										// being thrown from the listener.
										callback.error(e);
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (callback != null) {
									callback.error(new Exception(HttpError.getMessage(error, mContext)));
								}
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return params;
					}

					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return super.getHeaders();
					}
				};
				//设置请求延时时间
				request.setRetryPolicy(new DefaultRetryPolicy(NETWORK_TIMEOUTMS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				mRequestQueue.add(request);
			} else {
				if (callback != null) {
					callback.error(new Exception("no network"));
				}
			}
		} else {
			if (callback != null) {
				callback.error(new Exception("context is null"));
			}
		}
	}

	/**
	 * Parses the envelope with org.json and passes reqdata on as text, so an object arrives as a
	 * JSON string for the caller to parse.
	 */
	protected  void request(int method, final String url, final HashMap<String, String> params,
			final HttpCallback<String> callback) {
		if (mContext != null) {
			if (NetworkUtil.isConnected(mContext)) {
				Log.i("xliang", "url---->" + url);
				Log.i("xliang", "BeforeData---->" + GsonHelper.getGson().toJson(params));
				StringRequest request = new StringRequest(method, url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// A missing "code", "reqdata" or "message" key also throws
								// JSONException and ends in callback.error.
								try {
									JSONObject jsonObject = new JSONObject(response);
									Log.i("xliang", "ResultData---->" + jsonObject.toString());
									if (callback != null) {
										if (jsonObject.getInt("code") == 1) {
											callback.success(jsonObject.getString("reqdata"));
										}else if (jsonObject.getInt("code") == 2){
											Constant.mApp.getLoginManager().exit();
											callback.error(new Exception(jsonObject.getString("message")));
										} else {
											callback.error(new Exception(jsonObject.getString("message")));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									if (callback != null) {
										callback.error(e);
									}
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (callback != null) {
									callback.error(new Exception(HttpError.getMessage(error, mContext)));
								}
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return params;
					}

					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						return super.getHeaders();
					}
				};
				request.setRetryPolicy(new DefaultRetryPolicy(NETWORK_TIMEOUTMS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				mRequestQueue.add(request);
			} else {
				if (callback != null) {
					callback.error(new Exception("no network"));
				}
			}
		} else {
			if (callback != null) {
				callback.error(new Exception("context is null"));
			}
		}
	}

	/**
	 * Each pair adds "&name=value", so the result starts with "&" and is empty for a null or empty
	 * list. Only values are URL-encoded, with the platform default charset; for example ("a","x
	 * y") gives "&a=x+y". Null pairs are skipped.
	 */
	public static String getQueryParams(List<NameValuePair> nameValuePairs) {

		StringBuilder queryStringBuilder = new StringBuilder();
		if (nameValuePairs != null) {
			for (NameValuePair nameValuePair : nameValuePairs) {
				if (nameValuePair != null) {
					queryStringBuilder.append(String.format("&%s=%s",
							nameValuePair.getName(),
							URLEncoder.encode(nameValuePair.getValue())));

				}
			}
		}

		return queryStringBuilder.toString();
	}

	/**
	 * HashMap order is not defined, so the order of the parameters can vary. A null value makes
	 * URLEncoder.encode throw NullPointerException.
	 */
	public static String getQueryParams(HashMap<String, String> params) {

		StringBuilder queryStringBuilder = new StringBuilder();
		if (params != null) {
			Iterator<Map.Entry<String, String>> entryKeyIterator = params
					.entrySet().iterator();
			while (entryKeyIterator.hasNext()) {
				Map.Entry<String, String> e = entryKeyIterator
						.next();
				queryStringBuilder.append(String.format("&%s=%s", e.getKey(),
						URLEncoder.encode(e.getValue())));
				e.getValue();
			}
		}

		return queryStringBuilder.toString();
	}

	/**
	 * Builds the signed envelope: data is the Base64 of the params as JSON, and sign is the RSA
	 * signature of "data=<data>&timestamp=<ts>" made with Constant.RSA_PRIVATE. A null params map
	 * gives an empty map.
	 */
	protected HashMap<String, String> getRSAParams(
			HashMap<String, String> params) {
		HashMap<String, String> hp = new HashMap<String, String>();
		if (params != null) {
			// One timestamp is both signed and sent.
			String timestamp = new DateSerializer().getUnixTime();
			hp.put("data", Base64Util.encode(new Gson().toJson(params)));
			hp.put(
					"sign",
					RSASignature.sign(
							"data="+ Base64Util.encode(new Gson().toJson(params))+ "&timestamp="
									+ timestamp,
							Constant.RSA_PRIVATE));

			hp.put("timestamp", timestamp);
		}
		
		return hp;
	}
	
	
	/**
	 * Same envelope with the file attached as "file". The file is not part of the signed text.
	 * Putting the file throws FileNotFoundException, which is passed on to the caller.
	 */
	protected RequestParams getRSAParamsFile(
			RequestParams params,File file) throws FileNotFoundException {
		RequestParams hp = new RequestParams();
		if (params != null) {
			hp.put("data", Base64Util.encode(new Gson().toJson(params)));
			hp.put(
					"sign",
					RSASignature.sign(
							"data="+ Base64Util.encode(new Gson().toJson(params))+ "&timestamp="
									+ new DateSerializer().getUnixTime(),
							Constant.RSA_PRIVATE));
			hp.put("timestamp", new DateSerializer().getUnixTime());
			hp.put("file", file);
		}
		
		return hp;
	}
	/**
	 * RequestParams form of the signed envelope, for the AsyncHttpClient path.
	 */
	protected RequestParams getRSAParams(
			RequestParams params) {
		RequestParams hp = new RequestParams();
		if (params != null) {
			hp.put("data", Base64Util.encode(new Gson().toJson(params)));
			hp.put(
					"sign",
					RSASignature.sign(
							"data="+ Base64Util.encode(new Gson().toJson(params))+ "&timestamp="
									+ new DateSerializer().getUnixTime(),
							Constant.RSA_PRIVATE));
			hp.put("timestamp", new DateSerializer().getUnixTime());
		}
		
		return hp;
	}
	

	/**
	 * Changes the map in place. It must run before getRSAParams so that token, os and version end
	 * up inside the signed data. The token is added only when it is non-empty.
	 */
	protected void addGeneralParams(HashMap<String, String> params) {
		if (params != null) {
			if (!ZUtil.isNullOrEmpty(Constant.getUserToken())) {
				params.put("token", Constant.getUserToken());
			}
			params.put("os", "android");
			params.put("version", Constant.VERSION);
		}
	}

	protected void addGeneralParams(RequestParams params) {
		if (params != null) {
			if (!ZUtil.isNullOrEmpty(Constant.getUserToken())) {
				params.put("token", Constant.getUserToken());
			}
			params.put("os", "android");
			params.put("version", Constant.VERSION);
		}
	}
}
