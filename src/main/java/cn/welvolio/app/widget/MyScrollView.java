/*
 * A ScrollView that forwards each change of scroll position to an optional listener.
 */
package cn.welvolio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.welvolio.app.listener.ScrollViewListener;

/**
 * 滚动时通知ScrollViewListener的ScrollView
 */
public class MyScrollView extends ScrollView {

	/**
	 * Only one listener is kept. Setting another replaces it, and setting null stops the calls.
	 */
	private ScrollViewListener scrollViewListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The super call runs first, so the view's own scroll handling finishes before the
		// listener hears of the change.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
