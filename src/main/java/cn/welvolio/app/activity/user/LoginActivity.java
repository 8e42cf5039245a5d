/*
 * Drives the login screen with three routes: a carrier one-tap login through
 * PhoneNumberAuthHelper, a WeChat authorization through the Umeng share API, and a separate test
 * login that appears only when the server reports it open. onCreate registers the WeChat API,
 * wires the views and the auth helper, then starts two background lookups: the OpenInstall install
 * data, whose "code" value is sent with both the one-tap and the WeChat login requests, and the
 * test-login switch. A WeChat login that returns an account without a mobile number keeps its
 * unionid and opens the one-tap page, so the carrier token and that unionid reach loginByAli
 * together. Each successful route closes the screen with a bottom exit animation.
 */
package cn.welvolio.app.activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.activity.BaseActivity;
import cn.welvolio.app.entity.user.LoginOpen;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.service.UserService;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.ZUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;

public class LoginActivity extends BaseActivity {
    /**
     * Orientation that onResume puts back whenever the currently requested orientation differs
     * from it.
     */
    private int mOldScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Created in init(), which initView() calls, so it exists before the phone button or the
     * WeChat path can call configLoginTokenPort or getLoginToken.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * One listener takes every token result from the helper, whether the auth page was opened from
     * the phone button or after a WeChat login without a mobile number.
     */
    private TokenResultListener mTokenListener;

    /**
     * 控件声明区
     */
    private TextView txt_login_byphone;
    private TextView switchTV;

    /**
     * Result of checkEnvAvailable, used only to show a warning; the phone button is wired the same
     * way when it is false.
     */
    private boolean checkRet;
    private String token;

    // wechat数据
    private IWXAPI api;
    /**
     * Stays empty until a WeChat login returns an account without a mobile number; it then holds
     * that account's unionid, which the one-tap request sends to loginByAli.
     */
    private String wechat_unionid = "";

