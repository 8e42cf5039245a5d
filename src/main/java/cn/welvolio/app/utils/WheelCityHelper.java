/*
 * Shows a city wheel picker: a WheelCity wraps the inflated dialog_wheelcity layout and is filled
 * from the given list, and a MyAlertDialog hosts it with a cancel button that does nothing and a
 * save button. Pressing save reads the wheel's current text and its two ids and hands them to the
 * listener, which must be non-null by then.
 */
package cn.welvolio.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.welvolio.app.R;
import cn.welvolio.app.dialog.MyAlertDialog;
import cn.welvolio.app.entity.liandong.WheelCity;
import cn.welvolio.app.entity.liandong.WheelOne;

import java.util.List;

public class WheelCityHelper {
    public static void showWheelDialog(Context context, String title, List<WheelOne> list, final onWheelCityIndexListener listener) {
        // 弹出dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogwheel1 = inflater.inflate(R.layout.dialog_wheelcity, null);
        final WheelCity mWheelMain = new WheelCity(dialogwheel1);
        mWheelMain.initWheelStrings(list);
        final MyAlertDialog dialog = new MyAlertDialog(context)
                .builder()
                .setTitle(title)
                .setView(dialogwheel1)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOK(mWheelMain.getString(), mWheelMain.getShengId(), mWheelMain.getShiId());
            }
        });
        dialog.show();
    }

    /**
     * onOK receives the display string, then the getShengId value, then the getShiId value.
     */
    public interface onWheelCityIndexListener {
        public void onOK(String msg, String index1, String index2);
    }
}
