/*
 * Launch screen. If the "is_first_xieyi" flag is still true, it shows the user-agreement dialog
 * and continues only once the dialog is dismissed, clearing the flag; otherwise it goes straight
 * on. It then starts MainActivity, opens any pending push notification and finishes itself.
 */
package cn.welvolio.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.welvolio.app.R;
import cn.welvolio.app.dialog.XieYiDialog;
import cn.welvolio.app.utils.UMengPushUtil;

/**
 * 启动页：首次启动先同意用户协议（配置is_first_xieyi），再进入主页；由通知启动时打开通知
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (!mApp.getConfig().getBoolean("is_first_xieyi", true)) {
			goMain();
			return;
		}
		// 协议对话框只能点同意关闭
		XieYiDialog dialog = new XieYiDialog(this, R.style.dialog_center);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The flag is cleared on any dismissal of the dialog, so the agreement is shown
				// only once.
				mApp.getConfig().setBoolean("is_first_xieyi", false);
				goMain();
			}
		});
		dialog.show();
	}

	private void goMain() {
		startActivity(new Intent(this, MainActivity.class));
		// The pending message is opened after MainActivity is started, so the notification's
		// screen opens above the main page.
		if (UMengPushUtil.mUMessage != null) {
			UMengPushUtil.openNotification(this, UMengPushUtil.mUMessage);
		}
		// The splash screen finishes itself so that back from the main page does not return to it.
		goback();
	}
}
