/*
 * A WheelView that passes each change of the current item to every registered listener, in the
 * order they were added.
 */
package cn.welvolio.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市联动用的滚轮：当前项改变时通知 OnWheelChangedListener。
 */
public class WheelViewCity extends WheelView {

	/**
	 * Listeners can only be added. The same listener may appear twice and would then hear each
	 * change twice.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

	public interface WheelAdapter extends WheelView.WheelAdapter {
	}

	public interface OnWheelChangedListener {
		void onChanged(WheelViewCity wheel, int oldValue, int newValue);
	}

	public WheelViewCity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
