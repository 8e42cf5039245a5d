/*
 * Shows a centered modal dialog where the user picks one of three payment methods for a given
 * amount, and reports the choice through a callback. The constructor stores the amount and
 * listener, and onCreate inflates the layout and passes it to setParams, which wires the views,
 * click handlers and size. Each row click sets payType and calls changePayType so that only the
 * matching check box is checked. The confirm text passes the current payType to the listener and
 * closes the dialog.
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ZUtil;

/*支付方式选择*/
public class PayDialog extends Dialog  {

    private Context context;
    private TextView txt_money, txt_commit;
    private RelativeLayout layout_payway_tuijian, layout_payway_wechat, layout_payway_zhifubao;
    private CheckBox pay_tuijian, pay_weixin, pay_zhifubao;
    private ImageButton ibtn_close;
    private View view;
    private String money;
    private onPayChooseListener listener;
    /**
     * Codes are 1 for the wechat row, 2 for the zhifubao row and 3 for the tuijian row. The
     * default of 1 matches the box checked in setParams, so confirming without touching a row
     * reports 1.
     */
    private int payType = 1;

    public interface onPayChooseListener {
        void onPayChoose(int payType);
    }

    /**
     * theme is passed to Dialog as its style. money is only used to fill the confirm text.
     * listener must not be null, because the confirm click calls it without a check.
     */
    public PayDialog(Context context, String money, int theme, onPayChooseListener listener) {
        super(context, theme);
        this.context = context;
        this.money = money;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // Inflating with a null parent drops the root's layout params, so the size is set
        // explicitly when setContentView is called at the end of setParams.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_choose, null);
        setParams(view);
    }

    private void setParams(View view) {
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);
        layout_payway_tuijian = (RelativeLayout) view.findViewById(R.id.layout_payway_tuijian);
        layout_payway_wechat = (RelativeLayout) view.findViewById(R.id.layout_payway_wechat);
        layout_payway_zhifubao = (RelativeLayout) view.findViewById(R.id.layout_payway_zhifubao);
        pay_tuijian = (CheckBox) view.findViewById(R.id.img_pay_tuijian);
        pay_weixin = (CheckBox) view.findViewById(R.id.img_pay_weixin);
        pay_zhifubao = (CheckBox) view.findViewById(R.id.img_pay_zhifubao);
        txt_money = (TextView) view.findViewById(R.id.txt_money);
        txt_commit = (TextView) view.findViewById(R.id.txt_commit);

        // The boxes are made non-clickable so that taps reach the enclosing row, whose handler
        // keeps payType and the check states in step.
        pay_tuijian.setClickable(false);
        pay_weixin.setClickable(false);
        pay_zhifubao.setClickable(false);
        pay_weixin.setChecked(true); //默认微信

        // Shows getAccount_money from the user info held by Constant, not the money argument.
        ZUtil.setTextOfTextView(txt_money, Constant.getUserInfo().getAccount_money());
        // money is substituted into the sss_pay_sure format string, which needs a matching
        // placeholder.
        txt_commit.setText(String.format(context.getResources().getString(R.string.sss_pay_sure), money));

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout_payway_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 3;
                changePayType(pay_tuijian);
            }
        });
        layout_payway_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                changePayType(pay_weixin);
            }
        });
        layout_payway_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                changePayType(pay_zhifubao);
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // The width is four fifths of the screen width, so 1080 px gives 864 px, and the height
        // wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        txt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPayChoose(payType);
                dismiss();
            }
        });

        // The back key and outside touches cannot close the dialog, so only the close button or
        // confirming dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view, params);
    }

    /**
     * All three boxes are cleared before the given one is checked; the reverse order would uncheck
     * the chosen box, since it is one of the three.
     */
    private void changePayType(CheckBox checkBox) {
        pay_tuijian.setChecked(false);
        pay_zhifubao.setChecked(false);
        pay_weixin.setChecked(false);
        checkBox.setChecked(true);
    }
}
