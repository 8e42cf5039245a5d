/*
 * Pages through a user's wallet records from OthersService and keeps every page that arrives, so
 * callers can read one combined list. getList with a user id restarts at page 1, and searchMore
 * asks for the next page only while the total from the last response allows it. A failed next-page
 * request moves the page number back. getAllList, isLastPage and getTotlePage all read the state
 * left by the last successful response, so they only give useful answers after a refresh has
 * completed.
 */
package cn.welvolio.app.manager;

import android.content.Context;

import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.me.MyWallet;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;

import java.util.ArrayList;
import java.util.List;

public class WalletManager {

	private OthersService service;
	private ListBean<MyWallet> result;
	private List<ListBean<MyWallet>> mMoreResults;
	private boolean mIsSearchMore = false;

	private int mPage = 1; // 查询页 默认从1开始
	public static final int PAGESIZE = 10; // 查询每页几条
	private String user_id = "";

	public WalletManager(Context context) {
		mContext = context;
		service = new OthersService(mContext);
		mMoreResults = new ArrayList<ListBean<MyWallet>>();
	}

	/**
	 * 刷新结果
	 */
	public void getList(String user_id, HttpCallback<ListBean<MyWallet>> callback) {
		mIsSearchMore = false;
		mPage = 1; // 刷新时，保证重新开始
		this.user_id = user_id;
		getList(user_id, callback, false);
	}

	/**
	 * 搜索更多
	 */
	public void searchMore(HttpCallback<ListBean<MyWallet>> callback) {
		// Example: a total of 25 gives 3 pages. At mPage 2 this loads page 3; at mPage 3 it does
		// nothing and never calls the callback. Before any response the total is 0, so nothing is
		// ever requested.
		if (getTotlePage() >= mPage + 1) { // 加载下一页之前，先保证mPage对应的数据已经加载,加载更多数据只能一页页加载
			mPage += 1;
			getList(user_id, callback, true);
		}
	}

	/**
	 * 设置分页条件值，查询
	 */
	private void getList(String user_id, final HttpCallback<ListBean<MyWallet>> callback,
			final boolean isSearchMore) {

		mIsSearchMore = isSearchMore;
		if (!isSearchMore) {
			mPage = 1;
		}

		service.getMyWalletList(user_id, mPage, PAGESIZE, new HttpCallback<ListBean<MyWallet>>() {

			@Override
			public void success(ListBean<MyWallet> data) {
				if (!isSearchMore) {
					// Earlier pages are dropped only once a refresh succeeds, so a failed refresh
					// leaves the old list readable.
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
			public void error(Exception exception) {
				if (callback != null) {
					callback.error(exception);
				}
				if (isSearchMore) {
					// The page was advanced before the request, so undoing it here makes the next
					// searchMore ask for the same page again.
					mPage = mPage - 1;
				}
			}
		});
	}

	/**
	 * 获取所有的列表，如果加载过更多就取全部
	 */
	public ArrayList<MyWallet> getAllList() {
		ArrayList<MyWallet> list;
		if (mMoreResults.size() > 0) {
			list = new ArrayList<MyWallet>();
			for (ListBean<MyWallet> info : mMoreResults) {
				if (info.getData() != null) {
					list.addAll(info.getData());
				}
			}
		} else if (result != null && result.getData() != null) {
			list = (ArrayList<MyWallet>) result.getData();
		} else {
			list = new ArrayList<MyWallet>();
		}
		return list;
	}

	/**
	 * 是否最后一页
	 * 
	 * @return true/false
	 */
	public boolean isLastPage() {
		// Before any response this returns true, because 1 >= 0.
		return mPage >= getTotlePage();
	}

	/**
	 * 取得当前总页数
	 */
	public int getTotlePage() {
		int totlePage = 0;
		if (result != null && result.getTotal() != 0) {
			// Ceiling division: 25 items give 24/10+1 = 3 pages, and 20 give 19/10+1 = 2.
			totlePage = (result.getTotal() - 1) / PAGESIZE + 1;
		}
		return totlePage;
	}

	/**
	 * 取得当前页码
	 */
	public int getCurrentPage() {
		return mPage;
	}

	/**
	 * 对象置空
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}

	private Context mContext;

}
