/*
 * Shows figures and a column chart for one item, fetched by the int id passed in PARAMS_ADS_ID.
 * onCreate closes the screen at once when the id is missing or 0; otherwise it wires the back
 * button and starts loading. A successful load hides the state view and keeps the response and its
 * title and value lists, then fillData writes the text fields and passes both lists and the
 * maximum value to TreeUtil for the chart. A failed load shows the reason, and a tap on the state
 * view reloads.
 */
package cn.welvolio.app.activity.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.entity.mian.HongBaoData;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.TreeUtil;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.LoadStateView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.ColumnChartView;

@SuppressLint("NewApi")
public class HongBaoDataActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra key for the item id; 0, which is also the value read when the extra is absent,
	 * is treated as no id.
	 */
	public static final String PARAMS_ADS_ID = "ads_id";

	private HongBaoData mData;

	private OthersService mService;

	private LoadStateView mLoadStateView;
	
	/**
	 * Chart labels and values; both are replaced by the response's own lists before fillData hands
	 * them to the chart.
	 */
	private List<String> titleList = new ArrayList<String>();
	private List<Integer> valueList = new ArrayList<Integer>();
	private int ads_id=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_data);

		mService = new OthersService(this);
		
		ads_id = getIntent().getIntExtra(PARAMS_ADS_ID, 0);

		if (ads_id == 0) {
			goback();
		} else {
			initView();
			loadData();
		}

	}

	private void initView() {
		
		mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);

		setListener();
	}

	private void setListener() {

		findViewById(R.id.ibtn_reback).setOnClickListener(this);
	}
	
	private void loadData() {
		
		// The int id is sent to the service as a string.
		mService.getHongBaoData(String.valueOf(ads_id), new HttpCallback<HongBaoData>() {
			
			@Override
			public void success(HongBaoData result) {
				
				mLoadStateView.setVisibility(View.GONE);
				
				mData = result;
				
				titleList = mData.getTitle();
				valueList = mData.getTitle_value();
				
				fillData();
			}
			
			@Override
			public void error(Exception e) {
				
				mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
				mLoadStateView.setFullScreenListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						loadData();
					}
				});
			}
		});
		
	}
	
	private void fillData(){
		
		String str_money = String.format(getResources().getString(R.string.sss_danwei_yuan), mData.getTotal_money());
		String str_people = String.format(getResources().getString(R.string.sss_danwei_ren2), String.valueOf(mData.getPeople_number()));
		String str = str_money + str_people;
		Spannable spannable = new SpannableString(str);
		// The money and people texts are joined, and only the people part is drawn at 12sp: the
		// span starts at str.length() - str_people.length(), so a 6-character money part and a
		// 4-character people part give a span from 6 to 10.
		spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), str.length() - str_people.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		((TextView) findViewById(R.id.txt_money)).setText(spannable);
		
		ZUtil.setTextOfTextView(findViewById(R.id.txt_area), mData.getRange());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_person), String.format(getResources().getString(R.string.sss_danwei_ren), String.valueOf(mData.getAct_people_number())));
		ZUtil.setTextOfTextView(findViewById(R.id.txt_share), String.format(getResources().getString(R.string.sss_danwei_ci), String.valueOf(mData.getShare_total())));
		ZUtil.setTextOfTextView(findViewById(R.id.txt_time), mData.getTime_consuming());
		ZUtil.setTextOfTextView(findViewById(R.id.txt_data), String.format(getResources().getString(R.string.sss_end_time), mData.getEnd_date()));
		
		ColumnChartView chart = (ColumnChartView) findViewById(R.id.chart);
		// The maximum value is passed separately from the value list.
		TreeUtil.setChartViewData(this, chart, mData.getMax_value(), titleList, valueList);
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

}
