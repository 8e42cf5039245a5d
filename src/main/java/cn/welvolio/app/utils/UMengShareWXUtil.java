/*
 * Shares a prepared UMWeb straight to one given platform without a share board. After a successful
 * share it passes the code to OthersService.doShareSuccess. On an error it logs the message and
 * shows a failure toast; starting and cancelling do nothing.
 */
package cn.welvolio.app.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.welvolio.app.R;
import cn.welvolio.app.service.OthersService;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 微信分享回调
 */
public abstract class UMengShareWXUtil {

    /**
     * 分享成功后回调
     *
     * @param activity
     * @param where     分享平台
     * @param web
     * @param code      分享成功后上报的参数
     */
    public static void doShareWxWeb(final Activity activity, SHARE_MEDIA where, final UMWeb web, final String code) {
        new ShareAction(activity).setPlatform(where)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Log.i("xliang_share", "success------" + code);
                        // A null or empty code skips the report, so shares without a code are only
                        // logged.
                        if (!ZUtil.isNullOrEmpty(code)) {
                            OthersService service = new OthersService(activity);
                            // A new OthersService is built with the Activity on each success; the
                            // second argument is passed as null.
                            service.doShareSuccess(code, null);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // String.valueOf turns a null message into the text "null" for the log.
                        Log.e("xliang", String.valueOf(t.getMessage()));
                        Toast.makeText(activity, platform + activity.getResources().getString(R.string.tip_share_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                }).share();
    }

}
