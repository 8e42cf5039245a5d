/*
 * Fluent wrapper around a centered Dialog. builder() must run first, because it inflates the
 * layout, caches its views and creates the Dialog, and every setter as well as show() and
 * dismiss() uses those fields. Each setter fills one part and makes it visible, so parts that are
 * never set keep the state the layout gives them.
 */
package cn.welvolio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.welvolio.app.R;

/**
 * 居中的提示框：builder()后设置标题、内容或自定义View、按钮，再show()。
 * 点按钮先回调其监听，再关闭对话框。
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private FrameLayout layout_view;
	private TextView btn_neg;
	private TextView btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = view.findViewById(R.id.txt_title);
		txt_msg = view.findViewById(R.id.txt_msg);
		layout_view = view.findViewById(R.id.layout_view);
		btn_neg = view.findViewById(R.id.btn_neg);
		btn_pos = view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.dialog_center);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		txt_msg.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Adds rather than replaces, so calling this twice stacks both views in the frame.
	 */
	public MyAlertDialog setView(View view) {
		layout_view.addView(view);
		layout_view.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	/**
	 * Calling a button setter again replaces that button's text and its click handler.
	 */
	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// The listener runs before the dialog closes; a null listener makes the button only
		// dismiss.
		button.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClick(v);
			}
			dismiss();
		});
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
