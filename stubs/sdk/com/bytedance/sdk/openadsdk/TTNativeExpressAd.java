package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for ByteDance's ad SDK (not served; an ad service): a banner ad the SDK renders (the
 * stand-in has none to give).
 */
public interface TTNativeExpressAd {
    void render();

    void destroy();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
