/*
 * Home tab fragment showing the ads list. Refreshing reloads page one with the current location,
 * scrolling down calls searchMore, and both redraw from AdsManager's full accumulated list through
 * one shared callback. Tapping an ad opens its detail page with "ads_id". The add button opens the
 * publish page or login, and an ADD_ADS_SUCCESS event on the EventBus reloads the list. The
 * fragment registers on the bus in onCreateView and unregisters in onDestroyView, so the two must
 * stay paired.
 */
package cn.welvolio.app.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.main.AddAdsActivity;
import cn.welvolio.app.activity.main.AdsDetailActivity;
import cn.welvolio.app.activity.user.LoginActivity;
import cn.welvolio.app.adapter.AdsAdapter;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.mian.AdsItem;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.manager.AdsManager;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.widget.LoadStateView;
import cn.welvolio.app.widget.XListView;

import de.greenrobot.event.EventBus;

/**
 * 首页：广告列表（下拉刷新、到底加载更多），发布广告的入口
 */
public class FragmentHome extends Fragment implements View.OnClickListener {

	private XListView mListView;
	private LoadStateView mLoadStateView;
	private AdsManager mManager;
	private AdsAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		// Registered for each created view; onDestroyView unregisters it, so the registration
		// lives as long as the view.
		EventBus.getDefault().register(this);
		mLoadStateView = (LoadStateView) v.findViewById(R.id.load_state_view);
		mListView = (XListView) v.findViewById(R.id.listview);
		v.findViewById(R.id.txt_add).setOnClickListener(this);
		mManager = new AdsManager(getActivity());
		mAdapter = new AdsAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is taken from the parent's adapter at the clicked position and cast to
				// AdsItem.
				AdsItem item = (AdsItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), AdsDetailActivity.class);
				intent.putExtra("ads_id", item.getId());
				startActivity(intent);
			}
		});
		// The loading view stays until the first callback.
		mLoadStateView.showLoadingView();
		loadData();
		return v;
	}

	/**
	 * 从第一页重新加载，有定位时带上经纬度
	 */
	private void loadData() {
		// Without a location both coordinates are empty strings, and the request is sent without
		// them.
		String lat = Constant.Location == null ? "" : String.valueOf(Constant.Location.getLatitude());
		String lng = Constant.Location == null ? "" : String.valueOf(Constant.Location.getLongitude());
		// Page 0 starts a fresh list, replacing what the manager has accumulated.
		mManager.getList(lat, lng, 0, mCallback);
	}

	/**
	 * 刷新与加载更多共用：列表显示已取到的全部页
	 */
	private HttpCallback<ListBean<AdsItem>> mCallback = new HttpCallback<ListBean<AdsItem>>() {
		@Override
		public void success(ListBean<AdsItem> result) {
			// The adapter gets the manager's whole list, so a load-more appends pages and a
			// refresh starts again.
			mAdapter.setData(mManager.getAllList());
			mAdapter.notifyDataSetChanged();
			// An empty result shows the no-items notice; otherwise the state overlay is hidden.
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
			mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
			// On error, tapping anywhere on the state view retries from page one.
			mLoadStateView.setFullScreenListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadData();
				}
			});
			onLoad();
		}
	};

	private void onLoad() {
		// Load-more stays possible only until the manager reports the last page.
		mListView.setPullLoadEnable(!mManager.isLastPage());
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_add) {
			// 发布广告需要登录
			if (Constant.isLogin) {
				// Both targets open with the same bottom-up animation.
				startActivity(new Intent(getActivity(), AddAdsActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			getActivity().overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
		}
	}

	/**
	 * eventbus事件处理函数：发布成功后刷新列表
	 */
	public void onEvent(BaseEvent event) {
		// Other event types are ignored.
		if (event.what == EventType.ADD_ADS_SUCCESS) {
			loadData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
}
