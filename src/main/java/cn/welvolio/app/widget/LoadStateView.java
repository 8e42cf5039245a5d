/*
 * A FrameLayout that shows one of three states inside its bounds: a loading layout, a failure
 * layout with timeout or data-error text, and a null-state layout with an image and optional text.
 * Each show method makes the view visible if it was GONE, shows its own sub-layout and hides the
 * other two, and updates the isLoading and isShowNullView flags callers can query. hide collapses
 * the whole view.
 */
package cn.welvolio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welvolio.app.R;

public class LoadStateView extends FrameLayout {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Both flags start false and change only in the show methods; hide leaves them as they were,
     * so isLoading can still report true after hide.
     */
    private boolean isLoading = false;
    private boolean isShowNullView;

    private View mStateLayout;

    private View mLoadingLayout;

    private LinearLayout mState_FailureLayout;
    private TextView mDataFailureTv;
    private View mCustomNullLayout;
    private ImageView mCustomNullImg;
    private TextView mCustomNullTv;

    public LoadStateView(Context context) {
        super(context);
        init(context);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        initView();
    }

    private void initView() {
        // Inflating with this as root attaches ui_load_state here and returns this view, so
        // mStateLayout is the LoadStateView itself and setFullScreenListener listens on the whole
        // view.
        mStateLayout = mInflater.inflate(R.layout.ui_load_state, this);
        mLoadingLayout = mStateLayout.findViewById(R.id.state_loading_layout);

        mState_FailureLayout = (LinearLayout) mStateLayout.findViewById(R.id.state_failure);
        mDataFailureTv = (TextView) mStateLayout.findViewById(R.id.load_failure_text);

        mCustomNullLayout = mStateLayout.findViewById(R.id.state_null_layout);
        mCustomNullImg = (ImageView) mStateLayout.findViewById(R.id.state_data_null);
        mCustomNullTv = (TextView) mStateLayout.findViewById(R.id.state_data_null_tv);
    }

    public void setCallListener(OnClickListener listener) {
    }

    public void setFullScreenListener(OnClickListener listener) {
        mStateLayout.setOnClickListener(listener);

    }

    public void showLoadingView() {
        // Only GONE is checked, here and in every show method, so a view a caller made INVISIBLE
        // stays invisible.
        if (getVisibility() == View.GONE)
            setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);

        isLoading = true;
        isShowNullView = false;
        mState_FailureLayout.setVisibility(View.GONE);
        mCustomNullLayout.setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isShowNullView() {
        return isShowNullView;
    }

    /**
     * 超时错误布局
     */
    public void showTimeOutView() {
        if (getVisibility() == View.GONE)
            setVisibility(View.VISIBLE);
        isLoading = false;
        isShowNullView = false;
        mState_FailureLayout.setVisibility(View.VISIBLE);
        // Timeout and data error share the failure layout and differ only in the text resource.
        mDataFailureTv.setText(R.string.state_timeout);

        mCustomNullLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 请求数据错误布局
     */
    public void showDataErrorView() {
        if (getVisibility() == View.GONE)
            setVisibility(View.VISIBLE);
        isLoading = false;
        isShowNullView = false;
        mState_FailureLayout.setVisibility(View.VISIBLE);
        mDataFailureTv.setText(R.string.state_failure);

        mCustomNullLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
    }

    public void showCustomNullView(int bitmapRes) {
        if (getVisibility() == View.GONE)
            setVisibility(View.VISIBLE);
        mCustomNullLayout.setVisibility(View.VISIBLE);
        // The image is set as a background and its view's visibility is not touched here, so it
        // stays as the last call left it; the text line is hidden.
        mCustomNullImg.setBackgroundResource(bitmapRes);
        mCustomNullTv.setVisibility(View.GONE);

        mState_FailureLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        isLoading = false;
        isShowNullView = true;
    }


    /**
     * Shows the text and makes the image view visible, keeping whatever background the last
     * showCustomNullView call set.
     */
    public void showCustomNullTextView(String text) {
        if (getVisibility() == View.GONE)
            setVisibility(View.VISIBLE);
        mCustomNullLayout.setVisibility(View.VISIBLE);

        mCustomNullTv.setVisibility(View.VISIBLE);
        mCustomNullTv.setText(text);

        mCustomNullImg.setVisibility(View.VISIBLE);

        mState_FailureLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE);
        isLoading = false;
        isShowNullView = true;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

}
