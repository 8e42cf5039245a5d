package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng share (not served; a sign-in and share service): an image to share, from a
 * URL or from the app's res.
 */
public class UMImage {

    private final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }
}
