/*
 * Pages through earnings items of one type from OthersService for the current user and keeps every
 * loaded page for one combined list. getList restarts at page 1 and saves the type in typeId for
 * later searchMore calls. The page total is taken from the server's page_total. A refresh replaces
 * the stored pages, a load-more appends to them, and a failed load-more steps the page back.
 */
package cn.welvolio.app.manager;

import android.content.Context;

import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.mian.ShouYiItem;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class ShouYiManager {
	public static final int PAGESIZE = 10;
	private Context mContext;

	private boolean mIsSearchMore = false;// true 加载更多,false 刷新数据
	private int mPage = 1;
	private List<ListBean<ShouYiItem>> mMoreResults;
	private ListBean<ShouYiItem> result;
	private OthersService service;

	/**
	 * typeId defaults to 1 until getList sets it.
	 */
	private int typeId = 1;
	

	public ShouYiManager(Context context) {
		mContext = context;
		service = new OthersService(mContext);
		mMoreResults = new ArrayList<ListBean<ShouYiItem>>();
	}

	public void getList(int type,HttpCallback<ListBean<ShouYiItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		typeId = type;
		getList(typeId,callback, false);
	}

	public void searchMore(HttpCallback<ListBean<ShouYiItem>> callback) {
		int toltepage = getTotlePage();
		// Example: page_total 2 and mPage 1 loads page 2. After that nothing is sent and the
		// callback is not called.
		if (toltepage >= mPage + 1) {
			mPage += 1;
			getList(typeId,callback, true);
		}
	}

	private void getList(int type,final HttpCallback<ListBean<ShouYiItem>> callback, boolean isSearchMore) {
		mIsSearchMore = isSearchMore;
		if (!isSearchMore) {
			mPage = 1;
		}
		// The user id is read from Constant each time a request is made, not saved by getList.
		service.getShouYiList(Constant.getUserId(),type, mPage, PAGESIZE, new HttpCallback<ListBean<ShouYiItem>>() {
			@Override
			public void success(ListBean<ShouYiItem> data) {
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
				if (isSearchMore) {
					// Undoes the increment from searchMore, so a retry asks for the same page.
					mPage -= 1;
				}
			}
		});
	}

	/**
	 * Joins the items of all stored pages in load order.
	 */
	public ArrayList<ShouYiItem> getAllList() {
		ArrayList<ShouYiItem> list;
		if (mMoreResults.size() > 0) {
			list = new ArrayList<ShouYiItem>();
			for (ListBean<ShouYiItem> info : mMoreResults) {
				if (info.getData() != null) {
					list.addAll(info.getData());
				}
			}
		} else if (result != null && result.getData() != null) {
			list = (ArrayList<ShouYiItem>) result.getData();
		} else {
			list = new ArrayList<ShouYiItem>();
		}

		return list;
	}

	public boolean isLastPage() {
		// Also true before any response, since the page total is then 0.
		return mPage >= getTotlePage();
	}
	/**
	 * 获取页总数
	 */
	public int getTotlePage() {
		int totlePage = 0;
		if (result != null) {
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
	 * The page number and typeId are kept; getList resets the page.
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}
