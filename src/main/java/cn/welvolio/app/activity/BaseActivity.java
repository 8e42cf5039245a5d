/*
 * Base class for the app's activities. It keeps the application object for subclasses and offers
 * helpers for going back, progress and message dialogs, and status-bar icon colour.
 */
package cn.welvolio.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.tellefen.coresdk.activity.BaseCoreActivity;
import cn.welvolio.app.R;
import cn.welvolio.app.application.MyApplication;
import cn.welvolio.app.dialog.MyAlertDialog;

/**
 * 应用内Activity的基类
 */
public class BaseActivity extends BaseCoreActivity {

	protected MyApplication mApp;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses can use mApp only after calling super.onCreate.
		mApp = (MyApplication) getApplication();
	}

	/**
	 * 返回（关闭当前页）
	 */
	public void goback() {
		finish();
	}

	public void gobackWithResult(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}

	/**
	 * 进度框，重复调用时沿用同一个
	 */
	public void showProgressDialog(Context context, String msg) {
		if (mProgressDialog == null) {
			// The context from the first call is kept for every later call, and the dialog cannot
			// be dismissed by the user.
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	public void closeProgressDialog() {
		// The isShowing check makes closing repeatable and a no-op before the first show.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 只有确定按钮的提示框
	 */
	public void showMessageDialog(String msg) {
		new MyAlertDialog(this).builder()
				.setTitle(getResources().getString(R.string.tip_title))
				.setMsg(msg)
				.setPositiveButton(getResources().getString(R.string.sure), null)
				.show();
	}

	/**
	 * 提示框，确定后返回
	 */
	public void showMessageGobackDialog(String title, String msg) {
		new MyAlertDialog(this).builder()
				.setTitle(title)
				.setMsg(msg)
				.setPositiveButton(getResources().getString(R.string.sure), v -> goback())
				.show();
	}

	/**
	 * 状态栏图标：true为深色图标（浅色背景），false为浅色图标
	 */
	public void applyLightStatusBar(boolean light) {
		// The light-status-bar flag exists only from API 23 on; on older devices this does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = getWindow().getDecorView();
			int vis = decor.getSystemUiVisibility();
			// OR sets and AND-NOT clears this one flag, leaving the other system UI flags
			// untouched.
			vis = light ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decor.setSystemUiVisibility(vis);
		}
	}
}
