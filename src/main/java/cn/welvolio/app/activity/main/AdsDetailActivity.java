/*
 * Shows a single ad's detail page, loaded by the int id passed in the intent, and keeps the user
 * on it until a server-given number of seconds has passed. onCreate runs initView, then
 * initAdsVideosAndBanner, then loadData. On success, loadData starts the timer through daojishi,
 * fills the page through fillData and asks for this view's money through getLookedMoney. The
 * fields detail, isCanBack, isDouble and looked_money are shared by these callbacks, the click
 * handler and the back key. loadData resets them on every load, so the "next" arrow can reuse this
 * screen for another ad. initAdsVideosAndBanner must run before getLookedMoney, because that may
 * call loadJLVideo, which needs mTTAdNative.
 */
package cn.welvolio.app.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.dialog.LookedMoneyDialog;
import cn.welvolio.app.dialog.MyAlertDialog;
import cn.welvolio.app.entity.EntityString;
import cn.welvolio.app.entity.mian.AdsDetail;
import cn.welvolio.app.entity.mian.ViewMoney;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.holder.TTAdManagerHolder;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.DelayAction;
import cn.welvolio.app.utils.ImageUtil;
import cn.welvolio.app.utils.UMengShareWXUtil;
import cn.welvolio.app.utils.ZUtil;
import cn.welvolio.app.widget.CircleImageView;
import cn.welvolio.app.widget.LoadStateView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * Every clickable view registered in setListener is routed to the single onClick below, which
 * switches on the view id.
 */
