/*
 * Opens the UMeng share board with four fixed targets for a web link with a title, description and
 * thumbnail, and also shares the content as plain text. The listener reports success, failure or
 * cancellation in a short toast. Each toast starts with the platform name, followed by a string
 * resource. onStart does nothing.
 */
package cn.welvolio.app.utils;

import android.app.Activity;
import android.widget.Toast;

import cn.welvolio.app.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class UMengShareUtil {
    /**
     * @param shareTitle   分享标题
     * @param shareContent 分享内容
     * @param targetUrl    分享链接
     * @param image        缩略图
     */
    public static void doShareImage(final Activity activity, String shareTitle, String shareContent, String targetUrl, final UMImage image) {
        // Only these four platforms appear on the board, in this order.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE
                };
        // The same content string serves as the web card's description and as the share text.
        final UMWeb web = new UMWeb(targetUrl);
        web.setTitle(shareTitle);//标题
        web.setThumb(image);
        web.setDescription(shareContent);//描述
        new ShareAction(activity)
                .setDisplayList(displaylist)
                .withText(shareContent)
                .withMedia(web)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // The platform enum is joined directly to the message, so the toast reads
                        // as its name followed by the success text.
                        Toast.makeText(activity, platform + activity.getResources().getString(R.string.tip_share_success), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(activity, platform + activity.getResources().getString(R.string.tip_share_fail), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(activity, platform + activity.getResources().getString(R.string.tip_share_cancle), Toast.LENGTH_SHORT).show();
                    }
                })
                .open();
    }

}
