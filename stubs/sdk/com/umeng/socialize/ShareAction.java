package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for UMeng share (not served; a sign-in and share service). share() shares to the
 * platform set and open() (the panel) to the first platform of its list; each reports onStart
 * and then onResult (shared) to its listener(s).
 */
public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList = {};
    private String mText;
    private UMWeb mWeb;
    private List<UMShareListener> mListeners = Arrays.asList();

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        return setListenerList(listener);
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        mListeners = Arrays.asList(listeners);
        return this;
    }

    public void share() {
        for (UMShareListener l : mListeners) {
            l.onStart(mPlatform);
            l.onResult(mPlatform);
        }
    }

    public void open() {
        if (mDisplayList.length > 0) {
            setPlatform(mDisplayList[0]).share();
        }
    }
}
