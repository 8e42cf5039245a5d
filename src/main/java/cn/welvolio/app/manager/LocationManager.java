/*
 * One-shot location lookup: each request creates a new client and starts it. On the first result
 * the client is stopped, and the callback reports success or failure.
 */
package cn.welvolio.app.manager;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * 定位管理（百度定位，单次定位）
 */
public class LocationManager {
	private Context mContext;

	public interface LocationCallback {
		void onSuccess(BDLocation location);

		void onFailure();
	}

	public LocationManager(Context context) {
		// Holds the application context so the manager does not keep an activity alive.
		mContext = context.getApplicationContext();
	}

	/**
	 * 请求一次定位，拿到结果后停止；GPS或网络定位算成功，其余失败
	 */
	public void requestLocation(final LocationCallback callback) {
		final LocationClient client = new LocationClient(mContext);
		client.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stops before dispatching, so no further fixes arrive for this request.
				client.stop();
				if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
					callback.onSuccess(location);
				} else {
					callback.onFailure();
				}
			}
		});
		client.start();
	}
}