    /**
     * Install code from OpenInstall. It stays empty until that lookup answers with JSON holding a
     * "code" key, and it is sent as-is in both the one-tap and WeChat requests.
     */
    private String code = "";

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The app id is registered with WeChat here, before any WeChat authorization can start
        // from the button.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        // Both lookups are asynchronous, so a login that finishes before getOpenInstall answers
        // sends an empty code.
        getOpenInstall();
        getLoginTestType();
    }

    private void initView() {
        applyLightStatusBar(false);
        // From Lollipop on, the layout is drawn under a transparent status bar, so the top bar is
        // padded down by the system status bar height to keep its content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(vis);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            findViewById(R.id.layout_top).setPadding(0, statusBarHeight, 0, 0);
        }
        txt_login_byphone = findViewById(R.id.txt_login_byphone);
        findViewById(R.id.ibtn_reback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.goback();
                LoginActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
            }
        });
        // Umeng is told to run authorization before fetching the user profile; the resulting map
        // goes to authListener.onComplete and then to loginByWechat.
        findViewById(R.id.txt_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启设置
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(LoginActivity.this).setShareConfig(config);
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        init();
    }
    /**
     * Asks the server whether test login is open. Only when is_open equals 1 is the test entry
     * made visible; it opens LoginTestActivity with request code 9999, which onActivityResult
     * handles. An error leaves the layout unchanged.
     */
    private void getLoginTestType(){
        new UserService(this).getLoginType(new HttpCallback<LoginOpen>() {
            @Override
            public void success(LoginOpen result) {
                if (result.getIs_open()==1){
                    findViewById(R.id.txt_test).setVisibility(View.VISIBLE);
                    findViewById(R.id.txt_test).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(LoginActivity.this, LoginTestActivity.class), 9999);
                        }
                    });
                }
            }

            @Override
            public void error(Exception e) {

            }
        });

    }
    /**
     * Builds the token listener and creates the auth helper with it. It then checks whether the
     * carrier network allows one-tap login, hooks the phone button and starts a number pre-fetch
     * with a 5000 ms timeout so the auth page can open faster.
     */
    private void init() {
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                // Results are handled on the UI thread, because the handler closes the SDK's page
                // and starts a request whose callbacks touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("xxxxxx", "onTokenSuccess");
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A result that fails to parse, or whose code is 600001, is ignored. Any
                        // other result is taken as holding a token: the auth page is closed and
                        // the token goes to the server together with wechat_unionid and code.
                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            token = tokenRet.getToken();
                            mAlicomAuthHelper.quitLoginPage();
                            //获取到token开始请求登录
                            mApp.getLoginManager().loginByAli(token, wechat_unionid, code, new HttpCallback<UserInfo>() {
                                @Override
                                public void success(UserInfo result) {
                                    mApp.getLoginManager().setUserInfo(result);
                                    LoginActivity.this.goback();
                                    LoginActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
                                }

                                @Override
                                public void error(Exception e) {
                                    showToast(e.getMessage());
                                }
                            });

                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                Log.e("xxxxxx", "onTokenFailed:" + ret);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // On failure only the page's loading indicator is hidden; the auth page
                        // itself is not closed here.
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });
            }
        };
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);

        // The SDK key from Constant is set before the environment check and before any token call.
        mAlicomAuthHelper.setAuthSDKInfo(Constant.ALI_ONE_KEY_LOGIN);
        mAlicomAuthHelper.setDebugMode(true);
        checkRet = mAlicomAuthHelper.checkEnvAvailable();
        mAlicomAuthHelper.setAuthListener(mTokenListener);
        if (!checkRet) {
            showToast("当前网络不支持，请检测蜂窝网络后重试");
        }
        mAlicomAuthHelper.setLoggerEnable(true);
        mAlicomAuthHelper.setDebugMode(true);
        txt_login_byphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the auth page with the plain login button text, then requests a token
                // with a 5000 ms timeout; the result arrives at mTokenListener.
                configLoginTokenPort(false);
                mAlicomAuthHelper.getLoginToken(LoginActivity.this, 5000);
            }
        });
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                Log.e("authSDK", "OnUIControlClick:code=" + code + ", jsonObj=" + (jsonObj == null ? "" : jsonObj.toJSONString()));
            }
        });

        /**
         * 取号接口 调用加速
         */
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(final String vendor) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onTokenFailed(final String vendor, final String ret) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    private void initDynamicView() {
    }

    /**
     * Receives the Umeng result for WeChat. Only onComplete continues the login; errors and
     * cancels just show a toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.i("xliang_wechat", "onComplete");
            //单独定义 的登录
            loginByWechat(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("取消了");
        }
    };


    /**
     * description: 通过微信授权/登录
     */
    private void loginByWechat(Map<String, String> data) {
        // Maps the gender text to the server's code: "男" gives "1", "女" gives "2", and anything
        // else sends an empty string.
        String sex = "";
        if (data.get("gender").equals("男")) {
            sex = "1";
        } else if (data.get("gender").equals("女")) {
            sex = "2";
        }
        new UserService(this).loginByWechat(data.get("unionid"), data.get("openid"), data.get("country"),
                sex, data.get("name"), data.get("iconurl"), code, new HttpCallback<UserInfo>() {
                    @Override
                    public void success(UserInfo result) {
                        // An account without a mobile number is not yet logged in. Its unionid is
                        // kept, the one-tap page opens with the WeChat button text, and the login
                        // finishes in mTokenListener through loginByAli.
                        if (ZUtil.isNullOrEmpty(result.getMobile())) {
                            // 获取微信登录数据
                            wechat_unionid = result.getWechat_unionid();
                            Log.i("xliang_login_wx", "wechat_unionid----" +wechat_unionid);
                            //开启一键登录，使用wechat透传的unionid去请求登录
                            configLoginTokenPort(true);
                            mAlicomAuthHelper.getLoginToken(LoginActivity.this, 5000);
                        } else {
                            // With a mobile number the login is complete. The user, token, login
                            // time in milliseconds and auto-login flag are stored before the
                            // screen closes.
                            Constant.isLogin = true;
                            mApp.getLoginManager().setUserInfo(result);
                            mApp.getConfig().setString("one_key_token", result.getToken());
                            mApp.getConfig().setString("login_time", Long.toString(System.currentTimeMillis()));
                            mApp.getConfig().setBoolean("auto_login", true);
                            LoginActivity.this.goback();
                            LoginActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        showToast(e.getMessage());
                        Log.i("xliang", String.valueOf(e.getMessage()));
                    }
                });
    }


    /**
     * 配置一键登录授权页
     */
    public void configLoginTokenPort(boolean isFromWechat) {
        // Removes any custom views registered earlier so each call starts from none, then builds
        // the auth page config; isFromWechat changes only the login button text.
        initDynamicView();
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        int authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // On API 26 alone the page uses BEHIND, taking the orientation of the activity beneath it
        // instead of sensor portrait.
        if (Build.VERSION.SDK_INT == 26) {
            // Android 8.0 单独设置授权页方向
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Image, background and animation arguments are resource names, not ids. When
        // setSloganText is called twice, the second call's welcome string is the one passed last,
        // and the nav bar and privacy link use colorAccent.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setStatusBarColor(Color.TRANSPARENT)
                .setLightColor(true)
                .setStatusBarHidden(true)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setNavColor(getResources().getColor(R.color.colorAccent))
                .setNavReturnImgPath("icon_back_white")
                .setNavReturnImgWidth(50)
                .setNavReturnImgHeight(50)
                .setLogoImgPath("icon_logo_yuan")
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoOffsetY(25)
                .setSloganText("")
                .setSloganText(getResources().getString(R.string.little_login_welcom))
                .setSloganTextSize(23)
                .setSloganTextColor(getResources().getColor(R.color.txt_gray_dark3))
                .setSloganOffsetY(115)
                .setLogBtnText(isFromWechat ?
                        getResources().getString(R.string.button_login_onekey_with_wechat) :
                        getResources().getString(R.string.button_login_onekey))
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(16)
                .setLogBtnHeight(45)
                .setLogBtnBackgroundPath("ripple_button_black_bg")
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnMarginLeftAndRight(40)
                .setPrivacyState(true)
                .setAppPrivacyColor(getResources().getColor(R.color.txt_gray_dark1), getResources().getColor(R.color.colorAccent))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(authPageOrientation)
                .setAuthPageActIn("bottom_enter","do_nothing")
                .setAuthPageActOut("do_nothing","bottom_exit")

                .create());
    }

    private void getOpenInstall(){
        // Reads the install parameters and parses the data as JSON to store its "code" field. Data
        // that is not JSON, or has no "code" key, throws JSONException, which is only printed, so
        // code keeps its previous value.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                //获取渠道数据
                Log.i("xliang_openinstall", "getInstall : installData = " + appData.toString());
                appData.getChannel();
                appData.getData();
                //解析绑定数据中的 code
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(appData.getData().toString());
                    code = jsonObject.getString("code");
                    Log.i("xliang_openinstall", "getInstall : code = "+ code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The back key closes the screen with the same exit animation as the back button and consumes
     * the event. Other keys return false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean ret = false;
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            this.goback();
            this.overridePendingTransition(0, R.anim.bottom_exit);
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        // Puts portrait back if anything changed the requested orientation while another screen
        // was in front.
        if (mOldScreenOrientation != getRequestedOrientation()) {
            setRequestedOrientation(mOldScreenOrientation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The auth helper is a singleton; it lets go of this screen's listener.
        mAlicomAuthHelper.setAuthListener(null);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only RESULT_OK from the test login (request 9999) closes this screen; that screen has
     * already saved the login state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9999:
                    LoginActivity.this.goback();
                    LoginActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
                    break;
            }
        }
    }

}
