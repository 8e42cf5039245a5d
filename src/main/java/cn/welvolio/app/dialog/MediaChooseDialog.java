/*
 * Bottom-anchored, full-width sheet that asks for photo or video. Each choice dismisses the dialog
 * and then reports 0 for photo or 1 for video to the listener, while cancel only dismisses with no
 * callback. The back-key and outside-touch flags are stored by the constructor and applied in
 * onCreate, together with the layout.
 */
package cn.welvolio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welvolio.app.R;

/**
 * 选择媒体类型：照片（0）或视频（1）
 */
public class MediaChooseDialog extends Dialog {

	private Context context;
	private boolean cancelable, canceledOnTouchOutside;
	private onChooseListener listener;

	public interface onChooseListener {
		/**
		 * type is 0 for photo or 1 for video; no other value is sent from this dialog.
		 */
		void onChoose(int type);
	}

	/**
	 * @param cancelable             返回键可关闭
	 * @param canceledOnTouchOutside 点对话框外可关闭
	 */
	public MediaChooseDialog(Context context, int theme, boolean cancelable, boolean canceledOnTouchOutside, onChooseListener listener) {
		super(context, theme);
		this.context = context;
		this.cancelable = cancelable;
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pins the window to the screen bottom; with the full screen width set below, the sheet
		// spans edge to edge.
		getWindow().setGravity(Gravity.BOTTOM);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_media_choose, null);
		view.findViewById(R.id.txt_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onChoose(0);
			}
		});
		view.findViewById(R.id.txt_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onChoose(1);
			}
		});
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		setCancelable(cancelable);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
