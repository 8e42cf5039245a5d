/*
 * Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout, not usable here: the served
 * fork needs AndroidX): a row of equal-width tab labels with an indicator line under the current
 * tab. A click on another tab selects it and calls onTabSelect, a click on the current one calls
 * onTabReselect. Sizes follow FlycoTabLayout: text size in sp, padding and indicator width in dp.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * Shows titles only: the icons of each CustomTabEntity are never read, the constructor reads no
 * attributes from attrs, and the two text colours and the 2 dp indicator height are fixed.
 * FlycoTabLayout draws tab icons and takes its colours and sizes from its tl_ XML attributes.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFE53935;
    private static final int UNSELECTED_COLOR = 0xFF666666;

    private final ArrayList<TextView> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final float mDensity;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private float mTextsize = 14;
    private float mTabPadding = 20;
    private float mIndicatorWidth = -1;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mIndicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        removeAllViews();
        mTabs.clear();
        for (int i = 0; i < tabEntitys.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabEntitys.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        mCurrentTab = position;
                        updateTabs();
                        if (mListener != null) mListener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        if (mCurrentTab >= mTabs.size()) mCurrentTab = 0;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setTextsize(float textsize) {
        mTextsize = textsize;
        updateTabs();
    }

    public void setTabPadding(float tabPadding) {
        mTabPadding = tabPadding;
        updateTabs();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
        invalidate();
    }

    private void updateTabs() {
        int padding = (int) (mTabPadding * mDensity);
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextsize);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(i == mCurrentTab ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabs.isEmpty()) return;
        View tab = mTabs.get(mCurrentTab);
        float width = mIndicatorWidth > 0 ? mIndicatorWidth * mDensity : tab.getWidth();
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        canvas.drawRect(left, getHeight() - 2 * mDensity, left + width, getHeight(), mIndicatorPaint);
    }
}
