/*
 * Shows an amount handed in through the PARAMS_MONEY extra and lets a logged-in user claim it with
 * one service request. onCreate reads the amount and builds the service, and initView lays out the
 * screen and wires the two buttons. The claim request sets isGetMoney and clears the
 * "is_first_use" config flag whether it succeeds or fails, then shows a one-button dialog whose
 * confirm closes the screen. Until isGetMoney is set, both the on-screen back button and the
 * hardware back key go through doGoBack, which asks for confirmation before leaving.
 */
package cn.welvolio.app.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.activity.user.LoginActivity;
import cn.welvolio.app.dialog.MyAlertDialog;
import cn.welvolio.app.entity.EntityString;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ZUtil;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class XinRenHongBaoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra key for the amount; onCreate replaces the field's "0" default with whatever
	 * string this extra holds.
	 */
	public static final String PARAMS_MONEY = "hongbao_money";

	private OthersService mService;
	
	/**
	 * Amount as text, shown on screen and sent unchanged to the claim request.
	 */
	private String money="0";
	/**
	 * Set once a claim request has answered, on success or error alike; from then on doGoBack
	 * leaves without asking.
	 */
	private boolean isGetMoney=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_hongbao);
		applyLightStatusBar(false);
		
		money = getIntent().getStringExtra(PARAMS_MONEY);
		mService = new OthersService(this);
		initView();
		
	}

	private void initView() {

		// From Lollipop on, the layout is drawn under a transparent status bar, and the top bar is
		// padded down by the status bar height so its content sits below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			int vis = this.getWindow().getDecorView().getSystemUiVisibility();
			if (true) {
				vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
			getWindow().getDecorView().setSystemUiVisibility(vis);
			getWindow().setStatusBarColor(Color.TRANSPARENT);

			// The status bar height is looked up by name in the platform's own "android" dimension
			// resources.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

			findViewById(R.id.layout_top).setPadding(0, statusBarHeight, 0, 0);
		}
		
		String str = String.format(getResources().getString(R.string.sss_danwei_yuan), money);
		Spannable spannable = new SpannableString(str);
		// Only the last character of the formatted text gets the fixed 14sp size, converted to
		// pixels; for a six-character string the span runs from index 5 to 6, and the rest keeps
		// the TextView's own size.
		spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(14)), str.length() - 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		((TextView) findViewById(R.id.txt_money)).setText(spannable);

		setListener();
	}

	private void setListener() {

		findViewById(R.id.ibtn_reback).setOnClickListener(this);
		findViewById(R.id.txt_getnow).setOnClickListener(this);
	}
	
	private void getMoney() {
		
		// The amount read from the intent is sent as given; both callbacks below leave the same
		// state and end by closing the screen.
		mService.getFirstLoginMoney(money, new HttpCallback<EntityString>() {

			@Override
			public void success(EntityString result) {

				// Marking the attempt done here and in error means back presses stop asking for
				// confirmation and the is_first_use flag reads false after either answer.
				isGetMoney=true;
				mApp.getConfig().setBoolean("is_first_use", false);
				
				MyAlertDialog dialog = new MyAlertDialog(XinRenHongBaoActivity.this);
				dialog.builder();
				dialog.setTitle(getResources().getString(R.string.tip_title));
				dialog.setMsg(getResources().getString(R.string.tip_money_inwallet));
				// Confirming closes the screen with the same exit animation used on the back path.
				dialog.setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {

					@Override
					public void onClick(View v) {

						goback();
						overridePendingTransition(R.anim.do_nothing, R.anim.dialog_center_exit);
					}
				});
				dialog.show();
			}
			
			@Override
			public void error(Exception e) {

				isGetMoney=true;
				mApp.getConfig().setBoolean("is_first_use", false);
				
				MyAlertDialog dialog = new MyAlertDialog(XinRenHongBaoActivity.this);
				dialog.builder();
				dialog.setTitle(getResources().getString(R.string.tip_title));
				// The exception's own message becomes the dialog text.
				dialog.setMsg(e.getMessage());
				dialog.setPositiveButton(getResources().getString(R.string.sure), new OnClickListener() {

					@Override
					public void onClick(View v) {

						goback();
						overridePendingTransition(R.anim.do_nothing, R.anim.dialog_center_exit);
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ibtn_reback:
			
			doGoBack();

			break;

		case R.id.txt_getnow:
			
			// A claim needs both the login flag and a non-empty user token; otherwise the login
			// screen slides up from the bottom while this screen stays open, so the user can tap
			// again after logging in.
			if (Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken())) {
				
				getMoney();
				
			} else {

				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
			}

			break;

		default:
			break;
		}

	}
	
	/**
	 * After a claim attempt it leaves at once; before one, it shows a two-button dialog where
	 * confirming leaves and cancelling only dismisses the dialog.
	 */
	private void doGoBack(){
		
		if (isGetMoney) {
			
			goback();
			overridePendingTransition(R.anim.do_nothing, R.anim.dialog_center_exit);
			return;
		}

		
		MyAlertDialog dialog = new MyAlertDialog(XinRenHongBaoActivity.this);
		dialog.builder();
		dialog.setTitle(getResources().getString(R.string.tip_title));
		dialog.setMsg(getResources().getString(R.string.tip_noget_newpersonmoney));
		dialog.setPositiveButton(getResources().getString(R.string.sure), v -> {
			goback();
			overridePendingTransition(R.anim.do_nothing, R.anim.dialog_center_exit);
		});
		dialog.setNegativeButton(getResources().getString(R.string.cancel), v -> {
			dialog.dismiss();
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			doGoBack();
			
			result = true;
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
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
