/*
 * Shows the app version in the About screen and closes on the back button.
 */
package cn.welvolio.app.activity.setting;

import android.os.Bundle;
import android.view.View;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ZUtil;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Constant.VERSION is filled by MyApplication at startup and formatted into the version
		// text.
		ZUtil.setTextOfTextView(findViewById(R.id.txt_version), getString(R.string.sss_about_version, Constant.VERSION));
		findViewById(R.id.ibtn_reback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_reback) {
			goback();
		}
	}
}
