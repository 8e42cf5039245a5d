/*
 * A ListView with a pull-down header and a load-more footer, driven by its own touch handling and
 * scroll callback. Dragging down at the top grows the header at a reduced rate. Releasing past the
 * header's natural height calls onRefresh; releasing short of it collapses the header. Once
 * enabled, the footer calls onLoadMore when clicked or when scrolling stops with the last row
 * shown. mRefreshing and mLoading block repeat calls until the caller answers with stopRefresh or
 * stopLoadMore.
 */
package cn.welvolio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.welvolio.app.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部在列表顶部随手指拉开，拉过头部高度松手即刷新；底部在点击或滚到底时加载更多。
 * 刷新头部占位置0，取数据请用parent.getAdapter().getItem(position)。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离与头部拉开距离之比 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;

	private View mHeaderContainer;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	/**
	 * Natural height of the header content, read from its layout params. Pulling beyond it arms
	 * the refresh.
	 */
	private int mHeaderHeight;

	private View mFooter;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mFooterAdded;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no previous Y is known, and the next event of any kind records one.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// The header is not selectable and carries no data.
		addHeaderView(header, null, false);

		mFooter = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint);
		mFooterProgress = mFooter.findViewById(R.id.xlistview_footer_progressbar);
		// A click goes through the same checks as a load started by scrolling.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在第一次设置适配器时加入，排在所有其它头部之后
		if (!mFooterAdded) {
			// The flag keeps the footer from being added again when the adapter is replaced.
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// setVisibleHeight(0) also hides the progress bar and resets the hint.
			setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// A load that is already running keeps its loading text.
		if (enable && !mLoading) {
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// With no refresh running, the call does nothing.
		if (mRefreshing) {
			mRefreshing = false;
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 上次刷新时间，显示在头部
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Records a start point when no DOWN was seen for this gesture.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Pulls only when refresh is allowed and not running, the header row is at the
				// top, and either the header is already open or the finger moves down. This lets
				// an open header be pushed closed again.
				if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
						&& (getVisibleHeight() > 0 || deltaY > 0)) {
					// For example, a 90px finger move grows the header by 50px.
					setVisibleHeight((int) (getVisibleHeight() + deltaY / PULL_RATIO));
					mHeaderHint.setText(getVisibleHeight() > mHeaderHeight
							? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
					// Keeps the list pinned to the top while the header grows.
					setSelection(0);
				}
				break;
			default:
				// UP, CANCEL and every other action end the gesture.
				mLastY = -1;
				if (!mRefreshing && getVisibleHeight() > 0) {
					// Released past the natural height, the list refreshes; otherwise the header
					// collapses.
					if (mEnablePullRefresh && getVisibleHeight() > mHeaderHeight) {
						startRefresh();
					} else {
						setVisibleHeight(0);
					}
				}
				break;
		}
		// The list still receives every event, so normal scrolling continues.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void startRefresh() {
		mRefreshing = true;
		// The header settles at its natural height while refreshing.
		setVisibleHeight(mHeaderHeight);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A load cannot start during a refresh and runs only once until stopLoadMore.
		if (!mEnablePullLoad || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		// The height lives in the layout params and never goes below 0. requestLayout applies it.
		mHeaderContainer.getLayoutParams().height = Math.max(height, 0);
		mHeaderContainer.requestLayout();
		// At zero the header returns to its idle look.
		if (height <= 0) {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
