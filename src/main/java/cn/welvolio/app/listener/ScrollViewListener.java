/*
 * Callback that receives a MyScrollView's new and previous scroll offsets.
 */
package cn.welvolio.app.listener;

import cn.welvolio.app.widget.MyScrollView;

public interface ScrollViewListener {
	void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
