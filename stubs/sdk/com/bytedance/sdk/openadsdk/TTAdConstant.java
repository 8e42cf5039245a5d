package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for ByteDance's ad SDK (not served; an ad service): constants.
 */
public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
