/*
 * Shows a pull-to-refresh list of ShouYiItem records for one of two tabs, looked (type 1) and
 * shared (type 2), with a header of summary figures above it. Loading starts in initView and
 * restarts on a tab change, a pull-down, a retry tap or a LOGIN event; each goes through loadData,
 * which asks ShouYiManager for the first page and rebuilds the adapter and header. Pull-up paging
 * goes through loadMore, which reads the manager's accumulated list. Both paths end in onLoad,
 * which stops the list's spinners and enables paging only while the manager reports more pages.
 */
package cn.welvolio.app.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.main.AdsDetailActivity;
import cn.welvolio.app.adapter.ShouYiAdapter;
import cn.welvolio.app.application.MyApplication;
import cn.welvolio.app.dialog.DialogFactory;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.SelectorMenuEntity;
import cn.welvolio.app.entity.mian.ShouYiItem;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.manager.ShouYiManager;
import cn.welvolio.app.service.MainService;
import cn.welvolio.app.utils.UMengShareWXUtil;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.LoadStateView;
import cn.welvolio.app.widget.XListView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentXiangDao extends Fragment implements View.OnClickListener {
	private View fragmentView;
	private XListView mListView;

	private RelativeLayout layout_top;
	private LinearLayout layout;
	private ShouYiManager mManager;
	private ShouYiAdapter mAdapter;
	/**
	 * Last list handed to the adapter: the first page after loadData, then the manager's whole
	 * accumulated list after each loadMore.
	 */
	private List<ShouYiItem> mList;

	/**
	 * True until the summary header has been inflated and added to the current list view, so
	 * addHeaderTop adds it once and afterwards only relabels it.
	 */
	private boolean isFirst = true;

	private MainService mService;
	private MyApplication mApp;

	private CommonTabLayout ctlToolBarTab;

	/**
	 * Selected tab id parsed from the tab's pid: 1 is the looked tab and 2 the shared tab; tab
	 * selection writes it and addHeaderTop reads it to pick the labels.
	 */
	private int type = 1;

	private LoadStateView mLoadStateView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_xiangdao, container,
				false);
		// Registered here and unregistered in onDestroyView, so LOGIN events reach onEvent only
		// while this fragment has a view.
		EventBus.getDefault().register(this);
		mApp = (MyApplication) getActivity().getApplicationContext();
		mService = new MainService(getActivity());
		// A new view needs its own summary header.
		isFirst = true;
		initView(fragmentView);
		return fragmentView;
	}

	private void initView(View v) {
		mLoadStateView = (LoadStateView) v.findViewById(R.id.load_state_view);
		layout = (LinearLayout) v.findViewById(R.id.layout);
		mListView = (XListView) v.findViewById(R.id.listview);
		// Views must be looked up before setListener, since fillMenu adds the tab bar into layout
		// and the listeners attach to mListView.
		setListener();
		// Shows the loading view before the first request; the result callback swaps it for the
		// list or the empty view.
		showSearchView();
		loadData(type);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void setListener() {
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull-down refetches the first page of the current tab rather than appending.
				loadData(type);
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("xliang_position", "XD position-----"+position);
				// Reads through parent.getAdapter() rather than mAdapter, so the clicked position
				// is resolved by the adapter the list actually shows, header rows included.
				ShouYiItem item = (ShouYiItem) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(getActivity(),
						AdsDetailActivity.class);
				intent.putExtra("ads_id", item.getAds_id());
				getActivity().startActivity(intent);
			}
		});
		fillMenu(getSelectorListData());
	}

	/**
	 * Builds one text-only tab per menu entry, with 0 returned for both icons, and sets the select
	 * listener again on each call.
	 */
	private void fillMenu(final List<SelectorMenuEntity> titleList) {
		// The tab view is inflated once per view and then only refilled, since fillMenu runs again
		// on every non-empty load.
		if (ctlToolBarTab == null || ctlToolBarTab.getParent() != layout) {
			ctlToolBarTab = (CommonTabLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.view_common_tab_layout,
					layout, false);
		}
		ArrayList<CustomTabEntity> tabData = new ArrayList<CustomTabEntity>();
		for (int i = 0; i < titleList.size(); i++) {
			final int j = i;
			tabData.add(new CustomTabEntity() {
				@Override
				public String getTabTitle() {
					return titleList.get(j).getText();// 选项卡
				}
				@Override
				public int getTabSelectedIcon() {
					return 0;
				}

				@Override
				public int getTabUnselectedIcon() {
					return 0;
				}
			});
		}
		ctlToolBarTab.setTabData(tabData);
		ctlToolBarTab.setTextsize(14f);
		ctlToolBarTab.setTabPadding(0);
		ctlToolBarTab.setIndicatorWidth(25f);
		// The tab bar is only added while layout is empty; on later calls it is already there and
		// only its data and settings are reset.
		if (layout.getChildCount() == 0) {
			layout.addView(ctlToolBarTab);
		}
		ctlToolBarTab.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Example: tapping the second tab gives pid "2", so type becomes 2, the loading
				// view shows and the shared list is fetched.
				type = Integer.parseInt(titleList.get(position).getPid());
				showSearchView();
				loadData(type);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
	}

	/**
	 * 顶部
	 * 
	 */
	private List<SelectorMenuEntity> getSelectorListData() {
		// The order of these entries fixes the mapping of tab position 0 to pid 1 and position 1
		// to pid 2.
		List<SelectorMenuEntity> list = new ArrayList<SelectorMenuEntity>();
		list.add(new SelectorMenuEntity("1", getResources().getString(
				R.string.xiangdao_looked)));
		list.add(new SelectorMenuEntity("2", getResources().getString(
				R.string.xiangdao_shared)));
		return list;
	}

	/**
	 * The parameter shadows the field: the request, the adapter and the retry use the value passed
	 * in, while addHeaderTop reads the field.
	 */
	private void loadData(final int type) {
		// The manager is created once and kept, since loadMore and onLoad read its paging state
		// from the same instance.
		if (mManager == null) {
			mManager = new ShouYiManager(getActivity());
		}
		mManager.getList(type, new HttpCallback<ListBean<ShouYiItem>>() {

			@Override
			public void success(ListBean<ShouYiItem> result) {
				mList = result.getData();
				// An empty first page hides the list and shows the empty image and text instead;
				// the adapter and header are left as they were.
				if (mList.size() == 0) {
					mListView.setVisibility(View.GONE);
					mLoadStateView.setVisibility(View.VISIBLE);
					mLoadStateView
							.showCustomNullView(R.mipmap.load_failure_gantanhao);
					mLoadStateView.showCustomNullTextView(getResources()
							.getString(R.string.tip_no_item));
				} else {
					mLoadStateView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					fillMenu(getSelectorListData());
					// A new adapter is built on every non-empty load, so a tab switch replaces the
					// rows instead of appending; its share callbacks send the web link to WeChat
					// friends or moments.
					mAdapter = new ShouYiAdapter(getActivity(), mList, type,
							new ShouYiAdapter.onShareListener() {

								@Override
								public void doShareFriends(UMWeb mWeb,
										String id) {
									UMengShareWXUtil.doShareWxWeb(getActivity(), SHARE_MEDIA.WEIXIN, mWeb, id);

								}

								@Override
								public void doShareCircle(UMWeb mWeb, String id) {
									UMengShareWXUtil.doShareWxWeb(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, mWeb, id);

								}
							});
					mListView.setAdapter(mAdapter);
					addHeaderTop(result);
				}
				onLoad();
			}

			@Override
			public void error(Exception e) {
				// On failure the load-state view shows the formatted reason, and a tap on it
				// retries with the same type.
				mLoadStateView.showCustomNullTextView(String.format(
						getResources().getString(R.string.sss_load_fail_reason),
						e.getMessage()));
				mLoadStateView
						.setFullScreenListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadData(type);
							}
						});
				onLoad();
			}
		});
	}

	/**
	 * Relies on mManager and mAdapter set by an earlier successful loadData.
	 */
	private void loadMore() {
		mManager.searchMore(new HttpCallback<ListBean<ShouYiItem>>() {
			@Override
			public void success(ListBean<ShouYiItem> result) {
				// Takes the manager's accumulated list rather than result.getData(), so the
				// adapter gets every page loaded so far.
				mList = mManager.getAllList();
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}

			@Override
			public void error(Exception e) {
				// A paging failure only shows a toast; the rows already on screen stay.
				DialogFactory.showToast(getActivity(), e.getMessage());
				onLoad();
			}
		});
	}

	private void addHeaderTop(ListBean<ShouYiItem> result) {
		// Inflated only for the first non-empty load of this view; later loads reuse the same
		// header and only rewrite its texts.
		if (isFirst) {
			layout_top = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.layout_shouyi_top, null);
		}
		TextView title1 = (TextView) layout_top.findViewById(R.id.txt_title1);
		TextView value1 = (TextView) layout_top.findViewById(R.id.txt_value1);
		TextView title2 = (TextView) layout_top.findViewById(R.id.txt_title2);
		TextView value2 = (TextView) layout_top.findViewById(R.id.txt_value2);
		TextView title3 = (TextView) layout_top.findViewById(R.id.txt_title3);
		TextView value3 = (TextView) layout_top.findViewById(R.id.txt_value3);
		TextView title4 = (TextView) layout_top.findViewById(R.id.txt_title4);
		TextView value4 = (TextView) layout_top.findViewById(R.id.txt_value4);
		// For type 1 the four value cells take the view-money and view-time fields of result; type
		// 2 takes the share-money and views fields; any other type leaves the texts unchanged.
		if (type == 1) {
			ZUtil.setTextOfTextView(title1, getResources().getString(
					R.string.little_looked_1));
			ZUtil.setTextOfTextView(title2, getResources().getString(
					R.string.little_looked_2));
			ZUtil.setTextOfTextView(title3, getResources().getString(
					R.string.little_looked_3));
			ZUtil.setTextOfTextView(title4, getResources().getString(
					R.string.little_looked_4));
			ZUtil.setTextOfTextView(value1, result.getToday_view_money());
			ZUtil.setTextOfTextView(value2, result.getTotal_view_money());
			ZUtil.setTextOfTextView(value3, result.getToday_view_time());
			ZUtil.setTextOfTextView(value4, result.getTotal_view_time());
		}
		if (type == 2) {
			ZUtil.setTextOfTextView(
					layout_top.findViewById(R.id.txt_title1),
					getResources().getString(R.string.little_shared_1));
			ZUtil.setTextOfTextView(title2, getResources().getString(
					R.string.little_shared_2));
			ZUtil.setTextOfTextView(title3, getResources().getString(
					R.string.little_shared_3));
			ZUtil.setTextOfTextView(title4, getResources().getString(
					R.string.little_shared_4));
			ZUtil.setTextOfTextView(value1, result.getToday_share_money());
			ZUtil.setTextOfTextView(value2, result.getTotal_share_money());
			ZUtil.setTextOfTextView(value3, result.getToday_views());
			ZUtil.setTextOfTextView(value4, result.getTotal_views());
		}
		if (isFirst) {
			// Added as a non-selectable header, so it takes no item clicks.
			mListView.addHeaderView(layout_top, null, false);
			isFirst = false;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void showSearchView() {
		mListView.setVisibility(View.GONE);
		// Clears any retry listener left by an earlier error, so taps during loading do nothing.
		mLoadStateView.setFullScreenListener(null);
		mLoadStateView.showLoadingView();
	}

	private void onLoad() {
		// Paging stays enabled only while the manager reports that more pages remain.
		if (mManager.isLastPage()) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// After each load the refresh time label is set to a fixed just-now text.
		mListView.setRefreshTime("刚刚");
	}

	// EventBus的接收器
	@Subscribe
	public void onEvent(BaseEvent event) {
		// Only LOGIN events trigger a reload, and it reloads the current tab; greenrobot's
		// EventBus delivers posted events to this onEvent method.
		if (event.what == EventType.LOGIN) {
			loadData(type);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking pairs onPageStart here with onPageEnd in onPause under the same
		// page name.
		MobclickAgent.onPageStart("FragmentShouYi");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragmentShouYi");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the register in onCreateView, so a recreated view does not register this
		// fragment twice.
		EventBus.getDefault().unregister(this);
	}
}
