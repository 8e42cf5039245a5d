/*
 * Lists items fetched for the current user id through a FadeHongbaoManager, with pull-to-refresh
 * and load-more on an XListView. loadData fetches the first page, switches between an empty-state
 * view and the list, builds a fresh adapter and, on the first non-empty load only, adds a header
 * row of four totals. loadMore asks the manager for the next page and shows the manager's
 * accumulated list. Each success and error callback ends in onLoad, which stops both list
 * animations and enables load-more only while the manager reports pages left. Tapping a row opens
 * AdsDetailActivity, and the adapter's data action opens HongBaoDataActivity with the item's id.
 */
package cn.welvolio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.activity.main.AdsDetailActivity;
import cn.welvolio.app.adapter.FadeHongBaoAdapter;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.me.FadeHongBao;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.manager.FadeHongbaoManager;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.LoadStateView;
import cn.welvolio.app.widget.XListView;
import cn.welvolio.app.widget.XListView.IXListViewListener;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FadeHongBaoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Created on the first loadData and then reused, so paging state stays in it across refreshes;
	 * loadMore and onLoad use it without a null check, so loadData must run first, which initView
	 * ensures.
	 */
	private FadeHongbaoManager mManager;

	private XListView mListView;

	private LoadStateView mLoadStateView;

	private List<FadeHongBao> mList;

	private FadeHongBaoAdapter mAdapter;

	/**
	 * True until the header row is added; it keeps later refreshes from adding a second header.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_list);

		initView();
	}

	private void initView() {

		mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		mListView = (XListView) findViewById(R.id.listview);

		((TextView) findViewById(R.id.txt_tittle)).setText(getResources().getString(R.string.me_hongbao));

		setListener();

		// The list is hidden and the loading view shown before the first request goes out.
		showSearchView();
		loadData();
	}

	private void setListener() {

		findViewById(R.id.ibtn_reback).setOnClickListener(this);

		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

				loadData();
			}

			@Override
			public void onLoadMore() {

				loadMore();
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Log.i("xliang_position", "FDHB position-----" + position);

				// The item is read through the parent's adapter, not mList, because ListView
				// positions also count header views, so position is not an index into mList.
				FadeHongBao item = (FadeHongBao) parent.getAdapter().getItem(position);

				Intent intent = new Intent(FadeHongBaoActivity.this, AdsDetailActivity.class);
				intent.putExtra("ads_id", item.getId());
				startActivity(intent);
			}
		});
	}

	private void loadData() {

		if (mManager == null) {
			mManager = new FadeHongbaoManager(this);
		}

		mManager.getList(Constant.getUserId(), new HttpCallback<ListBean<FadeHongBao>>() {

			@Override
			public void success(ListBean<FadeHongBao> result) {

				mList = result.getData();

				// An empty first page hides the list and shows the empty-state icon and text
				// instead.
				if (mList.size() == 0) {

					mListView.setVisibility(View.GONE);
					mLoadStateView.setVisibility(View.VISIBLE);
					mLoadStateView.showCustomNullView(R.mipmap.load_failure_gantanhao);
					mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));

				} else {

					mLoadStateView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);

					// A new adapter is built on each successful first-page load, so a refresh
					// replaces the rows instead of appending to them.
					mAdapter = new FadeHongBaoAdapter(FadeHongBaoActivity.this, mList, new FadeHongBaoAdapter.onChooseListener() {
						
						@Override
						public void doDelete(int ads_id) {

							showToast("功能建设中...");
						}
						
						@Override
						public void doData(int ads_id) {
							
							Intent intent = new Intent(FadeHongBaoActivity.this, HongBaoDataActivity.class);
							intent.putExtra(HongBaoDataActivity.PARAMS_ADS_ID, ads_id);
							startActivity(intent);
						}
					});
					mListView.setAdapter(mAdapter);

					// The header totals come from the same response as the rows but are written
					// only on the first non-empty load.
					addHeaderTop(result);
				}

				onLoad();
			}
			
			@Override
			public void error(Exception e) {

				// On failure the reason is shown in the state view, and a tap on it runs loadData
				// again.
				mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
				mLoadStateView.setFullScreenListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						loadData();
					}
				});
				
				onLoad();
				
			}
		});

	}

	private void loadMore() {

		mManager.searchMore(new HttpCallback<ListBean<FadeHongBao>>() {

			@Override
			public void success(ListBean<FadeHongBao> result) {

				// Rows are taken from the manager's accumulated list rather than this page's
				// result, so earlier pages stay in the adapter.
				mList = mManager.getAllList();

				mAdapter.setData(mList);

				mAdapter.notifyDataSetChanged();

				onLoad();
			}

			@Override
			public void error(Exception e) {

				showToast(e.getMessage());

				onLoad();
			}
		});
	}
	
	private void addHeaderTop(ListBean<FadeHongBao> result){
		
		if (isFirst) {
			
			isFirst = false;

			RelativeLayout layout_top = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fade_top, null);

			TextView title1 = (TextView) layout_top.findViewById(R.id.txt_title1);
			TextView value1 = (TextView) layout_top.findViewById(R.id.txt_value1);
			TextView title2 = (TextView) layout_top.findViewById(R.id.txt_title2);
			TextView value2 = (TextView) layout_top.findViewById(R.id.txt_value2);
			TextView title3 = (TextView) layout_top.findViewById(R.id.txt_title3);
			TextView value3 = (TextView) layout_top.findViewById(R.id.txt_value3);
			TextView title4 = (TextView) layout_top.findViewById(R.id.txt_title4);
			TextView value4 = (TextView) layout_top.findViewById(R.id.txt_value4);

			ZUtil.setTextOfTextView(title1, getResources().getString(R.string.little_leiji_1));
			ZUtil.setTextOfTextView(title2, getResources().getString(R.string.little_leiji_2));
			ZUtil.setTextOfTextView(title3, getResources().getString(R.string.little_leiji_3));
			ZUtil.setTextOfTextView(title4, getResources().getString(R.string.little_leiji_4));

			ZUtil.setTextOfTextView(value1, result.getAds_total());
			ZUtil.setTextOfTextView(value2, result.getTotal_money());
			ZUtil.setTextOfTextView(value3, result.getTotal_people());
			ZUtil.setTextOfTextView(value4, result.getAvg_money());

			// Added with isSelectable false, so tapping the header fires no item click.
			mListView.addHeaderView(layout_top, null, false);

		} 
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ibtn_reback:

			goback();
			break;

		default:
			break;
		}

	}

	@Subscribe
	public void onEvent(BaseEvent event) {

		if (event.what == EventType.LOGIN) {
		}
	}

	private void showSearchView() {

		mListView.setVisibility(View.GONE);
		mLoadStateView.setFullScreenListener(null);
		mLoadStateView.showLoadingView();
	}

	/**
	 * Load-more stays enabled only while the manager has pages left, and both spinners are stopped
	 * whichever action triggered the request.
	 */
	private void onLoad() {

		if (mManager.isLastPage()) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

}
