/*
 * Builds a consent dialog that the user cannot close by tapping outside it. onCreate inflates the
 * dialog_xieyi layout and passes it to setParams. setParams fills txt_rules with a string whose
 * two bracketed titles are colored and clickable; each title opens WapActivity with a url and a
 * title extra. The cancel button only shows a toast, so txt_agree is the only control here that
 * closes the dialog.
 */
package cn.welvolio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.WapActivity;
import cn.welvolio.app.service.ServiceUrl;

public class XieYiDialog extends Dialog {

    /**
     * Used for resources, inflation and startActivity; the intents add no FLAG_ACTIVITY_NEW_TASK,
     * so this must be an Activity context for the links to open.
     */
    private Context context;
    private View view;

    public XieYiDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // Inflated with a null parent, so the XML root's own width and height are dropped; that is
        // why setParams hands explicit LayoutParams to setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_xieyi, null);
        setParams(view);
    }

    private void setParams(View view) {
        String text = "欢迎你信任并使用推见APP，在使用前请你务必审慎阅读、充分理解推见APP的“用户服务协议”和“隐私协议”的各条款，包括但不限于：为了向你提供信息发布、信息浏览、内容分享等服务，我们需要手机你的设备信息、操作日志等个人信息，你可以再“设置”中查看、变更、删除个人信息并管理你的授权。\n" +
                "你可阅读《用户服务协议》和《隐私政策》了解详细信息。如果你同意，请点击“同意”开始接受我们的服务。";
        Spannable spannableString = new SpannableString(text);
        // Every span range comes from indexOf on the literal titles; if the text is edited so a
        // title no longer appears, indexOf returns -1 and setSpan throws, so the text and these
        // literals must change together.
        spannableString.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                text.indexOf("《用户服务协议》"),
                text.indexOf("《用户服务协议》") + "《用户服务协议》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                text.indexOf("《隐私政策》"),
                text.indexOf("《隐私政策》") + "《隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The click spans cover the same ranges as the color spans above; they only receive taps
        // because LinkMovementMethod is set on txt_rules below.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WapActivity.class);
                intent.putExtra("url", ServiceUrl.WEB_XIYI_ZHENGCE_GUIFAN);
                intent.putExtra("title", context.getResources().getString(R.string.little_setting_xieyi));
                context.startActivity(intent);
            }
        }, text.indexOf("《用户服务协议》"),
                text.indexOf("《用户服务协议》") + "《用户服务协议》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WapActivity.class);
                intent.putExtra("url", ServiceUrl.WEB_XIYI_ZHENGCE_GUIFAN);
                intent.putExtra("title", context.getResources().getString(R.string.little_setting_zhengce));
                context.startActivity(intent);
            }
        }, text.indexOf("《隐私政策》"),
                text.indexOf("《隐私政策》") + "《隐私政策》".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) view.findViewById(R.id.txt_rules)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) view.findViewById(R.id.txt_rules)).setText(spannableString);
        // Does not dismiss; with back and outside-touch dismissal disabled below, the dialog stays
        // until the user agrees.
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "同意之后才会有惊喜哦！", Toast.LENGTH_LONG).show();
            }
        });
        view.findViewById(R.id.txt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //获取屏幕宽高
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dialog width is four fifths of the screen width, e.g. 1080 px wide gives 1080 * 4 / 5 =
        // 864 px, while its height wraps the content.
        int w = dm.widthPixels * 4 / 5;
        int h = dm.heightPixels * 4 / 5;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Blocks the back key and outside taps, so dismiss() in the agree listener is the close
        // path in this class.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view, params);
    }
}
