/*
 * Shows a wheel picker whose WheelChoose is built from five string arrays, inside a MyAlertDialog
 * whose cancel and confirm labels come from string resources. Cancel does nothing; confirm passes
 * the selected text and the five wheel indices to the listener.
 */
package cn.welvolio.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.welvolio.app.R;
import cn.welvolio.app.dialog.MyAlertDialog;
import cn.welvolio.app.entity.WheelChoose;

public class WheelHelper {

    public static void showWheelDialog(Context context, String[] source,String[] source2,String[] source3,String[] source4,String[] source5, String title, final onWheelIndexListener listener) {
        // 弹出dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogwheel1 = inflater.inflate(R.layout.dialog_wheelchoose, null);
        final WheelChoose mWheelMain = new WheelChoose(dialogwheel1);
        // source through source5 are handed over in order, and onOK receives getIndex1 through
        // getIndex5 in that same order.
        mWheelMain.initWheelStrings(source, source2,source3,source4,source5);
        final MyAlertDialog dialog = new MyAlertDialog(context)
                .builder()
                .setTitle(title)
                .setView(dialogwheel1)
                .setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialog.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is only used when confirm is pressed, so a null listener fails at
                // that point rather than when the dialog opens.
                listener.onOK(mWheelMain.getString(), mWheelMain.getIndex1(), mWheelMain.getIndex2(),mWheelMain.getIndex3(),mWheelMain.getIndex4(),mWheelMain.getIndex5());
            }
        });
        dialog.show();
    }

    public interface onWheelIndexListener {
        public void onOK(String msg, int index1, int index2,int index3, int index4,int index5);
    }
}
