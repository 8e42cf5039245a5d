/*
 * Lays out a horizontal bar of fixed height. It holds a row of views packed from the left edge, a
 * row packed from the right edge, and one centre view, each vertically centred in the padded
 * content area. The add and set methods record each view in the left list, the right list or the
 * centre slot and attach it as a child, detaching it from any other parent first; removeView and
 * removeAllViews keep those records in step with the children. onLayout places the left views,
 * then the right views, then the centre view, which with auto-align fits into the gap between the
 * innermost side views. A nested builder makes TextView buttons with optional scaled icons,
 * margins and a touch-feedback background, and setTitle uses it for a text centre view.
 */
package cn.tellefen.coresdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tellefen.coresdk.R;
import cn.tellefen.coresdk.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Only views recorded through the add and set methods get placed; a child attached with plain
 * addView is measured but never positioned by onLayout.
 */
public class ToolBar extends ViewGroup {

    /**
     * Receives the argument of setVisibility, and also the current visibility each time setHeight
     * runs.
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    public enum Position {
        LEFT, RIGHT, CENTER
    }

    /**
     * Inset between the padded edges and the outermost side views; the builder also derives its
     * default paddings and the icon-to-text gap from it.
     */
    private static final int PADDING = DisplayUtil.dp2px(5);

    private List<OnVisibilityChangedListener> mOnVisibilityChangedListeners;

    /**
     * Left views in left-to-right order; entries whose view is no longer a child are dropped
     * during layout.
     */
    private LinkedList<View> mLeftViews = new LinkedList<>();
    /**
     * Right views, also in left-to-right order, so the last entry sits at the right edge; layout
     * walks them in reverse.
     */
    private LinkedList<View> mRightViews = new LinkedList<>();
    private View mCenterView;
    /**
     * Content height in pixels; onMeasure adds the vertical padding to it and ignores the parent's
     * height spec.
     */
    private int mHeight = DisplayUtil.dp2px(50);
    /**
     * When true, the centre view is fitted into the gap between the side views instead of being
     * centred on the whole width.
     */
    private boolean mAutoAlign;
    private int mViewMargin = DisplayUtil.dp2px(5);
    private String mTitleText;

    private Paint mUnderLinePaint;
    private boolean mUnderLineEnable;
    private float mUnderLineHeight;
    private int mUnderLineColor;

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        mOnVisibilityChangedListeners = new ArrayList<>();
        // The underline defaults to one dp of light grey and stays hidden until it is enabled.
        mUnderLineHeight = DisplayUtil.dp2px(1);
        mUnderLineColor = 0xFFE6E6E6;

        mUnderLinePaint = new Paint();
        mUnderLinePaint.setAntiAlias(true);
        mUnderLinePaint.setStyle(Paint.Style.STROKE);

