/*
 * Dialog that shows the amount just earned, with the money inserted into a format string resource.
 * When isDouble is set, a double-up control appears; it closes the dialog and then calls the
 * listener, while the close control only dismisses. The content is sized to four fifths of the
 * screen width.
 */
package cn.welvolio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welvolio.app.R;

/**
 * 看完广告领到的红包：显示金额；可翻倍时提供“看视频翻倍”，点后回调onShowMoreAds
 */
public class LookedMoneyDialog extends Dialog {

	private Context context;
	private String money;
	/**
	 * Decides only whether the double-up control is visible; when false, nothing in this dialog
	 * calls the listener.
	 */
	private boolean isDouble;
	private onLookMoreListener listener;

	public LookedMoneyDialog(Context context, String money, boolean isDouble, int theme, onLookMoreListener listener) {
		super(context, theme);
		this.context = context;
		this.money = money;
		this.isDouble = isDouble;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_looked_money, null);
		((TextView) view.findViewById(R.id.txt_money)).setText(String.format(context.getResources().getString(R.string.sss_danwei_yuan), money));
		View txt_double = view.findViewById(R.id.txt_double);
		txt_double.setVisibility(isDouble ? View.VISIBLE : View.GONE);
		txt_double.setOnClickListener(v -> {
			dismiss();
			listener.onShowMoreAds();
		});
		view.findViewById(R.id.txt_close).setOnClickListener(v -> dismiss());
		int w = context.getResources().getDisplayMetrics().widthPixels;
		// Example: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864 pixels, and integer math
		// truncates any remainder.
		setContentView(view, new ViewGroup.LayoutParams(w * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public interface onLookMoreListener {
		void onShowMoreAds();
	}
}
