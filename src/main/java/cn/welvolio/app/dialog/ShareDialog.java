/*
 * Shows a full-width dialog at the bottom of the screen with options to share the user's recommend
 * link to WeChat Moments or a WeChat chat, to open MDMShareActivity, or to cancel. setParams
 * builds one UMWeb from the recommend_url in Constant's user info, with a title, a description and
 * a logo thumbnail, and both WeChat options reuse it. Every option dismisses the dialog after
 * acting.
 */
package cn.welvolio.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.setting.MDMShareActivity;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.UMengShareWXUtil;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog extends Dialog {

    private Context context;
    private TextView txt_pyq, txt_fri, txt_mdm, txt_cancel;
    private View view;

    public interface onCLKListener {
        void doShare(int shareType);
    }

    /**
     * context must be an Activity, because the share handlers cast it to Activity.
     */
    public ShareDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity combined with the full screen width set below makes the dialog span the
        // bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        setParams(view);
    }

    private void setParams(View view) {
        txt_pyq = (TextView) view.findViewById(R.id.txt_pyq);
        txt_fri = (TextView) view.findViewById(R.id.txt_fri);
        txt_mdm = (TextView) view.findViewById(R.id.txt_mdm);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        UMImage thumb_image = new UMImage(context, R.mipmap.icon_logo_fang);
        // The URL is read once, when onCreate runs, so later changes to the user info are not seen
        // by this instance.
        String url_share = Constant.getUserInfo().getRecommend_url();

        // Declared final so that the anonymous click handlers can capture it.
        final UMWeb web = new UMWeb(url_share);
        web.setTitle(context.getResources().getString(R.string.little_share_app_title));
        web.setThumb(thumb_image);
        web.setDescription(context.getResources().getString(R.string.little_share_app_content));

        txt_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two WeChat handlers differ only in the SHARE_MEDIA target: WEIXIN_CIRCLE for
                // Moments, WEIXIN for a chat.
                UMengShareWXUtil.doShareWxWeb((Activity) context, SHARE_MEDIA.WEIXIN_CIRCLE, web, "");
                dismiss();
            }
        });
        txt_fri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengShareWXUtil.doShareWxWeb((Activity) context, SHARE_MEDIA.WEIXIN, web, "");
                dismiss();
            }
        });
        txt_mdm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No new-task flag is set; the launch relies on context being an Activity.
                context.startActivity(new Intent(context, MDMShareActivity.class));
                dismiss();
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        setContentView(view, params);
    }
}
