package cn.welvolio.app.activity;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import cn.tellefen.coresdk.util.BottomNavigationHelper;
import cn.welvolio.app.R;
import cn.welvolio.app.dialog.UpdateDialog;
import cn.welvolio.app.entity.VersionNew;
import cn.welvolio.app.manager.VersionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：底部导航的四个页签，依次为 1首页、2记录、3消息、4我的
 */
public class MainActivity extends BaseActivity {

	private BottomNavigationView mNavigationView;
	private List<Fragment> mFragments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		showExitAppTips(true);
		mNavigationView = findViewById(R.id.navigation);
		BottomNavigationHelper.disableShiftMode(mNavigationView);
		BottomNavigationHelper.setupWithFragment(mNavigationView, getSupportFragmentManager(), mFragments, R.id.layout_content);
		checkVersion();
	}

	/**
	 * 检查更新：有新版本时弹出更新对话框
	 */
	private void checkVersion() {
		VersionManager.getInstance(this).checkVersion(new VersionManager.VersionCallback() {
			@Override
			public void onNewVersion(VersionNew result) {
				new UpdateDialog(MainActivity.this, result, R.style.dialog_center).show();
			}

			@Override
			public void onNoVersion() {
			}

			@Override
			public void onFailure(Exception arg0) {
			}
		});
	}

	/**
	 * 切换页签，index从1开始
	 */
	public void setTab(int index) {
		mNavigationView.setSelectedItemId(mNavigationView.getMenu().getItem(index - 1).getItemId());
	}
}
