package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for ByteDance's ad SDK (not served; an ad service): loads ads and answers on the main
 * thread. Every reward video loads (once the SDK is initialised); there are no banner ads.
 */
public class TTAdNative {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        mHandler.post(() -> {
            if (TTAdSdk.sConfig == null) {
                listener.onError(4000, "SDK not initialised");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        mHandler.post(() -> listener.onError(20001, "no ad"));
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
