/*
 * Initializes the ad SDK on the first get(), using Constant.mApp and an app id read from a system
 * property. Later calls only return the SDK's manager.
 */
package cn.welvolio.app.holder;

import cn.welvolio.app.utils.Constant;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK：第一次取用时初始化，应用id来自设置"welvolio.ttad.appid"
 */
public class TTAdManagerHolder {

	private static boolean sInit;

	public static TTAdManager get() {
		if (!sInit) {
			// Constant.mApp must already be set here, or init receives null.
			TTAdSdk.init(Constant.mApp, new TTAdConfig.Builder().appId(System.getProperty("welvolio.ttad.appid", "")).build());
			sInit = true;
		}
		return TTAdSdk.getAdManager();
	}
}
