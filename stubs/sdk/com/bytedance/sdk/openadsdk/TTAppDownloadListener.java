package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for ByteDance's ad SDK (not served; an ad service): progress of an advertised app's
 * download (the stand-in's ads download nothing).
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
