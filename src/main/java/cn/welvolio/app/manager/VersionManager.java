/*
 * Checks for a newer app version and downloads the new APK, as one shared instance. checkVersion
 * fetches the latest version info from MainService, keeps it, and compares its ver_code with the
 * installed versionCode, then reports the outcome through a VersionCallback. The three download
 * methods read the kept version info. Until a check has succeeded, downloadByBrowser and
 * downloadBySystem do nothing and download reports a failure.
 */
package cn.welvolio.app.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import cn.welvolio.app.R;
import cn.welvolio.app.entity.VersionNew;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.DownloadFileTask;
import cn.welvolio.app.service.MainService;

import java.io.File;

/**
 * 版本管理
 */
public class VersionManager {
	private Context mContext;
	private static VersionManager versionManager;

	private MainService mService = null;
	private VersionCallback mCallback = null;
	private VersionNew version = null;

	private VersionManager(Context context) {
		// Keeps the application context, so the shared instance holds no Activity.
		mContext = context.getApplicationContext();
		mService = new MainService(mContext);
	}

	public static VersionManager getInstance(Context context) {
		// Only the context given on the first call is used; contexts given later are ignored.
		if (versionManager == null) {
			versionManager = new VersionManager(context);
		}
		return versionManager;
	}

	/**
	 * Exactly one of its methods is called for each checkVersion request.
	 */
	public interface VersionCallback {
		/**
		 * 有新版本
		 */
		void onNewVersion(VersionNew result);

		/**
		 * 没有新版本
		 */
		void onNoVersion();

		/**
		 * 请求失败
		 */
		void onFailure(Exception e);
	}

	/**
	 * 检查版本更新
	 * 
	 * @param callback
	 *            版本监听接口
	 */
	public void checkVersion(final VersionCallback callback) {
		mService.getVersionNew(new HttpCallback<VersionNew>() {
			@Override
			public void success(VersionNew result) {
				// The info is kept even when it is not newer, so the download methods can use it
				// either way.
				version = result;

				int code = getVersionCode();
				int codeNew = 0;
				try {
					// A ver_code that is not a number leaves codeNew at 0. Example: installed code
					// 4 and "abc" gives 4 < 0, which is false, so onNoVersion is called.
					codeNew = Integer.valueOf(result.getVer_code());
				} catch (NumberFormatException e) {
				}
				if (code < codeNew) {// 有新版本
					if (callback != null) {
						callback.onNewVersion(result);
					}
				} else {// 无新版本
					if (callback != null) {
						callback.onNoVersion();
					}
				}
			}

			@Override
			public void error(Exception e) {
				if (callback != null) {
					callback.onFailure(e);
				}
			}
		});
	}

	/**
	 * 通过浏览器下载
	 */
	public void downloadByBrowser() {
		if (version != null) {
			// 用浏览载下载新的apk
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(version.getDownload_url());
			intent.setData(content_url);
			// NEW_TASK is needed because the activity is started from the application context, not
			// from an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	public static final String SHARED_PREFERENCES_NAME = "updateManager";
	public static final String REFERNECE_ID = "refernece_id";

	/**
	 * 通过系统下载
	 */
	public void downloadBySystem() {
		if (version != null) {
			// 创建已与系统默认下载管理器进行交互的下载请求。用于建议系统下载指定的资源。尝试下载的文件必须没有仅限于下载管理器访问的访问限制。
			/* 获取下载管理器的工具类对象 */
			DownloadManager dManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(version.getDownload_url());
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Uses a fixed file name in the public Downloads folder.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "tuijian.apk");
			request.setTitle(mContext.getResources().getString(R.string.app_name));
			request.setDescription(String.format("新版本%s下载", version.getVer_name()));
			// 设置相关参数
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);

			// enqueue returns the id the DownloadManager gives this download.
			long refernece = dManager.enqueue(request);// 将下载请求加入下载队列
			SharedPreferences sPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			// The id is saved under REFERNECE_ID in the "updateManager" preferences so it can be
			// read back later. commit writes it synchronously.
			sPreferences.edit().putLong(REFERNECE_ID, refernece).commit();
		}
	}

	/**
	 * 下载
	 * 
	 * @param listener
	 */
	public void download(final DownloadFileTask.DownloadListener listener) {
		if (version == null) {
			if (listener != null) {
				listener.onFailure(new Exception("version is empty"));
			}
		} else {
			// Saves to the root of external storage under the same file name that downloadBySystem
			// uses.
			String savePath = new File(Environment.getExternalStorageDirectory(), "tuijian.apk").getAbsolutePath();
			DownloadFileTask task = new DownloadFileTask(mContext, version.getDownload_url(), savePath);
			task.setListener(listener);
			task.execute();
		}
	}

	/**
	 * 返回当前程序版本名(例如：2.0.0)
	 */
	public String getVersion() {
		String versionName = "";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns an empty string if the package lookup fails.
		return versionName;
	}

	/**
	 * 返回当前程序版本号(例如：4)
	 */
	public int getVersionCode() {
		int versionCode = 0;
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns 0 if the lookup fails, so any positive ver_code then counts as newer.
		return versionCode;
	}
}
