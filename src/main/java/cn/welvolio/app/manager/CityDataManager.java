/*
 * Loads the city list for the linked wheel pickers from MainService once and keeps it in memory.
 * Later loadCityData calls answer from that copy without another request.
 */
package cn.welvolio.app.manager;

import android.content.Context;

import cn.welvolio.app.entity.liandong.WheelOne;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.MainService;

import java.util.List;

public class CityDataManager {
	private Context mContext;
	private MainService service;

	private List<WheelOne> mCityData;

	public CityDataManager(Context context) {
		mContext = context;
		service = new MainService(mContext);
	}

	public List<WheelOne> getCityData() {
		return mCityData;
	}

	public void loadCityData(final HttpCallback<List<WheelOne>> callback) {
		// With a null callback the cached branch is skipped, so a request is sent even when data
		// is already held.
		if (mCityData != null && callback != null) {
			callback.success(mCityData);
		} else {
			service.getCityList(new HttpCallback<List<WheelOne>>() {
				@Override
				public void success(List<WheelOne> result) {
					// A null result is stored as is, so the next call requests the list again.
					mCityData = result;
					if (callback != null) {
						callback.success(mCityData);
					}
				}

				@Override
				public void error(Exception e) {
					if (callback != null) {
						callback.error(e);
					}
				}
			});
		}
	}
}
