package cn.welvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.welvolio.app.R;

/**
 * 启动页：进入主页
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		startActivity(new Intent(this, MainActivity.class));
		goback();
	}
}
