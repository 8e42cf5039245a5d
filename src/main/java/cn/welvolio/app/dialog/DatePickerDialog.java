/*
 * Shows the platform date picker preset to the parsed current value. On confirmation it writes the
 * picked day into that same Calendar and passes it to the listener as a yyyy-MM-dd string.
 */
package cn.welvolio.app.dialog;

import android.content.Context;
import android.widget.DatePicker;

import cn.welvolio.app.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期（yyyy-MM-dd），创建即显示；current为空或不是该格式时从今天开始
 */
public class DatePickerDialog {

	private static final String FORMAT = "yyyy-MM-dd";

	public DatePickerDialog(Context context, final OnDateSetListener listener, String current) {
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(current));
		} catch (Exception e) {
			// 保持今天
		}
		new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// The picker's month is zero-based like Calendar's, so it is passed straight
				// through.
				calendar.set(year, month, dayOfMonth);
				listener.onDateSet(DateUtil.formatDate(FORMAT, calendar.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 选定后回传日期字符串
	 */
	public interface OnDateSetListener {
		void onDateSet(String dateString);
	}
}
