/*
 * Small helpers for blank checks, unit conversion, phone masking and null-tolerant text setting.
 */
package cn.welvolio.app.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 常用小工具
 */
public class ZUtil {

	public static boolean isNullOrEmpty(String str) {
		// A string of only whitespace counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static int dp2px(int dp) {
		// Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5,
		// which becomes 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(int sp) {
		return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/**
	 * 手机号中间四位打码，如138****1234
	 */
	public static String getSecretPhone(String mobile) {
		// Input shorter than 11 characters is returned unmasked, and null becomes an empty string.
		if (mobile == null || mobile.length() < 11) {
			return mobile == null ? "" : mobile;
		}
		// Keeps the first three characters and everything from index 7 on, so longer input keeps
		// all of its tail.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * 设置文字，null显示为空
	 */
	public static void setTextOfTextView(TextView view, CharSequence text) {
		if (view != null) {
			view.setText(TextUtils.isEmpty(text) ? "" : text);
		}
	}

	public static void setTextOfEditText(EditText view, String text) {
		if (view != null) {
			view.setText(text == null ? "" : text);
			// Puts the cursor after the new text.
			view.setSelection(view.getText().length());
		}
	}
}
