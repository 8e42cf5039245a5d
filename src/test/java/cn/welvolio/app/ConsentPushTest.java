/*
 * Drives SplashActivity through Robolectric to check the consent dialog (XieYiDialog) and the
 * push-notification path. The first test expects the dialog on launch. Declining shows a toast and
 * leaves the dialog open, a link in the rules text opens WapActivity with the privacy policy, and
 * agreeing moves on to MainActivity. A second splash then goes straight to MainActivity without a
 * new dialog. The second test first sets "is_first_xieyi" to false, then passes a UMessage to the
 * notification click handler. It expects the app to open through SplashActivity, reach
 * MainActivity, and clear the stored message.
 */
package cn.welvolio.app;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.welvolio.app.activity.MainActivity;
import cn.welvolio.app.activity.SplashActivity;
import cn.welvolio.app.activity.WapActivity;
import cn.welvolio.app.dialog.XieYiDialog;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.UMengPushUtil;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentPushTest {

    @Test
    public void consentShowsOnFirstStartOnly() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof XieYiDialog);
        // While the dialog is open, the splash must not start any activity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.txt_cancel).performClick();
        assertEquals("同意之后才会有惊喜哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        TextView rules = dialog.findViewById(R.id.txt_rules);
        ClickableSpan[] links = ((Spanned) rules.getText()).getSpans(0, rules.length(), ClickableSpan.class);
        // The second clickable span in the rules text is the one that opens the privacy policy.
        links[1].onClick(rules);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(WapActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(ServiceUrl.WEB_XIYI_ZHENGCE_GUIFAN, agreement.getStringExtra("url"));
        assertEquals("隐私政策", agreement.getStringExtra("title"));

        dialog.findViewById(R.id.txt_agree).performClick();
        // Runs tasks queued on the main looper, so a posted start of MainActivity has happened
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The second splash shows no new dialog, so the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void clickedNotificationOpensMainThroughSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Constant.mApp.getConfig().setBoolean("is_first_xieyi", false);
        // The custom field is itself a JSON string holding type "1", which is why its quotes are
        // escaped twice.
        UMessage msg = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"custom\":\"{\\\"type\\\":\\\"1\\\"}\"}}"));
        UMengPushUtil.notificationClickHandler.dealWithCustomAction(app, msg);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must be exactly NEW_TASK, with no other bits set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        // The splash consumes the pending push message once it has routed to MainActivity.
        assertNull(UMengPushUtil.mUMessage);
    }
}
