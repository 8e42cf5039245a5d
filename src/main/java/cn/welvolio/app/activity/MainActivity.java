/*
 * Hosts the four bottom-navigation tabs as fragments and guards every tab except the first behind
 * login. It adds an unread badge to the message tab, refreshed on each resume, and at startup it
 * may open the new-user red-packet page and check for a new version. mPosition holds the current
 * zero-based tab, and setTab converts a one-based index to a menu item.
 */
package cn.welvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.tellefen.coresdk.util.BottomNavigationHelper;
import cn.welvolio.app.R;
import cn.welvolio.app.activity.fragment.FragmentHome;
import cn.welvolio.app.activity.fragment.FragmentMe;
import cn.welvolio.app.activity.fragment.FragmentMessage;
import cn.welvolio.app.activity.fragment.FragmentXiangDao;
import cn.welvolio.app.activity.main.XinRenHongBaoActivity;
import cn.welvolio.app.activity.user.LoginActivity;
import cn.welvolio.app.dialog.UpdateDialog;
import cn.welvolio.app.entity.EntityString;
import cn.welvolio.app.entity.VersionNew;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.manager.VersionManager;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：底部导航的四个页签，依次为 1首页、2记录、3消息、4我的
 */
public class MainActivity extends BaseActivity {

	private BottomNavigationView mNavigationView;
	private List<Fragment> mFragments = new ArrayList<>();
	/** 消息页签上的未读标记 */
	private View mMessagePoint;
	/** 当前页签，从0开始 */
	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		showExitAppTips(true);
		mNavigationView = findViewById(R.id.navigation);
		// Called before the fragments are attached.
		BottomNavigationHelper.disableShiftMode(mNavigationView);
		// The order of adds must match the menu order, because the listener's positions and setTab
		// index into the same sequence.
		mFragments.add(new FragmentHome());
		mFragments.add(new FragmentXiangDao());
		mFragments.add(new FragmentMessage());
		mFragments.add(new FragmentMe());
		BottomNavigationHelper.setupWithFragment(mNavigationView, getSupportFragmentManager(), mFragments, R.id.layout_content, new BottomNavigationHelper.NavigationSelectListener() {
			@Override
			public void onNavigationSelect(int position) {
				// 记录、消息、我的需要登录：未登录时去登录，留在当前页签
				if (position > 0 && position != mPosition && !Constant.isLogin) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
					overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
					// setTab is one-based while mPosition is zero-based: on Home (mPosition 0),
					// tapping Message logs in and calls setTab(1), which reselects Home.
					setTab(mPosition + 1);
					return;
				}
				mPosition = position;
				// Tab 3 is FragmentMe, and its info is refreshed on each switch to it.
				if (position == 3) {
					((FragmentMe) mFragments.get(3)).refreshInfo();
				}
			}
		});
		// Child 0 of the navigation view is its menu view, and that view's child 2 is the third
		// item, the message tab, where the badge is added.
		ViewGroup messageTab = (ViewGroup) ((ViewGroup) mNavigationView.getChildAt(0)).getChildAt(2);
		mMessagePoint = getLayoutInflater().inflate(R.layout.view_tab_point, messageTab, false);
		messageTab.addView(mMessagePoint);
		// The "is_first_use" flag defaults to true, so a fresh install asks for the red packet.
		if (mApp.getConfig().getBoolean("is_first_use", true)) {
			getFirstMoney();
		}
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
			public void onFailure(Exception e) {
			}
		});
	}

	/**
	 * 首次使用：有新人红包时打开领取页
	 */
	private void getFirstMoney() {
		new OthersService(this).firstLoginMoney(new HttpCallback<EntityString>() {
			@Override
			public void success(EntityString result) {
				// The money string is parsed as a float, and only a positive amount opens the
				// page; a non-numeric value would throw here.
				if (Float.parseFloat(result.getMoney()) > 0) {
					Intent intent = new Intent(MainActivity.this, XinRenHongBaoActivity.class);
					intent.putExtra(XinRenHongBaoActivity.PARAMS_MONEY, result.getMoney());
					startActivity(intent);
					overridePendingTransition(R.anim.dialog_center_enter, R.anim.do_nothing);
				}
			}

			@Override
			public void error(Exception e) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including the first one after onCreate, so the badge follows logins
		// and read messages.
		getMessageCount();
	}

	/**
	 * 切换页签，index从1开始
	 */
	public void setTab(int index) {
		// index - 1 turns the one-based index into a menu position: setTab(3) selects the third
		// item, Message.
		mNavigationView.setSelectedItemId(mNavigationView.getMenu().getItem(index - 1).getItemId());
	}

	/**
	 * 查询未读消息数，有未读时在消息页签上显示标记
	 */
	public void getMessageCount() {
		// When logged out, the badge is hidden and no request is sent.
		if (!Constant.isLogin) {
			mMessagePoint.setVisibility(View.GONE);
			return;
		}
		new OthersService(this).getMessageCount(new HttpCallback<EntityString>() {
			@Override
			public void success(EntityString result) {
				// Any count above 0 shows the badge; a failed request leaves it as it was.
				mMessagePoint.setVisibility(result.getCount() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void error(Exception e) {
			}
		});
	}
}
