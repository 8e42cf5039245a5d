/*
 * Main-thread counter: start() calls onStart, then calls onTime once per second with 0 up to
 * seconds minus 1, and calls onStop one second after the last of these. stop() removes the pending
 * tick, so onStop is skipped. Example: with seconds = 3, onTime gets 0, 1 and 2, and onStop fires
 * three seconds after start.
 */
package cn.welvolio.app.utils;

import android.content.Context;
import android.os.Handler;

/**
 * 倒计时：在主线程上每秒回调一次已过的秒数，数满后回调onStop
 */
public class DelayAction {

	private Handler mHandler;
	private int mSeconds;
	private int mSecond;
	private OnTimeListener mListener;

	public DelayAction(Context context, int seconds) {
		mHandler = new Handler(context.getMainLooper());
		mSeconds = seconds;
	}

	public void setOnTimeListener(OnTimeListener listener) {
		mListener = listener;
	}

	/**
	 * A listener must be set first; with seconds at 0 or below, onStop fires at once.
	 */
	public void start() {
		mSecond = 0;
		mListener.onStart();
		mTick.run();
	}

	/**
	 * 停止倒计时，不再回调
	 */
	public void stop() {
		mHandler.removeCallbacks(mTick);
	}

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (mSecond >= mSeconds) {
				mListener.onStop();
				return;
			}
			mListener.onTime(mSecond);
			mSecond++;
			mHandler.postDelayed(this, 1000);
		}
	};

	public interface OnTimeListener {
		void onStart();

		/**
		 * @param elapsedSeconds 已过的秒数
		 */
		void onTime(int elapsedSeconds);

		void onStop();
	}
}
