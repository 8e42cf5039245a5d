/*
 * Pages through ad items fetched from OthersService for one location and keeps every loaded page
 * so callers can read them as one combined list. getList restarts at page 1 and saves lat, lng and
 * is_near so that searchMore can ask for the next page with the same query. A successful refresh
 * drops the stored pages before adding the new one, and a successful load-more appends its page. A
 * failed load-more steps mPage back, so mPage keeps pointing at the last page that actually
 * loaded.
 */
package cn.welvolio.app.manager;

import android.content.Context;
import android.util.Log;

import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.mian.AdsItem;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
	public static final int PAGESIZE = 10;
	private Context mContext;

	private boolean mIsSearchMore = false;// true 加载更多,false 刷新数据
	private int mPage = 1;
	private List<ListBean<AdsItem>> mMoreResults;
	private ListBean<AdsItem> result;
	private OthersService service;

	private String lat = "";
	private String lng = "";
	private int is_near = 0;

	public AdsManager(Context context) {
		mContext = context;
		service = new OthersService(mContext);
		mMoreResults = new ArrayList<ListBean<AdsItem>>();
	}

	public void getList(String lat,String lng,int is_near, HttpCallback<ListBean<AdsItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		this.lat = lat;
		this.lng = lng;
		this.is_near = is_near;
		getList(lat,lng,is_near,callback, false);
	}

	public void searchMore(HttpCallback<ListBean<AdsItem>> callback) {
		int toltepage = getTotlePage();
		// Example: page_total 3 and mPage 2 gives 3 >= 3, so page 3 is requested. At mPage 3 no
		// request is sent and the callback is never called.
		if (toltepage >= mPage + 1) {
			mPage += 1;
			getList(lat,lng,is_near,callback, true);
		}
	}

	private void getList(String lat,String lng,int is_near,final HttpCallback<ListBean<AdsItem>> callback, boolean isSearchMore) {
		mIsSearchMore = isSearchMore;
		if (!isSearchMore) {
			mPage = 1;
		}
		Log.i("xliang_loc", "lat33333 ------" + lat);
		// mPage is read here, after searchMore has already raised it, so the request asks for the
		// new page.
		service.getAdsList(lat, lng, is_near, mPage, PAGESIZE, new HttpCallback<ListBean<AdsItem>>() {
			@Override
			public void success(ListBean<AdsItem> data) {
				if (!isSearchMore) {
					mMoreResults.clear();
				}
				if (data != null) {
					mMoreResults.add(data);
				}
				result = data;
				if (callback != null) {
					callback.success(data);
				}
			}

			@Override
			public void error(Exception e) {
				if (callback != null) {
					callback.error(e);
				}
				// Undoes the increment made by searchMore, so the next searchMore asks for the
				// same page again.
				if (isSearchMore) {
					mPage -= 1;
				}
			}
		});
	}

	/**
	 * Joins the items of all stored pages in load order and skips pages with no data.
	 */
	public ArrayList<AdsItem> getAllList() {
		ArrayList<AdsItem> list;
		if (mMoreResults.size() > 0) {
			list = new ArrayList<AdsItem>();
			for (ListBean<AdsItem> info : mMoreResults) {
				if (info.getData() != null) {
					list.addAll(info.getData());
				}
			}
		} else if (result != null && result.getData() != null) {
			list = (ArrayList<AdsItem>) result.getData();
		} else {
			list = new ArrayList<AdsItem>();
		}

		return list;
	}

	public boolean isLastPage() {
		// Also true before any response arrives, because the page total is then 0.
		return mPage >= getTotlePage();
	}
	/**
	 * 获取页总数
	 */
	public int getTotlePage() {
		int totlePage = 0;
		if (result != null) {
			// The page count comes straight from the server's page_total.
			totlePage = result.getPage_total();
		}
		return totlePage;
	}

	/**
	 * 获取当前页码
	 */
	public int getCurrentPage() {
		return mPage;
	}

	/**
	 * mPage and the saved query stay as they are; the next getList resets the page.
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}
