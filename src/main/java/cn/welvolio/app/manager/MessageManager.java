/*
 * Pages through message items of one type from OthersService and keeps every loaded page for one
 * combined list. getList restarts at page 1 and saves the type for later searchMore calls.
 * searchMore only asks for another page while the page count worked out from the last response's
 * total is larger than the current page. A refresh clears the stored pages, a load-more appends to
 * them, and a failed load-more steps the page back.
 */
package cn.welvolio.app.manager;

import android.content.Context;

import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.message.MessageDetail;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	public static final int PAGESIZE = 10;
	private Context mContext;

	private boolean mIsSearchMore = false;// true 加载更多,false 刷新数据
	private int mPage = 1;
	private List<ListBean<MessageDetail>> mMoreResults;
	private ListBean<MessageDetail> result;
	private OthersService service;

	private int type = 0;

	public MessageManager(Context context) {
		mContext = context;
		service = new OthersService(mContext);
		mMoreResults = new ArrayList<ListBean<MessageDetail>>();
	}

	public void getList(int type, HttpCallback<ListBean<MessageDetail>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		this.type = type;
		getList(type, callback, false);
	}

	public void searchMore(HttpCallback<ListBean<MessageDetail>> callback) {
		int toltepage = getTotlePage();
		// Example: total 12 gives 2 pages, so searchMore from page 1 loads page 2 and then stops.
		if (toltepage >= mPage + 1) {
			mPage += 1;
			getList(type, callback, true);
		}
	}

	private void getList(int type, final HttpCallback<ListBean<MessageDetail>> callback, boolean isSearchMore) {
		mIsSearchMore = isSearchMore;
		if (!isSearchMore) {
			mPage = 1;
		}
		// The type passed in is sent with the page number and PAGESIZE 10.
		service.getMessageItemList(type, mPage, PAGESIZE, new HttpCallback<ListBean<MessageDetail>>() {
			@Override
			public void success(ListBean<MessageDetail> data) {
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
					// Brings mPage back to the last page that loaded, so the same page can be
					// requested again.
					mPage -= 1;
				}
			}
		});
	}

	/**
	 * Joins the items of all stored pages in load order and skips pages with no data.
	 */
	public ArrayList<MessageDetail> getAllList() {
		ArrayList<MessageDetail> list;
		if (mMoreResults.size() > 0) {
			list = new ArrayList<MessageDetail>();
			for (ListBean<MessageDetail> info : mMoreResults) {
				if (info.getData() != null) {
					list.addAll(info.getData());
				}
			}
		} else if (result != null && result.getData() != null) {
			list = (ArrayList<MessageDetail>) result.getData();
		} else {
			list = new ArrayList<MessageDetail>();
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
			// Rounds up: total 12 gives 11 / 10 + 1 = 2. A total of 0 gives 0 pages because of the
			// guard.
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
	 * The page number and type are kept; the next getList resets the page.
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}
