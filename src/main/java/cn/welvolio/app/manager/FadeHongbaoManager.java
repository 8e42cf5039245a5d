/*
 * Pages through one user's red-packet records from OthersService and keeps every loaded page for
 * one combined list. getList restarts at page 1 and saves user_id for later searchMore calls.
 * searchMore only requests the next page while the page count worked out from the last response's
 * total is larger than the current page. A refresh replaces the stored pages and a load-more
 * appends to them. A failed load-more steps the page back.
 */
package cn.welvolio.app.manager;

import android.content.Context;

import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.me.FadeHongBao;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;

import java.util.ArrayList;
import java.util.List;

public class FadeHongbaoManager {
	public static final int PAGESIZE = 10;
	private Context mContext;

	private boolean mIsSearchMore = false;// true 加载更多,false 刷新数据
	private int mPage = 1;
	private List<ListBean<FadeHongBao>> mMoreResults;
	private ListBean<FadeHongBao> result;
	private OthersService service;

	private String user_id = "";

	public FadeHongbaoManager(Context context) {
		mContext = context;
		service = new OthersService(mContext);
		mMoreResults = new ArrayList<ListBean<FadeHongBao>>();
	}

	public void getList(String user_id, HttpCallback<ListBean<FadeHongBao>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		this.user_id = user_id;
		getList(user_id, callback, false);
	}

	public void searchMore(HttpCallback<ListBean<FadeHongBao>> callback) {
		int toltepage = getTotlePage();
		// Example: total 25 gives 3 pages, so from mPage 3 nothing is sent and the callback is not
		// called.
		if (toltepage >= mPage + 1) {
			mPage += 1;
			getList(user_id, callback, true);
		}
	}

	private void getList(String user_id, final HttpCallback<ListBean<FadeHongBao>> callback, boolean isSearchMore) {
		mIsSearchMore = isSearchMore;
		if (!isSearchMore) {
			mPage = 1;
		}
		service.getFadeHongbaoList(user_id, mPage, PAGESIZE, new HttpCallback<ListBean<FadeHongBao>>() {
			@Override
			public void success(ListBean<FadeHongBao> data) {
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
					// Keeps mPage at the last page that loaded, so a retry asks for the same page.
					mPage -= 1;
				}
			}
		});
	}

	/**
	 * Joins the items of all stored pages in load order.
	 */
	public ArrayList<FadeHongBao> getAllList() {
		ArrayList<FadeHongBao> list;
		if (mMoreResults.size() > 0) {
			list = new ArrayList<FadeHongBao>();
			for (ListBean<FadeHongBao> info : mMoreResults) {
				if (info.getData() != null) {
					list.addAll(info.getData());
				}
			}
		} else if (result != null && result.getData() != null) {
			list = (ArrayList<FadeHongBao>) result.getData();
		} else {
			list = new ArrayList<FadeHongBao>();
		}

		return list;
	}

	public boolean isLastPage() {
		return mPage >= getTotlePage();
	}
	/**
	 * 获取页总数
	 */
	public int getTotlePage() {
		int totlePage = 0;
		if (result != null && result.getTotal() != 0) {
			// Rounds up with integer division: total 25 gives 24 / 10 + 1 = 3, and total 10 gives
			// 1. The zero guard matters because in Java -1 / 10 is 0, so total 0 would give 1
			// page.
			totlePage = (result.getTotal() - 1) / PAGESIZE + 1;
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
	 * The page number and user_id are kept; getList resets the page.
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}
