/*
 * Shows a list of items for the current user id, fetched through OthersService, with a title and a
 * date range taken from the same response. onCreate builds the service, lays the screen out under
 * a transparent status bar and starts loading at once. A successful load hides the state view,
 * fills the header texts and sets a new BangAdapter; a failed one shows the reason and reloads on
 * tap. Two more buttons open a share dialog and a web page whose URL ends with the user code.
 */
package cn.welvolio.app.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.activity.WapActivity;
import cn.welvolio.app.adapter.BangAdapter;
import cn.welvolio.app.dialog.ShareDialog;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.me.BangItem;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.LoadStateView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShouRuBangActivity extends BaseActivity implements OnClickListener {

	private OthersService mService;

	private LoadStateView mLoadStateView;

	private ListView mListView;

	private List<BangItem> mList;

	private BangAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_list_shourubang);
		applyLightStatusBar(false);

		mService = new OthersService(this);

		initView();
	}

	private void initView() {
		
		// Same status-bar handling as in XinRenHongBaoActivity: from Lollipop on, the layout goes
		// under a transparent status bar and the top bar is padded down by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			int vis = this.getWindow().getDecorView().getSystemUiVisibility();
			if (true) {
				vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
			getWindow().getDecorView().setSystemUiVisibility(vis);
			getWindow().setStatusBarColor(Color.TRANSPARENT);

			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

			findViewById(R.id.layout_top).setPadding(0, statusBarHeight, 0, 0);
		}

		mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		mListView = (ListView) findViewById(R.id.listview);

		setListener();

		loadData();
	}

	private void setListener() {

		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		findViewById(R.id.txt_hongbao).setOnClickListener(this);
		findViewById(R.id.txt_getmore).setOnClickListener(this);
	}

	private void loadData() {

		mService.getShouruBangList(Constant.getUserId(), new HttpCallback<ListBean<BangItem>>() {

			@Override
			public void success(ListBean<BangItem> result) {

				// mList must be set before fillData, which builds the adapter from this field
				// rather than from the result.
				mList = result.getData();
				mLoadStateView.setVisibility(View.GONE);

				fillData(result);
			}

			@Override
			public void error(Exception e) {
				// As on the other lists: the reason is shown, and a tap loads again.
				mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
				mLoadStateView.setFullScreenListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			}
		});
	}

	private void fillData(ListBean<BangItem> result) {

		// Start and end dates are filled into one formatted string, start first.
		ZUtil.setTextOfTextView(findViewById(R.id.txt_time), String.format(getResources().getString(R.string.sss_tip_zhi), result.getStart_date(), result.getEnd_date()));
		ZUtil.setTextOfTextView(findViewById(R.id.txt_title), result.getTitle());

		// A new adapter is set on each successful load, so a reload after an error starts from
		// fresh rows.
		mAdapter = new BangAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ibtn_reback:

			goback();
			break;

		case R.id.txt_hongbao:

			// The share dialog is built with the app's dialog style and shown over this screen.
			ShareDialog shareDialog = new ShareDialog(this, R.style.dialog);
			shareDialog.show();
			

			break;

		case R.id.txt_getmore:

			Intent intent = new Intent(this, WapActivity.class);
			// The user code is appended straight onto the fixed base URL with no separator;
			// WapActivity receives the page through the url and title extras.
			intent.putExtra("url", ServiceUrl.WEB_HONGBAO_GONGLUE + Constant.getUserCode());
			intent.putExtra("title", getResources().getString(R.string.me_gonglue));
			
			startActivity(intent);
			
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {

		super.onResume();
		// Page resume and pause are reported to the analytics agent as a pair, here and in
		// onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

}
