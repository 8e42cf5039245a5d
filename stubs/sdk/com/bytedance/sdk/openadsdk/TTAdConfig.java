package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for ByteDance's ad SDK (not served; an ad service): the app's ad account.
 */
public class TTAdConfig {

    String appId = "";

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