        setWillNotDraw(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every non-gone child is measured from the toolbar's incoming specs; with auto-align on,
        // the centre view is measured again during layout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Width follows the parent's spec, but height is always mHeight plus top and bottom
        // padding, e.g. 50 dp of content with 5 px on each side measures as that content plus 10
        // px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                mHeight + getPaddingBottom() + getPaddingTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mUnderLineEnable) {
            mUnderLinePaint.setColor(mUnderLineColor);
            mUnderLinePaint.setStrokeWidth(mUnderLineHeight);
            // The line spans the full width at y equal to the measured height, the bottom edge of
            // the view.
            canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), mUnderLinePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The centre view must be laid out last: with auto-align it reads getRight() and getLeft()
        // of the side views, which only hold the current positions once those views have been
        // placed. Children are placed in the toolbar's own coordinates, so the edges passed on
        // are 0 and the toolbar's width and height.
        layoutLeftView(0, 0, r - l, b - t);
        layoutRightView(0, 0, r - l, b - t);
        layoutCenterView(0, 0, r - l, b - t);

    }


    /**
     * Packs left views from the padded left edge plus PADDING toward the right, skipping gone
     * views. The bounds passed in are not read; the vertical position comes from the measured
     * height and padding.
     */
    private void layoutLeftView(int l, int t, int r, int b) {
        int currLeft = getPaddingLeft() + PADDING;
        Iterator<View> iterator = mLeftViews.iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            //does not contains the view has removed
            if (indexOfChild(view) < 0) {
                // Removing through the iterator keeps the walk valid while a stale entry is
                // dropped.
                iterator.remove();
                continue;
            }
            // A gone view takes no room.
            if (view.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Centres the child in the padded content area: with a measured height of 110, 5 px
            // padding on both sides and a 40 px child, top is 50 + 5 - 20 = 35 and bottom is 110 -
            // 5 - 50 + 20 = 75.
            int top = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() - view.getMeasuredHeight() / 2;
            int bottom = getMeasuredHeight() - getPaddingBottom() - (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + view.getMeasuredHeight() / 2;
            // mViewMargin is added only once currLeft has moved off its starting value, so the
            // first view sits right after the inset plus its own left margin.
            int left = currLeft + params.leftMargin + (currLeft != getPaddingLeft() + PADDING ? mViewMargin : 0);
            int right = left + view.getMeasuredWidth();
            // The next view starts after this view's right margin.
            currLeft = right + params.rightMargin;

            view.layout(left, top, right, bottom);
        }
    }


    /**
     * Packs right views from r minus the right padding and PADDING toward the left, placing the
     * rightmost view first.
     */
    private void layoutRightView(int l, int t, int r, int b) {
        int currRight = r - getPaddingRight() - PADDING;
        // Walking a reversed copy puts the last-added view at the edge first, and lets stale
        // entries be removed from mRightViews without disturbing this iteration.
        List<View> rightViews = new ArrayList<>(mRightViews);
        Collections.reverse(rightViews);
        Iterator<View> iterator = rightViews.iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            //does not contains the view has removed
            if (indexOfChild(view) < 0) {
                mRightViews.remove(view);
                continue;
            }
            if (view.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            int top = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() - view.getMeasuredHeight() / 2;
            int bottom = getMeasuredHeight() - getPaddingBottom() - (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + view.getMeasuredHeight() / 2;
            // Each step subtracts the gap, this view's right margin and its width. For example,
            // starting at edge E, a 40 px view gets left E - 40; a following 30 px view with a 4
            // px right margin gets left E - 40 - mViewMargin - 4 - 30.
            currRight -= (currRight != r - getPaddingRight() - PADDING ? mViewMargin : 0) + params.rightMargin + view.getMeasuredWidth();
            int left = currRight;
            int right = currRight + view.getMeasuredWidth();

            view.layout(left, top, right, bottom);
        }
    }

    /**
     * Must run after both side layouts when auto-align is on, since it reads their freshly written
     * positions.
     */
    private void layoutCenterView(int l, int t, int r, int b) {
        // A centre view that is no longer a child is forgotten here, so later layouts skip it.
        if (mCenterView == null || indexOfChild(mCenterView) < 0) {
            mCenterView = null;
            return;
        }
        LayoutParams params = (LayoutParams) mCenterView.getLayoutParams();
        int top = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() - mCenterView.getMeasuredHeight() / 2;
        int bottom = getMeasuredHeight() - getPaddingBottom() - (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + mCenterView.getMeasuredHeight() / 2;

        if (mAutoAlign) {
            int left = getPaddingLeft();
            int right = r - getPaddingRight();
            if (!mLeftViews.isEmpty()) {
                // The gap begins after the last entry of the left list and its right margin, or at
                // the left padding if the list is empty.
                View lastView = mLeftViews.get(mLeftViews.size() - 1);
                left = lastView.getRight() + ((LayoutParams) lastView.getLayoutParams()).rightMargin;
            }
            left += params.leftMargin;
            if (!mRightViews.isEmpty()) {
                // The gap ends before the first entry of the right list, which is the leftmost of
                // that group, less its left margin.
                View fristView = mRightViews.get(0);
                right = fristView.getLeft() - ((LayoutParams) fristView.getLayoutParams()).leftMargin;
            }
            right -= params.rightMargin;
            // The centre view is re-measured to exactly the gap width and the full toolbar height:
            // left 100 and right 300 give a width of 200.
            measureChild(mCenterView, MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            // Each edge is halved before adding, which can lose a pixel: left 101 and right 301
            // give 50 + 150 = 200 rather than 201.
            int center = right / 2 + left / 2;
            int realLeft = center - mCenterView.getMeasuredWidth() / 2;
            int realRight = center + mCenterView.getMeasuredWidth() / 2;
            // Both edges are clamped to the gap, so the view never extends past the side views.
            mCenterView.layout(realLeft >= left ? realLeft : left, top, realRight <= right ? realRight : right, bottom);
        } else {
            // Without auto-align the view is centred on the toolbar's full measured width,
            // whatever the side views occupy.
            mCenterView.layout(getMeasuredWidth() / 2 - mCenterView.getMeasuredWidth() / 2, top, getMeasuredWidth() / 2 + mCenterView.getMeasuredWidth() / 2, bottom);

        }
    }


    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the incoming params already carry them; otherwise only width and
        // height are copied.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's params pass, so params of any other type are converted through
        // generateLayoutParams when a child is added, and the casts in the layout methods hold.
        return p != null && p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    /**
     * Adds no fields to margin params; placement reads only the left and right margins, so top and
     * bottom margins have no effect.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * the space between adjacent children.
     */
    public void setViewMargin(int margin) {
        // Requests layout because the gap changes the positions of every view after the first on
        // each side.
        mViewMargin = margin;
        requestLayout();
    }

    public void setUnderLineEnable(boolean enable, float height, int color) {
        // Thickness in pixels and colour are stored before the flag is applied, so the next draw
        // uses all three.
        mUnderLineHeight = height;
        mUnderLineColor = color;
        setUnderLineEnable(enable);
    }

    public void setUnderLineEnable(boolean enable) {
        mUnderLineEnable = enable;
        invalidate();
    }

    public int getViewMargin() {
        return mViewMargin;
    }

    public int getFinalHeight() {
        // Content height only; the measured height also includes the vertical padding.
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
        requestLayout();
        // Listeners receive the current visibility here, although only the height has changed.
        for (OnVisibilityChangedListener l : mOnVisibilityChangedListeners) {
            if (l != null) {
                l.onVisibilityChanged(getVisibility());
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Listeners run after the view's own visibility is updated; null entries in the list are
        // skipped.
        super.setVisibility(visibility);
        for (OnVisibilityChangedListener l : mOnVisibilityChangedListeners) {
            if (l != null) {
                l.onVisibilityChanged(visibility);
            }
        }
    }

    public void addOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        mOnVisibilityChangedListeners.add(l);
    }

    public void removeOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        mOnVisibilityChangedListeners.remove(l);
    }

    public void clearOnVisibilityChangedListener(OnVisibilityChangedListener l) {
        mOnVisibilityChangedListeners.clear();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML are discarded after inflation, and the overridden
        // removeAllViews also empties both lists and the centre slot, so toolbar contents have to
        // be added in code.
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mCenterView = null;
        mLeftViews.clear();
        mRightViews.clear();
    }

    @Override
    public void removeView(View view) {
        // The matching list entry or centre slot is cleared as well; a view that is not tracked is
        // only removed as a child.
        super.removeView(view);
        if (view == mCenterView) {
            mCenterView = null;
        } else if (mLeftViews.contains(view)) {
            mLeftViews.remove(view);
        } else if (mRightViews.contains(view)) {
            mRightViews.remove(view);
        }
    }

    /**
     * Views are appended in argument order, each landing to the right of the existing left views.
     * A view with another parent is moved here, and one that is already a child of this toolbar is
     * only recorded.
     */
    public void addLeftView(View... views) {
        for (int i = 0; i < views.length; i++) {
            mLeftViews.add(views[i]);
            if (views[i].getParent() != null && views[i].getParent() != this) {
                ((ViewGroup) views[i].getParent()).removeView(views[i]);
                addView(views[i]);
            } else if (views[i].getParent() == null) {
                addView(views[i]);
            }
        }
    }


    /**
     * Inserting at the front puts the view at the left edge, before the left views added earlier.
     */
    public void addLeftViewToFirst(View view) {
        mLeftViews.addFirst(view);
        if (view.getParent() != null && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
            addView(view);
        } else if (view.getParent() == null) {
            addView(view);
        }
    }

    /**
     * Appended views go to the right end of the right group, nearest the toolbar edge.
     */
    public void addRightView(View... views) {
        for (int i = 0; i < views.length; i++) {
            mRightViews.add(views[i]);
            if (views[i].getParent() != null && views[i].getParent() != this) {
                ((ViewGroup) views[i].getParent()).removeView(views[i]);
                addView(views[i]);
            } else if (views[i].getParent() == null) {
                addView(views[i]);
            }
        }
    }

    public void addRightViewToFirst(View view) {
        // The front of the right list is the leftmost slot of the right group, farthest from the
        // edge.
        mRightViews.addFirst(view);
        if (view.getParent() != null && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
            addView(view);
        } else if (view.getParent() == null) {
            addView(view);
        }
    }

    /**
     * A TextView centre view is reused by changing its text. Otherwise an 18 sp dark grey label is
     * built, limited to two ellipsized lines and 70% of the screen width, and installed as the
     * centre view while mAutoAlign keeps its current value.
     */
    public void setTitle(String title) {
        mTitleText = title;
        if (mCenterView != null && mCenterView instanceof TextView) {
            ((TextView) mCenterView).setText(mTitleText);
        } else {
            TextView view = (TextView) newViewBuilder().text(mTitleText).textSize(18).textColor(Color.DKGRAY).build();
            view.setMaxLines(2);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setMaxWidth((int) (DisplayUtil.SCREEN_WIDTH_PIXELS * 0.7f));
            setCenterView(view);
        }
    }

    public void setCenterView(View view, boolean autoAlign) {
        // The flag persists, so later centre views set through the one-argument overload, titles
        // included, use it too.
        mAutoAlign = autoAlign;
        setCenterView(view);
    }

    public void setCenterView(View view) {
        // The old centre view is removed only while it is still a child of this toolbar.
        if (mCenterView != null && mCenterView.getParent() == this) {
            removeView(mCenterView);
        }
        // Like the side views, a view that belongs to another layout is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mCenterView = view;
        addView(mCenterView);
    }

    /**
     * An index outside the list returns null because the list's exception is swallowed; for CENTER
     * the index is ignored. The cast to E is unchecked, so a wrong type argument fails where the
     * caller uses the result.
     */
    public <E extends View> E findViewByPosition(@NonNull Position p, int index) {
        View view = null;
        try {
            if (p == Position.LEFT) {
                view = mLeftViews.get(index);
            } else if (p == Position.RIGHT) {
                view = mRightViews.get(index);
            } else if (p == Position.CENTER) {
                view = mCenterView;
            }
        } catch (Exception e) {
        }
        return (E) view;
    }

    public Builder newViewBuilder() {
        return new Builder(getContext());
    }


    /**
     * Collects the settings for one toolbar button; build() turns them into a TextView carrying
     * ToolBar.LayoutParams with the chosen margins.
     */
    public static class Builder {

        private Context context;

        private int iconRes;
        private Drawable iconDrawable;
        private int iconSize;
        private String text;
        private int textColor;
        private int textSize;
        private View.OnClickListener listener;
        private int rightMargin, leftMargin, topMargin, bottomMargin;
        private int leftPadding, topPadding, rightPadding, bottomPadding;
        private int backgroundRes;
        private int iconGravity;

        private Builder(Context context) {
            // Built views hold the application context, so theme attributes such as the default
            // touch background come from the application theme.
            this.context = context.getApplicationContext();
            textColor = 0xFFFF9632;
            // Text size is in sp, as TextView.setTextSize(float) reads it; the default padding is
            // twice PADDING horizontally and PADDING vertically.
            textSize = 14;
            iconSize = DisplayUtil.dp2px(20);
            rightMargin = 0;
            leftMargin = 0;
            topMargin = 0;
            bottomMargin = 0;
            leftPadding = PADDING * 2;
            topPadding = PADDING;
            rightPadding = PADDING * 2;
            bottomPadding = PADDING;
            backgroundRes = 0;
            iconGravity = Gravity.START;
        }

        public Builder icon(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            // Choosing a resource clears any drawable, and iconDrawable clears the resource, so
            // the later call wins.
            iconDrawable = null;
            return this;
        }

        public Builder iconGravity(int gravity) {
            iconGravity = gravity;
            return this;
        }

        public Builder iconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            iconRes = 0;
            return this;
        }

        public Builder iconSize(int size) {
            this.iconSize = size;
            return this;
        }


        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder onClick(View.OnClickListener clickListener) {
            this.listener = clickListener;
            return this;
        }

        public Builder margin(int left, int top, int right, int bottom) {
            this.leftMargin = left;
            this.topMargin = top;
            this.rightMargin = right;
            this.bottomMargin = bottom;
            return this;
        }

        public Builder margin(int margin) {
            this.leftMargin = margin;
            this.topMargin = margin;
            this.rightMargin = margin;
            this.bottomMargin = margin;
            return this;
        }

        public Builder padding(int left, int top, int right, int bottom) {
            this.leftPadding = left;
            this.topPadding = top;
            this.rightPadding = right;
            this.bottomPadding = bottom;
            return this;
        }

        public Builder padding(int padding) {
            this.leftPadding = padding;
            this.topPadding = padding;
            this.rightPadding = padding;
            this.bottomPadding = padding;
            return this;
        }

        public Builder background(@DrawableRes int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public View build() {
            TextView view = new TextView(context);
            view.setTextSize(textSize);
            view.setTextColor(textColor);
            view.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(text)) {
                view.setText(text);
            }
            if (iconRes != 0 || iconDrawable != null) {
                Drawable d = iconRes != 0 ? ContextCompat.getDrawable(context, iconRes) : iconDrawable;
                int width = d.getIntrinsicWidth(), height = d.getIntrinsicHeight();
                float displaySize = iconSize;
                // A non-square icon is scaled so its longer side equals iconSize: with an 80 px
                // high, 40 px wide drawable and iconSize 60, width becomes 40 / (80 / 60) = 30 and
                // height 60.
                if (width > 0 && height > 0 && height != width) {
                    if (width < height) {
                        width = (int) (width / (height / displaySize));
                        height = (int) displaySize;
                    } else if (height < width) {
                        height = (int) (height / (width / displaySize));
                        width = (int) displaySize;
                    }
                } else {
                    // Square drawables and drawables without an intrinsic size are drawn at
                    // iconSize by iconSize.
                    height = width = (int) displaySize;
                }
                d.setBounds(0, 0, width, height);
                // Any gravity other than the listed values, combined flags included, puts the icon
                // on the start side.
                switch (iconGravity) {
                    case Gravity.START:
                    case Gravity.LEFT:
                        view.setCompoundDrawables(d, null, null, null);
                        break;
                    case Gravity.END:
                    case Gravity.RIGHT:
                        view.setCompoundDrawables(null, null, d, null);
                        break;
                    case Gravity.TOP:
                        view.setCompoundDrawables(null, d, null, null);
                        break;
                    case Gravity.BOTTOM:
                        view.setCompoundDrawables(null, null, null, d);
                        break;
                    default:
                        view.setCompoundDrawables(d, null, null, null);
                        break;
                }
            }
            // The icon-to-text gap is added only for resource icons shown with text; a Drawable
            // icon gets no extra gap.
            if (iconRes != 0 && !TextUtils.isEmpty(text)) {
                view.setCompoundDrawablePadding(PADDING);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.setLayoutParams(params);
            // A positive resource id sets that background. Zero takes the theme's selectable-item
            // touch feedback, borderless from Lollipop on. A negative value leaves the TextView's
            // own background.
            if (backgroundRes > 0) {
                view.setBackgroundResource(backgroundRes);
            } else if (backgroundRes == 0) {
                TypedArray typedArray = null;
                int[] attrs;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
                } else {
                    attrs = new int[]{android.R.attr.selectableItemBackground};
                }
                typedArray = context.obtainStyledAttributes(attrs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(typedArray.getDrawable(0));
                } else {
                    view.setBackgroundDrawable(typedArray.getDrawable(0));
                }
                // The typed array is recycled once its drawable has been taken.
                typedArray.recycle();
            }
            if (listener != null) {
                view.setOnClickListener(listener);
            }
            // Padding is set last, so it replaces any padding the background drawable applied.
            view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            return view;
        }
    }
}
