/*
 * Connects the app to UMeng push through one static PushAgent stored by initPushAgent. The enable,
 * disable, alias and tag methods do nothing while that agent is null. initPushAgent registers the
 * device and installs two static handlers. A notification tap goes through openNotification when
 * the app has a task; otherwise it starts SplashActivity and stores the message in mUMessage. A
 * custom message is shown as a toast on the main thread. addMessageToIntent copies a message's
 * extra map into an Intent.
 */
package cn.welvolio.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.welvolio.app.activity.MainActivity;
import cn.welvolio.app.activity.SplashActivity;
import cn.welvolio.app.dialog.DialogFactory;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 友盟推送工具类
 */
public class UMengPushUtil {
    public static final String FROM_PUSH_ACTIVIY_MESAAGER = "10";
    /*** 默认为手机号类型 */
    public static final String ALIAS_TYPE_MOBILE = "MOBILE";

    /**
     * Set only by initPushAgent and null until then.
     */
    private static PushAgent mPushAgent;
    /*** 最近一次添加的别名 */
    public static String oldAlias;
    /*** 启动时接收推送的通知栏消息信息 */
    public static UMessage mUMessage;

    /**
     * 通知点击处理
     */
    public static UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
            Loger.println(msg.custom);
            // Chooses between routing inside the running app and a fresh start through
            // SplashActivity.
            if (isRunning(context))//后台运行
                openNotification(context, msg);
            else {
                Intent mIntent = new Intent(context, SplashActivity.class);
                // NEW_TASK is required because the Context given to this handler need not be an
                // Activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Stored statically before SplashActivity starts; openNotification sets it back to
                // null once it has launched MainActivity.
                mUMessage = msg;
                context.startActivity(mIntent);
            }
        }
    };
    /**
     * 消息处理函数
     */
    public static UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            // Posting to the main looper lets the toast show even when this callback runs off the
            // UI thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
                    DialogFactory.showToast(context, msg.custom);
                }
            });

        }
    };

    /**
     * 把友盟的信息加入intent
     */
    public static Intent addMessageToIntent(Intent intent, UMessage msg) {
        if (intent == null) {
            return intent;
        }
        if (msg == null) {
            return intent;
        }
        // e.g. extra {" id ": " 7 "} becomes the Intent extra "id" = "7".
        Map<String, String> extra = msg.extra;
        if (extra == null) {
            return intent;
        }
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            String key = entry.getKey().trim();
            String value = entry.getValue().trim();
            if (key != null) {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /**
     * 初始化推送
     */
    public static void initPushAgent(PushAgent pushAgent) {
        mPushAgent = pushAgent;
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("xliang", "UMeng token:" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("xliang", String.format("UMeng token failure:%s;%s", s, s1));
            }
        });
        mPushAgent.setDisplayNotificationNumber(5);
        // 设置消息点击处理
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // Both handlers are static fields, so every agent set up here shares the same tap and
        // message behaviour.
        mPushAgent.setMessageHandler(messageHandler);
    }

    /**
     * 启用推送
     */
    public static void enable() {
        if (mPushAgent != null) {
            // The callbacks are empty, so the result of enabling is not reported anywhere.
            mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
        }
    }

    /**
     * 禁用推送
     */
    public static void disable() {
        if (mPushAgent != null) {
            mPushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(String s, String s1) {
                }
            });
        }
    }

    /**
     * 增加别名
     */
    public static void addAlias(String alias, String aliasType) {
        // A null or empty alias sends no request and leaves oldAlias unchanged.
        if (mPushAgent == null || TextUtils.isEmpty(alias)) {
            return;
        }
        mPushAgent.addAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String s) {
                Log.i("xliang", String.format("UMeng token addAlias:isSuccess:%s;message:%s", isSuccess, s));
            }
        });

        oldAlias = alias;
    }

    /**
     * 删除别名
     */
    public static void removeAlias(String alias, String aliasType) {
        if (mPushAgent == null || TextUtils.isEmpty(alias)) {
            return;
        }
        // Unlike addAlias, this does not touch oldAlias.
        mPushAgent.deleteAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String s) {
                Log.i("xliang", String.format("UMeng token removeAlias:isSuccess:%s;message:%s", isSuccess, s));
            }
        });
    }

    /**
     * 添加标签
     */
    public static void addTag(String... tags) {
        if (mPushAgent != null) {
            // Tags are passed as varargs; the callback prints the success flag and the result JSON
            // to both stdout and logcat.
            mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {

                @Override
                public void onMessage(boolean b, ITagManager.Result result) {
                    System.out.println(String.format("UMeng token addTag:isSuccess:%s;result:%s", b, result.jsonString));
                    Log.i("xliang", String.format("UMeng token addTag:isSuccess:%s;result:%s", b, result.jsonString));
                }
            }, tags);
        }
    }

    /**
     * 删除标签
     */
    public static void deleteTag(String... tags) {
        if (mPushAgent != null) {
            mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean b, ITagManager.Result result) {
                    System.out.println(String.format("UMeng token deleteTag:isSuccess:%s;result:%s", b, result.jsonString));
                    Log.i("xliang", String.format("UMeng token deleteTag:isSuccess:%s;result:%s", b, result.jsonString));
                }
            }, tags);
        }
    }

    /**
     * 判断应用是否在运行
     */
    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks. The app counts as running if its package is the top or
        // base activity of any task, and the loop stops at the first match.
        List<ActivityManager.RunningTaskInfo> lists = manager.getRunningTasks(100);
        boolean isAppRunning = false;
        String MY_PKG_NAME = context.getPackageName();
        for (ActivityManager.RunningTaskInfo info : lists) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                // find it, break
                Loger.println(info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                Log.i("xliang", " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * 点击通知栏处理：友盟内离线推送，后台运行跳转
     */
    public static void openNotification(Context context, UMessage msg) {
        if (msg == null || context == null) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            // A custom payload that is not valid JSON leaves jsonObject null, so the method
            // returns without starting anything.
            jsonObject = new JSONObject(msg.custom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        try {
            // getString throws when "type" is missing, which skips the launch, so only payloads
            // that carry a type open MainActivity; the value itself is not used.
            jsonObject.getString("type");
            Intent intent = new Intent(context, MainActivity.class);
            // 在新任务栈中启动
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Clears any message stored by a cold-start tap now that MainActivity has been
            // started.
            if (mUMessage != null) {
                mUMessage = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
