/*
 * Shows a centered dialog with a rules text and a close button. onCreate inflates the layout, and
 * setParams fills txt_rules, sets the width to four fifths of the screen and wires the close
 * button.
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
import android.widget.ImageButton;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.utils.ZUtil;

public class RulesDialog extends Dialog {

    private Context context;
    private ImageButton ibtn_close;
    private String rules = "";
    private View view;

    public RulesDialog(Context context, String rules, int theme) {
        super(context, theme);
        this.context = context;
        this.rules = rules;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_rules, null);
        setParams(view);
    }

    private void setParams(View view) {
        ibtn_close = (ImageButton) view.findViewById(R.id.ibtn_close);

        TextView textView = (TextView) view.findViewById(R.id.txt_rules);
        ZUtil.setTextOfTextView(textView, rules);

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // For example, a 720 px wide screen gives a 576 px wide dialog whose height wraps the
        // text.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Touching outside also closes it, and because setCancelable is left at the Dialog
        // default, the back key does too.
        setCanceledOnTouchOutside(true);
        setContentView(view, params);
    }
}
