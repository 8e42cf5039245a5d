package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for ByteDance's ad SDK (not served; an ad service): a loaded reward video. Shown, it
 * plays for PLAY_MILLIS on the main thread's clock, then completes, verifies the reward and closes.
 */
public class TTRewardVideoAd {

    public static final long PLAY_MILLIS = 15000;

    private RewardAdInteractionListener mListener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        mListener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, 1, "");
            mListener.onAdClose();
        }, PLAY_MILLIS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