public class AdsDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * Intent extra key for the ad id, read as an int. A missing extra reads as 0, and onCreate
     * then leaves without loading anything.
     */
    public static final String PARAMS_ADS_ID = "ads_id";

    private TextView txt_name, txt_time, txt_info, txt_shengyu, txt_content, txt_tip, txt_leiji;
    private LinearLayout layout, layout_img, layout_bottom;
    private CircleImageView header;
    private ProgressBar progressBar;
    private ImageView img_fri, img_pyq, img_zan, img_next, img_next_tip, img_share_tip;
    private OthersService mService;
    private AdsDetail detail;
    private LoadStateView mLoadStateView;
    private DisplayMetrics dm;
    private UMWeb web;
    /**
     * isCanBack is false while a timed view is pending, and the hardware back key only leaves the
     * screen when it is true. It is set true when the timer stops, when the view time is zero or
     * less, when a load fails, or when the money reply has no money left. isDouble comes from the
     * money reply and is handed to LookedMoneyDialog.
     */
    private boolean isCanBack = false, isDouble = false;
    /**
     * Read from config key "is_first_detail", defaulting to true; it decides whether the two tip
     * overlays appear. fillData writes false to config right after showing the share tip, so later
     * screens start without tips, while this field stays true until "next" is tapped.
     */
    private boolean isFirstDetail = false;
    private int ads_id = 0;
    /**
     * Amount returned by getLookedMoney, kept as a string and parsed as a float when the timer
     * ends. loadData resets it to "0" so an amount from the previous ad cannot open the dialog.
     */
    private String looked_money = "0";

    /**
     * Set true on the first download-progress callback of the reward ad's app download and cleared
     * again when the download goes idle.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_ads);
        applyLightStatusBar(false);

        mService = new OthersService(this);
        ads_id = getIntent().getIntExtra(PARAMS_ADS_ID, 0);
        isFirstDetail = mApp.getConfig().getBoolean("is_first_detail", true);
        Log.i("xliang_hongbao", "isFirstDetail------" + isFirstDetail);

        dm = this.getResources().getDisplayMetrics();

        // An id of 0 means there is nothing to show, so the screen closes before any view lookup,
        // ad setup or request.
        if (ads_id == 0) {
            goback();
        } else {
            initView();
            // Runs before loadData so that mTTAdNative already exists when a money reply asks
            // loadJLVideo to preload a reward video.
            initAdsVideosAndBanner();
            loadData(ads_id);// http
        }
    }

    private void initView() {
        // From Lollipop on, the layout draws under a transparent status bar. The top bar is padded
        // by the system "status_bar_height" dimension so its content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(vis);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            findViewById(R.id.layout_top).setPadding(0, statusBarHeight, 0, 0);
        }

        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        // Only used by loadBanner, which sizes it and adds the rendered banner view to it.
        mExpressContainer = (FrameLayout) findViewById(R.id.express_container);
        header = (CircleImageView) findViewById(R.id.img_header);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_leiji = (TextView) findViewById(R.id.txt_leiji);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        txt_tip = (TextView) findViewById(R.id.txt_tip);

        txt_content = (TextView) findViewById(R.id.txt_content);
        img_fri = (ImageView) findViewById(R.id.img_fri);
        img_pyq = (ImageView) findViewById(R.id.img_pyq);
        img_zan = (ImageView) findViewById(R.id.img_zan);
        img_next = (ImageView) findViewById(R.id.img_next);
        img_next_tip = (ImageView) findViewById(R.id.img_next_tip);
        img_share_tip = (ImageView) findViewById(R.id.img_share_tip);

        txt_info = (TextView) findViewById(R.id.txt_info);
        txt_shengyu = (TextView) findViewById(R.id.txt_shengyu);

        layout = (LinearLayout) findViewById(R.id.layout);
        layout_img = (LinearLayout) findViewById(R.id.layout_img);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);

        setListener();
    }

    private TTAdNative mTTAdNative;

    /**
     * Creates the ad loader used by loadJLVideo and loadBanner, and lets the ad SDK request the
     * permissions it needs.
     */
    private void initAdsVideosAndBanner() {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        ttAdManager.requestPermissionIfNecessary(this);
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);

        findViewById(R.id.img_next).setOnClickListener(this);
        findViewById(R.id.layout_detail).setOnClickListener(this);
        img_fri.setOnClickListener(this);
        img_pyq.setOnClickListener(this);
        img_zan.setOnClickListener(this);

        img_next_tip.setOnClickListener(this);
        img_share_tip.setOnClickListener(this);
    }

    /**
     * Puts the screen back into its locked, empty state before each request: spinner showing, back
     * key ignored, no detail or share object, and "next" hidden. This also holds when "next" loads
     * a different ad into the same screen.
     */
    private void loadData(int id) {
        mLoadStateView.setVisibility(View.VISIBLE);
        isCanBack = false;
        isDouble = false;
        detail = null;
        web = null;
        looked_money = "0";
        img_next.setVisibility(View.GONE);
        // A countdown still running for the previous ad must not unlock this one.
        if (delayAction != null) {
            delayAction.stop();
        }
        // Latitude and longitude are sent as strings when Constant.Location is set, and as empty
        // strings otherwise.
        mService.getAdsDetail(String.valueOf(id), "", "", Constant.Location != null ? String.valueOf(Constant.Location.getLatitude()) : "", Constant.Location != null ? String.valueOf(Constant.Location.getLongitude()) : "",
                new HttpCallback<AdsDetail>() {

                    @Override
                    public void success(AdsDetail result) {
                        // detail must be stored first, because fillData and getLookedMoney both
                        // read it. daojishi also runs before getLookedMoney, because daojishi is
                        // what looks up txt_time, which the money callbacks then hide.
                        detail = result;
                        mLoadStateView.setVisibility(View.GONE);
                        daojishi(result.getView_seconds());
                        fillData();
                        getLookedMoney();
                    }

                    @Override
                    public void error(Exception e) {
                        isCanBack = true;
                        // On failure the countdown is skipped so the user is never stuck, and
                        // "next" stays hidden, as there is no ad to go on from. Tapping the state
                        // view retries the same ad.
                        daojishi(0);
                        img_next.setVisibility(View.GONE);
                        img_next_tip.setVisibility(View.GONE);
                        mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                        mLoadStateView.setFullScreenListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData(ads_id);
                            }
                        });
                    }
                });
    }

    /**
     * The WeChat openid is sent only when the user is logged in with a non-empty token; otherwise
     * an empty string goes to the server.
     */
    private void getLookedMoney() {
        String openid = Constant.isLogin && !ZUtil.isNullOrEmpty(Constant.getUserToken()) ? Constant.getUserInfo().getWechat_openid() : "";
        mService.getLookedMoney(detail.getView_id(), openid, new HttpCallback<ViewMoney>() {
            @Override
            public void success(ViewMoney result) {
                looked_money = result.getMoney();
                ZUtil.setTextOfTextView(txt_tip, result.getTip());
                if (Float.parseFloat(result.getMoney()) <= 0) {// 已经看完
                    isCanBack = true;
                    txt_time.setVisibility(View.GONE);
                    findViewById(R.id.ibtn_reback).setVisibility(View.VISIBLE);
                    img_next.setVisibility(View.VISIBLE);
                    img_next_tip.setVisibility(isFirstDetail ? View.VISIBLE : View.GONE);
                } else {
                    isDouble = result.getIs_double() == 1;
                    if (isDouble) {
                        loadJLVideo();
                    }
                }
            }

            @Override
            public void error(Exception e) {
                // On failure the screen unlocks and the back button shows, but "next" stays
                // hidden.
                showToast(e.getMessage());
                isCanBack = true;
                txt_time.setVisibility(View.GONE);
                findViewById(R.id.ibtn_reback).setVisibility(View.VISIBLE);
                img_next.setVisibility(View.GONE);
            }
        });
    }

    private void fillData() {
        ((ScrollView) findViewById(R.id.scrollview)).fullScroll(ScrollView.FOCUS_UP);
        // The resize query appended to the share image URL asks the image host for a 100x100
        // fill-cropped thumbnail. web is the share payload that the two share icons in onClick
        // send.
        UMImage image = new UMImage(AdsDetailActivity.this, detail.getShare_image() + "?x-oss-process=image/resize,m_fill,h_100,w_100");
        web = new UMWeb(detail.getShare_url());
        web.setTitle(detail.getShare_title());
        web.setThumb(image);
        web.setDescription(detail.getShare_content());

        ImageUtil.setImageByGlide(this, header, detail.getUser_avatar(), 300, 300);

        ZUtil.setTextOfTextView(txt_name, detail.getUser_name());

        ZUtil.setTextOfTextView(txt_leiji, String.format(getResources().getString(R.string.sss_detail_leiji), detail.getPublish_money()));
        ZUtil.setTextOfTextView(txt_content, detail.getContent());
        ZUtil.setTextOfTextView(txt_info,
                String.format(getResources().getString(R.string.sss_detail_hongbao_info), detail.getMoney(), String.valueOf(detail.getReceive_number())));
        img_share_tip.setVisibility(isFirstDetail ? View.VISIBLE : View.GONE);
        // Clears the config flag once the share tip has been decided, so only this screen instance
        // keeps isFirstDetail true.
        mApp.getConfig().setBoolean("is_first_detail", false);

        String str = String.format(getResources().getString(R.string.sss_detail_hongbao_shengyu), detail.getLeft_money());
        Spannable spannableString = new SpannableString(str);
        // Colours the text from where left_money first appears in the formatted string up to two
        // characters before its end. The last two characters of the string therefore keep the
        // default colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), str.indexOf(detail.getLeft_money()), spannableString.length() - 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_shengyu.setText(spannableString);

        if (ZUtil.isNullOrEmpty(detail.getWeb_url())) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            ZUtil.setTextOfTextView(findViewById(R.id.txt_btn), detail.getWeb_title());
            layout_bottom.setVisibility(View.VISIBLE);
        }

        // Percentage of money left, truncated. For example, left_money "12.5" of money "50" gives
        // 100 * 12.5 / 50 = 25.
        int progressInt = (int) (100 * Float.parseFloat(detail.getLeft_money()) / Float.parseFloat(detail.getMoney()));
        progressBar.setProgress(progressInt);

        // Type 1 shows every media URL as an image, and type 2 plays only the first media URL
        // inline. Any other type hides the media area.
        if (detail.getType() == 1) {// 图片
            fillImage(detail.getMedias());
        } else if (detail.getType() == 2) {// 视频
            fillVideoInPage(detail.getMedias().get(0));
        } else {
            layout_img.setVisibility(View.GONE);
        }

        fillJiLu(detail.getPacket_list());
    }

    /**
     * Clears the media area first so a reload does not append to the previous ad's images, then
     * inflates one item per URL in list order.
     */
    private void fillImage(List<String> list) {
        layout_img.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            String imgUrl = list.get(i);
            RelativeLayout layout_item = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_detail_image, null);
            ImageView picView = (ImageView) layout_item.findViewById(R.id.image);

            ImageUtil.setImageNormal(this, picView, imgUrl);

            layout_img.addView(layout_item);
        }
    }

    /**
     * Builds one thumbnail per URL. Tapping either the image or its play icon opens
     * VideoPlayActivity with that URL under the extra "ads_video".
     */
    private void fillVideo(List<String> list) {
        layout_img.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final String imgUrl = list.get(i);
            RelativeLayout layout_item = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_detail_video, null);
            ImageView picView = (ImageView) layout_item.findViewById(R.id.image);
            ImageView img_play = (ImageView) layout_item.findViewById(R.id.img_play);

            ImageUtil.setImageNormal(this, picView, imgUrl);
            picView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AdsDetailActivity.this, VideoPlayActivity.class);
                    intent.putExtra("ads_video", imgUrl);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialog_center_enter, R.anim.do_nothing);
                }
            });
            img_play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AdsDetailActivity.this, VideoPlayActivity.class);
                    intent.putExtra("ads_video", imgUrl);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dialog_center_enter, R.anim.do_nothing);
                }
            });

            layout_img.addView(layout_item);
        }
    }

    /**
     * The video box fills the screen width minus 30dp and keeps the ratio width/height from the
     * detail. For example, on a 1080px-wide screen where dp2px(30) is 90, w is 990. A 1280x720
     * video gives a scale of about 1.778, so h = (int)(990 / 1.778) = 556.
     */
    private void fillVideoInPage(final String imgUrl) {
        layout_img.removeAllViews();
        float scale = (float) detail.getWidth() / (float) detail.getHeight();
        int w = dm.widthPixels - ZUtil.dp2px(30);
        int h = (int) (w / scale);

        RelativeLayout layout_item = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_detail_video, null);
        RelativeLayout layout = (RelativeLayout) layout_item.findViewById(R.id.layout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        layout.setLayoutParams(lp);

        Log.i("xliang_w_h", "video_w---" + detail.getWidth() + "    video_h---" + detail.getHeight());
        Log.i("xliang_w_h", "new_w---" + w + "    new_h---" + h);

        VideoView mVideoView = (VideoView) layout_item.findViewById(R.id.videoView);
        mVideoView.setVideoURI(Uri.parse(imgUrl));

        // The controller is attached but set to GONE, so no playback controls appear over the
        // inline video.
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(mVideoView);
        mediaController.setVisibility(View.GONE);
        mVideoView.setMediaController(mediaController);

        mVideoView.requestFocus();

        mVideoView.start();
        // loop the video
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVideoView.start();
            }
        });

        layout_img.addView(layout_item);
    }

    /**
     * Adds one row per entry in the packet list, after clearing any rows from the previous ad.
     */
    private void fillJiLu(List<AdsDetail.PacketListBean> list) {
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            AdsDetail.PacketListBean mItem = list.get(i);
            RelativeLayout layout_item = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_list_detail_hb, null);

            CircleImageView picture = (CircleImageView) layout_item.findViewById(R.id.img_header);
            TextView txt_name = (TextView) layout_item.findViewById(R.id.txt_name);
            TextView txt_info = (TextView) layout_item.findViewById(R.id.txt_info);
            TextView txt_money = (TextView) layout_item.findViewById(R.id.txt_money);

            ImageUtil.setImageByGlide(this, picture, mItem.getUser_avatar(), 300, 300);

            ZUtil.setTextOfTextView(txt_name, mItem.getUser_name());
            ZUtil.setTextOfTextView(txt_info, mItem.getAchieve_time());
            // The money text is the achieve type text followed by the formatted amount. Only the
            // leading type text, which is achieve_type_text.length() characters long, is turned
            // gray and set to 12sp; the amount keeps the TextView's style.
            String str = mItem.getAchieve_type_text() + String.format(getResources().getString(R.string.sss_danwei_yuan), mItem.getMoney());
            Spannable spannableString = new SpannableString(str);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_gray_dark1)), 0, mItem.getAchieve_type_text().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, mItem.getAchieve_type_text().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_money.setText(spannableString);

            layout.addView(layout_item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button is hidden while the timer runs, so it can only be tapped once the screen
            // is unlocked.
            case R.id.ibtn_reback:
                doLookEnd();
                break;

            case R.id.img_next:
                // A next id of 0 means no further ad. Otherwise the tip flag is cleared in the
                // field and in config, and the next ad loads into this same screen.
                if (detail.getNext_ads_id() != 0) {
                    isFirstDetail = false;
                    mApp.getConfig().setBoolean("is_first_detail", false);
                    loadData(detail.getNext_ads_id());
                } else {
                    showToast(getResources().getString(R.string.tip_no_detail));
                }
                break;
            case R.id.img_fri:
                // Sharing needs both the login flag and a non-empty token, and then sends the web
                // object built by fillData, together with the ad's share code.
                if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    showMessageDialog(getResources().getString(R.string.tip_logined_todo));
                } else {
                    UMengShareWXUtil.doShareWxWeb(this, SHARE_MEDIA.WEIXIN, web, detail.getShare_code());
                }
                break;

            case R.id.img_next_tip:
                img_next_tip.setVisibility(View.GONE);
                mApp.getConfig().setBoolean("is_first_detail", false);
                break;
            case R.id.img_zan:
                if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    showMessageDialog(getResources().getString(R.string.tip_logined_todo));
                } else {
                    // Disabled while the like request is pending, so repeated taps cannot send
                    // duplicate likes. Both the success and error paths enable it again.
                    img_zan.setClickable(false);
                    mService.addDetailZan(String.valueOf(detail.getId()), new HttpCallback<EntityString>() {
                        @Override
                        public void success(EntityString result) {
                            img_zan.setClickable(true);
                            showToast(getResources().getString(R.string.tip_zan_success));
                        }

                        @Override
                        public void error(Exception e) {
                            img_zan.setClickable(true);
                            showToast(e.getMessage());
                        }
                    });
                }
                break;
            case R.id.img_share_tip:
                img_share_tip.setVisibility(View.GONE);
                mApp.getConfig().setBoolean("is_first_detail", false);
                break;
            case R.id.img_pyq:
                if (!Constant.isLogin || ZUtil.isNullOrEmpty(Constant.getUserToken())) {
                    showMessageDialog(getResources().getString(R.string.tip_logined_todo));
                } else {
                    UMengShareWXUtil.doShareWxWeb(this, SHARE_MEDIA.WEIXIN_CIRCLE, web, detail.getShare_code());
                }
                break;
            // Asks for confirmation first, then opens web_url with ACTION_VIEW in whatever app
            // handles it. Cancel only dismisses the dialog.
            case R.id.layout_detail: {
                MyAlertDialog dialog = new MyAlertDialog(this);
                dialog.builder();
                dialog.setTitle(getResources().getString(R.string.tip_title));
                dialog.setMsg(getResources().getString(R.string.tip_to_out_seach));
                dialog.setPositiveButton(getResources().getString(R.string.sure), v1 -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(detail.getWeb_url());
                    intent.setData(content_url);
                    startActivity(intent);
                });
                dialog.setNegativeButton(getResources().getString(R.string.cancel), v1 -> {
                    dialog.dismiss();
                });
                dialog.show();
            }
            break;
        }
    }

    /**
     * Only a positive amount opens the dialog. isDouble lets the dialog offer more ads, and
     * choosing that plays the preloaded reward video.
     */
    private void showLoodedMoneyDialog(String money) {
        if (Float.parseFloat(money) > 0) {
            LookedMoneyDialog dialog = new LookedMoneyDialog(this, money, isDouble, R.style.dialog_center, new LookedMoneyDialog.onLookMoreListener() {
                @Override
                public void onShowMoreAds() {
                    showJLVideo();
                }
            });
            dialog.show();
        }
    }

    /**
     * Kept in a field so loadData can stop a timer still running for the previous ad.
     */
    private DelayAction delayAction;

    /**
     * txt_time is looked up here rather than in initView, so this method must run before anything
     * else that uses txt_time.
     */
    private void daojishi(final int sss) {
        txt_time = (TextView) findViewById(R.id.txt_time);
        // An already unlocked screen, or a view time of zero or less, skips the timer and shows
        // the back button and "next" at once.
        if (isCanBack || sss <= 0) {
            isCanBack = true;
            txt_time.setVisibility(View.GONE);
            findViewById(R.id.ibtn_reback).setVisibility(View.VISIBLE);
            img_next.setVisibility(View.VISIBLE);
            img_next_tip.setVisibility(isFirstDetail ? View.VISIBLE : View.GONE);
            return;
        }

        delayAction = new DelayAction(this, sss);
        delayAction.setOnTimeListener(new DelayAction.OnTimeListener() {
            @Override
            public void onStart() {
                txt_time.setVisibility(View.VISIBLE);
                findViewById(R.id.ibtn_reback).setVisibility(View.GONE);
                img_next.setVisibility(View.GONE);
            }

            @Override
            public void onTime(int mSecond) {
                // Shows the seconds remaining. For example, with sss = 15, mSecond = 3 displays
                // "12".
                txt_time.setText(String.format("%s", sss - mSecond));
                txt_time.setTextColor(getResources().getColor(R.color.txt_gray_dark1));
            }

            // When time is up, the screen unlocks and the money dialog opens with whatever amount
            // getLookedMoney has stored by then.
            @Override
            public void onStop() {
                isCanBack = true;
                txt_time.setVisibility(View.GONE);
                findViewById(R.id.ibtn_reback).setVisibility(View.VISIBLE);
                img_next.setVisibility(View.VISIBLE);
                img_next_tip.setVisibility(isFirstDetail ? View.VISIBLE : View.GONE);
                showLoodedMoneyDialog(looked_money);
            }
        });
        delayAction.start();
    }

    /**
     * Clears the tip flag, leaves the screen, then reports the end of the view when a non-empty
     * view_id exists. The null callback means the reply is not handled.
     */
    private void doLookEnd() {
        mApp.getConfig().setBoolean("is_first_detail", false);
        goback();
        if (detail != null && !ZUtil.isNullOrEmpty(detail.getView_id())) {
            mService.getLoodDetailEnd(detail.getView_id(), null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // While the screen is locked, the back key returns false without calling super.
        if (keyCoder == KeyEvent.KEYCODE_BACK && isCanBack) {
            doLookEnd();
            return true;
        }
        return false;
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        if (event.what == EventType.LOGIN) {
        }
    }

    /**
     * Holds the preloaded reward ad. showJLVideo clears it after showing, so each loaded ad plays
     * at most once, and another one needs a new loadJLVideo call.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private void loadJLVideo() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setUserID(Constant.getUserId())
                .setOrientation(1)
                .build();

        // A load error only logs and shows the SDK's message as a toast; no money is requested
        // then.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("xliang_video", "onError: " + code + ", " + message);
                Log.e("xliang_video", "onError: SdkVersion ---" + TTAdSdk.getAdManager().getSDKVersion());
                showToast(message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("xliang_video", "onRewardVideoCached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("xliang_video", "onRewardVideoAdLoad");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    // Watching the video to the end asks the server to double this view's money.
                    // Success is only logged, and an error is shown as a toast.
                    @Override
                    public void onVideoComplete() {
                        mService.getDoubleHongbao(detail.getView_id(), new HttpCallback<EntityString>() {
                            @Override
                            public void success(EntityString result) {
                                Log.i("xliang_video", "success");
                            }

                            @Override
                            public void error(Exception e) {
                                showToast(e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("xliang_video", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("xliang_video", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("xliang_video", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("xliang_video", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("xliang_video", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no reward ad has loaded yet, or when the loaded one has already been
     * shown.
     */
    private void showJLVideo() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mttRewardVideoAd = null;
        }
    }

    private FrameLayout mExpressContainer;
    private TTNativeExpressAd mTTAd;

    /**
     * Sizes the container to the full screen width at a 600:260 ratio with a 10dp top margin. For
     * example, a 1080px width gives a height of 1080 * 260 / 600 = 468.
     */
    private void loadBanner() {
        int w = dm.widthPixels;
        int h = w * 260 / 600;// 600*260
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.setMargins(0, ZUtil.dp2px(10), 0, 0);
        mExpressContainer.setLayoutParams(lp);

        AdSlot adSlot =
                new AdSlot.Builder().setCodeId("YOUR_BANNER_CODE_ID").setSupportDeepLink(true).setAdCount(2)
                        .setExpressViewAcceptedSize(600, 260)
                        .build();

        // Up to two ads are requested, but only the first is kept in mTTAd and rendered. An empty
        // result leaves the container unchanged.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("xliang_banner", "load error : " + code + ", " + message);
                mExpressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("xliang_banner", "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("xliang_banner", "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("xliang_banner", msg + " code:" + code);
            }

            // The container is made visible and receives the ad view only after rendering
            // succeeds.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("xliang_banner", "渲染成功");
                mExpressContainer.setVisibility(View.VISIBLE);
                mExpressContainer.addView(view);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the inline video on each resume so playback starts again after returning from
        // another screen. On the first resume, detail is still null because the request is
        // asynchronous, so the video is not built twice.
        if (detail != null && detail.getType() == 2) {
            fillVideoInPage(detail.getMedias().get(0));
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner ad only if one was loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
