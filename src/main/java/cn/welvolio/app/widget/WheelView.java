/*
 * A vertical picker that draws adapter items around a centre row and moves through them by drag or
 * fling. Position is held as the index currentItem plus a pixel offset. scrollBy turns a distance
 * into a fractional position, rounds it to the nearest item and keeps the remainder as the offset.
 * A fling drives a Scroller, and the step runnable feeds its movement into scrollBy frame by
 * frame, then runs a short scroll that brings the offset back to zero. Subclasses learn of item
 * changes through onChanged.
 */
package cn.welvolio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.welvolio.app.utils.ZUtil;

/**
 * 滚轮选择控件：上下拖动或快速滑动，松手后停在最近的一项，中间一行为当前项。
 */
public class WheelView extends View {

	/** 条目文字大小(px)，行高为其两倍 */
	public int TEXT_SIZE = ZUtil.sp2px(16);
	/**
	 * Number of rows shown at once; the height the view asks for is this many rows.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label = "";
	private boolean cyclic;
	private int currentItem;
	/** 当前项偏离中间行的距离(px)，向下为正 */
	private float offset;
	/**
	 * Last Scroller position fed to scrollBy. The Scroller reports absolute positions, so only the
	 * difference is applied.
	 */
	private int lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final GestureDetector gestures;

	public interface WheelAdapter {
		String getItem(int index);

		int getItemsCount();

		int getMaximumLength();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap so the finger takes over.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is the finger's upward travel since the last event. Negating it makes a
				// downward drag positive, matching offset.
				scrollBy(-dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastY = 0;
				// The fling starts at 0 with wide bounds, because only its deltas are used.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -100000, 100000);
				step.run();
				return true;
			}
		});
	}

	/** 逐帧推进滚动，停下后吸附到最近一项 */
	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				// Applies only the movement since the previous frame, then asks for another frame.
				scrollBy(scroller.getCurrY() - lastY);
				lastY = scroller.getCurrY();
				postOnAnimation(this);
			} else if (Math.abs(offset) > 1) {
				lastY = 0;
				scroller.startScroll(0, 0, 0, Math.round(-offset), 300);
				postOnAnimation(this);
			}
		}
	};

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围的位置：循环时取模，否则忽略 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// Rejects an empty adapter, and rejects out-of-range indices when the wheel is not cyclic.
		// When cyclic with 12 items, -1 maps to 11.
		if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
			return;
		}
		// Stops any motion and clears the offset so the item sits exactly in the centre row.
		scroller.forceFinished(true);
		offset = 0;
		select((index % count + count) % count);
		invalidate();
	}

	/** 当前项改变时调用 */
	protected void onChanged(int oldValue, int newValue) {
	}

	/**
	 * onChanged fires only when the index actually differs.
	 */
	private void select(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			onChanged(old, index);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	private void scrollBy(float dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float h = getItemHeight();
		// Moving the content down by one row height moves one item back. For example, with h 40,
		// currentItem 5, offset 0 and dy 50, pos is 3.75; this rounds to item 4 and leaves an
		// offset of 10.
		float pos = currentItem - (offset + dy) / h;
		if (!cyclic) {
			// A wheel that is not cyclic clamps at the first and last item, so the offset there
			// stays 0.
			pos = Math.max(0, Math.min(count - 1, pos));
		}
		int item = Math.round(pos);
		offset = (item - pos) * h;
		// On a cyclic wheel, positions wrap into the range 0 to count-1.
		select((item % count + count) % count);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector returns false for an UP that ends without a fling, so the snap is started
		// here instead.
		if (!gestures.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			step.run();
		}
		// Always consuming the event keeps the rest of the gesture coming to the wheel.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of height unless the parent fixes the height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		float h = getItemHeight(), center = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.LTGRAY);
		// Two lines mark the top and bottom of the centre row.
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, paint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, paint);
		// Draws one extra row beyond each visible edge (i from -3 to 3) so rows that are partly
		// scrolled in still appear. Nothing is drawn when count is 0.
		for (int i = -VISIBLE_ITEMS / 2 - 1; count > 0 && i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			String text = adapter.getItem(cyclic ? (index % count + count) % count : index);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// Rows sit h apart from the centre, shifted by offset. Subtracting half of descent
				// plus ascent centres the text vertically on that line.
				float y = center + i * h + offset - (paint.descent() + paint.ascent()) / 2;
				// Only the centre row carries the label.
				canvas.drawText(i == 0 ? text + label : text, getWidth() / 2f, y, paint);
			}
		}
	}
}
