/*
 * Frame layout that overlays its own child content with loading, empty, error and translucent
 * layer views. Each status view is inflated lazily on its first show call, added hidden, and then
 * reused. showViewByStatus makes the requested view visible and hides the rest, fading the loading
 * and layer views while switching empty and error views instantly. mViewStatus records the last
 * requested status and is what every status view's click handler passes to the single registered
 * listener. showLayer leaves mViewStatus alone, but any later status change hides the layer again.
 */
package cn.tellefen.coresdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.tellefen.coresdk.R;

/**
 * description：支持loading、empty、error等多状态切换布局
 */
public class MultipleStatusLayout extends FrameLayout {

    /**
     * These are shared mutable defaults: changing one before an instance is constructed changes
     * what that instance inflates when its XML gives no msl attribute for that status.
     */
    public static int DEFALUT_LOADING_RESID = R.layout.item_loading;
    public static int DEFALUT_EMPTY_RESID = R.layout.item_empty;
    public static int DEFALUT_ERROR_RESID = R.layout.item_error;

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_LAYER = 4;
    /**
     * Holds one of the STATUS_ constants, last set by a show method; it starts at 0, which is
     * STATUS_CONTENT.
     */
    private int mViewStatus;

    private int mLoadingResid;
    private int mEmptyResid;
    private int mErrorResid;
    private int mLayerResid;

    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mLayerView;

    public MultipleStatusLayout(@NonNull Context context) {
        this(context, null);
    }

    public MultipleStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusLayout, defStyleAttr, 0);
        mLoadingResid = typedArray.getResourceId(R.styleable.MultipleStatusLayout_msl_loading, DEFALUT_LOADING_RESID);
        mEmptyResid = typedArray.getResourceId(R.styleable.MultipleStatusLayout_msl_empty, DEFALUT_EMPTY_RESID);
        mErrorResid = typedArray.getResourceId(R.styleable.MultipleStatusLayout_msl_error, DEFALUT_ERROR_RESID);
        // 0 means no layer layout was given, so showLayer creates a plain full-size View instead.
        mLayerResid = typedArray.getResourceId(R.styleable.MultipleStatusLayout_msl_layer, 0);
        typedArray.recycle();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void showLayer() {
        // 默认半透明黑色遮罩
        showLayer(Integer.MIN_VALUE);
    }

    public void showLayer(int backgroundColor) {
        if (mLayerView == null) {
            if (mLayerResid == 0) {
                mLayerView = new View(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mLayerView.setLayoutParams(params);
            } else {
                mLayerView = LayoutInflater.from(getContext()).inflate(mLayerResid, this, false);
            }
            // The listener is read at click time, so one set after the layer was created still
            // gets called. Being clickable also stops touches from reaching the content below.
            mLayerView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onMultipleStatusClick(mViewStatus);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, a higher Z draws the layer above sibling views whatever
                // order they were added in.
                mLayerView.setTranslationZ(100);
            }
            mLayerView.setVisibility(GONE);
            addView(mLayerView);
        }
        mLayerView.setBackgroundColor(backgroundColor);
        // The color is updated on every call, but the fade-in runs only when the layer was hidden,
        // so repeated calls do not restart it.
        if (mLayerView.getVisibility() == VISIBLE)
            return;
        mLayerView.setVisibility(VISIBLE);
        mLayerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
    }

    public void hideLayer() {
        if (mLayerView == null || mLayerView.getVisibility() == GONE)
            return;
        mLayerView.setVisibility(GONE);
        mLayerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = LayoutInflater.from(getContext()).inflate(mLoadingResid, this, false);
            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onMultipleStatusClick(mViewStatus);
                }
            });
            // The view is added hidden so that showViewByStatus sees GONE and runs the fade-in on
            // this first show.
            mLoadingView.setVisibility(View.GONE);
            addView(mLoadingView);
        }
        mViewStatus = STATUS_LOADING;
        showViewByStatus(STATUS_LOADING);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyResid, this, false);
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onMultipleStatusClick(mViewStatus);
                }
            });
            mEmptyView.setVisibility(View.GONE);
            addView(mEmptyView);
        }
        mViewStatus = STATUS_EMPTY;
        showViewByStatus(STATUS_EMPTY);
    }

    public void showError() {
        showError(getContext().getString(R.string.msl_error_tips));
    }

    public void showError(CharSequence errorMsg) {
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(getContext()).inflate(mErrorResid, this, false);
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onMultipleStatusClick(mViewStatus);
                }
            });
            // Caches the tv_error TextView on the error view; if the layout has no such view, the
            // tag is null and no message is set.
            mErrorView.setTag(R.id.msl_error_textview,mErrorView.findViewById(R.id.tv_error));
            mErrorView.setVisibility(View.GONE);
            addView(mErrorView);
        }
        mViewStatus = STATUS_ERROR;
        showViewByStatus(STATUS_ERROR);
        // The text is set after the view is shown, so every call, including repeats while already
        // in error, updates the message.
        Object tag = mErrorView.getTag(R.id.msl_error_textview);
        if(tag != null && tag instanceof TextView){
            ((TextView) tag).setText(errorMsg);
        }
    }

    public void showContent() {
        mViewStatus = STATUS_CONTENT;
        // Content is the layout's own children, so this only hides every status view, and the
        // layer too if it is showing.
        showViewByStatus(STATUS_CONTENT);
    }

    public int getStatus() {
        return mViewStatus;
    }

    /**
     * Views never created are skipped. Because of the layer's else branch, any status other than
     * STATUS_LAYER hides a visible layer.
     */
    private void showViewByStatus(int viewStatus) {
        if (mLoadingView != null) {
            if (viewStatus == STATUS_LOADING) {
                // Checking the current visibility keeps the fade from replaying when the same
                // status is shown twice.
                if (mLoadingView.getVisibility() == GONE) {
                    mLoadingView.setVisibility(VISIBLE);
                    mLoadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
                }
            } else {
                if (mLoadingView.getVisibility() == VISIBLE) {
                    mLoadingView.setVisibility(GONE);
                    mLoadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
                }
            }
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(viewStatus == STATUS_EMPTY ? VISIBLE : GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(viewStatus == STATUS_ERROR ? VISIBLE : GONE);
        }
        if (mLayerView != null) {
            if (viewStatus == STATUS_LAYER) {
                if (mLayerView.getVisibility() == GONE) {
                    mLayerView.setVisibility(VISIBLE);
                    mLayerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
                }
            } else {
                if (mLayerView.getVisibility() == VISIBLE) {
                    mLayerView.setVisibility(GONE);
                    mLayerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
                }
            }
        }
    }

    public interface OnMultipleStatusClickListener {
        /**
         * Receives the status current at click time, so a click on the layer reports whatever
         * status lies beneath it.
         */
        void onMultipleStatusClick(int viewStatus);
    }

    private OnMultipleStatusClickListener mListener;

    public void setOnMultipleStatusClickListener(OnMultipleStatusClickListener l) {
        this.mListener = l;
    }
}
