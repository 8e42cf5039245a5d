/*
 * Watches global layouts of an Activity's content view and reports keyboard changes by comparing
 * the visible window height with the first height measured. A change is reported only when the
 * height differs from the previous layout. A return to the first height means hidden, and a drop
 * larger than 40% of DisplayUtil.SCREEN_HEIGHT_PIXELS means shown.
 */
package cn.tellefen.coresdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Description: 键盘变化管理
 * <p>
 */
public class KeyboardChangeManager implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mContentView;
    private int mOriginHeight;
    private int mPreHeight;

    private KeyBoardChangeListener mKeyBoardChangeListener;

    public interface KeyBoardChangeListener {
        void onKeyboardChange(boolean visible, int keyboardHeight);
    }

    public void setKeyBoardListener(KeyBoardChangeListener keyBoardChangeListener) {
        this.mKeyBoardChangeListener = keyBoardChangeListener;
    }

    /**
     * With a null activity or no content view, no listener is registered and no callback ever
     * fires.
     */
    public KeyboardChangeManager(Activity contextObj) {
        if (contextObj == null) {
            return;
        }
        mContentView = findContentView(contextObj);
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }

    private View findContentView(Activity contextObj) {
        return contextObj.findViewById(android.R.id.content);
    }

    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (mKeyBoardChangeListener == null) {
            return;
        }
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        mContentView.getWindowVisibleDisplayFrame(r);

        int currHeight = r.bottom - r.top;

        if (currHeight == 0) {
            // 可见区域高度为0时忽略
            return;
        }

        boolean hasChange = false;

        // The first non-zero height becomes the baseline and is never updated afterwards, so every
        // later height is compared against it.
        if (mPreHeight == 0) {
            mPreHeight = currHeight;
            mOriginHeight = currHeight;
        } else {
            if (mPreHeight != currHeight) {
                hasChange = true;
                mPreHeight = currHeight;
            } else {
                hasChange = false;
            }
        }

        if (hasChange) {
            int keyboardHeight = 0;
            if (mOriginHeight == currHeight) {
                // hide
                keyboardHeight = 0;
                mKeyBoardChangeListener.onKeyboardChange(false, keyboardHeight);
            } else {
                // show
                keyboardHeight = mOriginHeight - currHeight;
                // Example: a baseline of 1800 and a current height of 1000 give 800; if
                // SCREEN_HEIGHT_PIXELS is 1920 the threshold is 768, so visible is true. A drop to
                // 1600 gives 200, which is reported as not visible, still with height 200.
                if (keyboardHeight > (DisplayUtil.SCREEN_HEIGHT_PIXELS * 0.4f)) {
                    mKeyBoardChangeListener.onKeyboardChange(true, keyboardHeight);
                } else {
                    mKeyBoardChangeListener.onKeyboardChange(false, keyboardHeight);
                }
            }
        }
    }

    public void destroy() {
        // removeOnGlobalLayoutListener exists only from API 16, so earlier releases keep the
        // listener registered.
        if (mContentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
