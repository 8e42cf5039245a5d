/*
 * Runs the settings screen: it shows the size of the app's cache directory and clears it after a
 * confirmation, opens the personal, feedback and about screens, and logs the user out. The logout
 * button is visible only while a login is recorded, and onRestart re-checks this whenever the
 * screen returns to the front. On logout, the login manager exits, the button hides, the screen
 * goes back, and a LOGOUT event is posted on the default EventBus for other subscribers.
 */
package cn.welvolio.app.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.activity.user.PersonalActivity;
import cn.welvolio.app.dialog.MyAlertDialog;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.FileHelper;
import cn.welvolio.app.utils.FileSizeUtil;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.InfoItemView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The cache item's value text shows the current cache size.
     */
    private InfoItemView info_huancun;
    private InfoItemView info_fankui;
    private InfoItemView info_personal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        info_huancun = (InfoItemView) findViewById(R.id.info_huancun);
        info_fankui = (InfoItemView) findViewById(R.id.info_fankui);
        info_personal = (InfoItemView) findViewById(R.id.info_personal);
        changExitBtn();
        setListener();
        getCacheSize();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_logout).setOnClickListener(this);
        findViewById(R.id.info_about).setOnClickListener(this);
        info_huancun.setOnClickListener(this);
        info_fankui.setOnClickListener(this);
        info_personal.setOnClickListener(this);
    }

    private void changExitBtn() {
        // Both checks must pass to show the button: a login flag with a null or empty token still
        // hides it.
        if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
            findViewById(R.id.txt_logout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txt_logout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.info_personal:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.info_fankui:
                startActivity(new Intent(this, FanKuiActivity.class));
                break;
            case R.id.info_huancun:
                // Clearing is not immediate; it waits for the confirmation dialog.
                clearCache();
                break;
            case R.id.info_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.txt_logout:
                UserExit();
                break;
        }
    }

    /**
     * 得到缓存大小
     */
    private void getCacheSize() {
        try {
            // Measures the whole cache directory and gets back a ready-to-show size string; any
            // failure is only logged, and the item keeps its previous value.
            String size = FileSizeUtil.getAutoFileOrFilesSize(mApp.getCacheDir().getAbsolutePath());
            info_huancun.setValue(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        final MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.builder();
        dialog.setTitle(getResources().getString(R.string.tip_title));
        dialog.setMsg(getResources().getString(R.string.tip_clear_huancun));
        // Only the positive button clears the cache; both buttons dismiss the dialog.
        dialog.setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toClearCache();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清除缓存
     */
    protected void toClearCache() {
        File cache = mApp.getCacheDir();
        if (cache != null && cache.exists() && cache.isDirectory()) {
            // The delete runs only when the cache path exists and is a directory.
            FileHelper.deleteFolderFile(cache.getAbsolutePath(), false);
        }
        // Measures again after deleting, so the item shows the new size before the toast appears.
        getCacheSize();
        showToast(getResources().getString(R.string.tip_clear_huancun_suc));
    }

    public void UserExit() {
        // The button is hidden at once, so the screen does not offer logout again while it goes
        // back.
        mApp.getLoginManager().exit();
        findViewById(R.id.txt_logout).setVisibility(View.GONE);
        showToast(getResources().getString(R.string.tip_logout));
        goback();
        // The LOGOUT event is posted after the local state is cleared, so subscribers see the user
        // already logged out.
        BaseEvent baseEvent = new BaseEvent();
        baseEvent.what = EventType.LOGOUT;
        EventBus.getDefault().post(baseEvent);
    }

    protected void onRestart() {
        super.onRestart();
        // A login or logout made while another screen was on top shows up here when this screen
        // returns.
        changExitBtn();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        // Ends the Umeng page session started in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
