/*
 * Shows a paged list of messages of one type. Pull-to-refresh reloads page one through
 * MessageManager.getList, and scrolling to the bottom calls searchMore. Both use the same
 * callback, which redraws the adapter from the manager's full accumulated list. onLoad then stops
 * the spinners and turns load-more on or off depending on whether the last page has been reached.
 */
package cn.welvolio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.welvolio.app.R;
import cn.welvolio.app.adapter.MessageItemAdapter;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.message.MessageDetail;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.manager.MessageManager;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.LoadStateView;
import cn.welvolio.app.widget.XListView;

/**
 * 某一类消息的列表：extras "typc"（类型）、"type_name"（标题）。返回时回传RESULT_OK，消息页据此刷新
 */
public class ListMessageActivity extends BaseActivity implements OnClickListener {

	private MessageManager mManager;
	private XListView mListView;
	private LoadStateView mLoadStateView;
	private MessageItemAdapter mAdapter;
	/**
	 * Message type read from the "typc" extra; 0 when the extra is missing.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_message);
		type = getIntent().getIntExtra("typc", 0);
		ZUtil.setTextOfTextView(findViewById(R.id.txt_title), getIntent().getStringExtra("type_name"));
		mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		mListView = (XListView) findViewById(R.id.listview);
		mManager = new MessageManager(this);
		// The adapter starts with no data and is filled only by the callback.
		mAdapter = new MessageItemAdapter(this, null);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadData();
			}

			@Override
			public void onLoadMore() {
				mManager.searchMore(mCallback);
			}
		});
		// The loading view covers the list until the first callback replaces it with the list, an
		// empty notice or an error.
		mLoadStateView.showLoadingView();
		loadData();
	}

	private void loadData() {
		mManager.getList(type, mCallback);
	}

	/**
	 * 刷新与加载更多共用：列表显示已取到的全部页
	 */
	private HttpCallback<ListBean<MessageDetail>> mCallback = new HttpCallback<ListBean<MessageDetail>>() {
		@Override
		public void success(ListBean<MessageDetail> result) {
			// Uses the manager's accumulated list rather than the result page, so a load-more
			// appends and a refresh replaces.
			mAdapter.setData(mManager.getAllList());
			mAdapter.notifyDataSetChanged();
			// A count of 0 after a successful load shows the empty notice instead of a blank list.
			if (mAdapter.getCount() == 0) {
				mLoadStateView.showCustomNullView(R.mipmap.load_failure_gantanhao);
				mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
			} else {
				mLoadStateView.hide();
			}
			onLoad();
		}

		@Override
		public void error(Exception e) {
			// The exception message is formatted into the failure text; the list is left as it
			// was.
			mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
			onLoad();
		}
	};

	private void onLoad() {
		// Load-more stays enabled only while the manager reports more pages.
		mListView.setPullLoadEnable(!mManager.isLastPage());
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_reback) {
			gobackWithResult(RESULT_OK, null);
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key returns RESULT_OK just like the title-bar back button.
		gobackWithResult(RESULT_OK, null);
	}
}
