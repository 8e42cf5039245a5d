/*
 * Robolectric tests drive the settings screen and the two screens it opens: clearing the image
 * cache after a confirm dialog, logging out, the about screen and feedback with two pictures. Each
 * test builds the activity through open(), clicks views by id, then checks dialogs, toasts,
 * started intents, EventBus posts and the server state reached through TestSupport.state().
 * Screens started from settings are built from the intent the settings screen recorded, so their
 * extras arrive as in the app. Network work is asynchronous, so results are awaited with until()
 * before being checked.
 */
package cn.welvolio.app.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.TestSupport;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.widget.InfoItemView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.State;

import static cn.welvolio.app.TestSupport.state;
import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Hears LOGOUT. */
    public static class Logouts {
        /**
         * Number of LOGOUT events heard while registered; every other event type adds zero.
         */
        public int count;

        /**
         * EventBus delivers each posted BaseEvent here by the onEvent method name and parameter
         * type.
         */
        public void onEvent(BaseEvent event) {
            count += event.what == EventType.LOGOUT ? 1 : 0;
        }
    }

    /**
     * setup() runs create, start and resume, so views are inflated and click listeners bound
     * before a test clicks anything.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void cacheIsClearedAfterTheConfirmDialog() throws Exception {
        // A 2048-byte file is written under cacheDir/img before the screen opens, so the size
        // computed on creation is not "0B"; opening first would make the assertion below fail.
        File dir = new File(Constant.mApp.getCacheDir(), "img");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        SettingActivity screen = open();
        InfoItemView size = screen.findViewById(R.id.info_huancun);
        assertFalse("0B".equals(size.getValue().toString()));

        // The row click only shows a confirm dialog; clicking its positive button clears the
        // cache, after which the whole cache directory must be empty, not just img, and the row
        // must read "0B".
        size.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(0, Constant.mApp.getCacheDir().list().length);
        assertEquals("0B", size.getValue().toString());
        assertEquals(screen.getString(R.string.tip_clear_huancun_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheUserAndPostsLogout() {
        // A logged-in user is needed so logout has a user, a token and a visible logout entry to
        // work on.
        TestSupport.login("13900000902");
        Logouts logouts = new Logouts();
        // Registered before the click and unregistered right after it, so only events posted
        // during the click are counted.
        EventBus.getDefault().register(logouts);
        SettingActivity screen = open();
        screen.findViewById(R.id.txt_logout).performClick();
        EventBus.getDefault().unregister(logouts);

        assertTrue(logouts.count > 0);
        assertFalse(Constant.isLogin);
        assertNull(Constant.getUserInfo());
        assertTrue(screen.isFinishing());
        // A screen opened after logout hides the logout entry because nobody is logged in.
        assertEquals(View.GONE, open().findViewById(R.id.txt_logout).getVisibility());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        SettingActivity screen = open();
        screen.findViewById(R.id.info_about).performClick();
        // The intent the about row started is passed to the new AboutUsActivity so it receives
        // whatever extras the settings screen put in.
        Intent about = shadowOf(screen).getNextStartedActivity();
        AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals(us.getString(R.string.app_name), ((TextView) us.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) us.findViewById(R.id.txt_version)).getText().toString());
        us.findViewById(R.id.ibtn_reback).performClick();
        assertTrue(us.isFinishing());
    }

    @Test
    public void feedbackWithTwoPicturesIsStoredWithTheirUrls() throws Exception {
        String token = TestSupport.login("13900000903").getToken();
        SettingActivity setting = open();
        setting.findViewById(R.id.info_fankui).performClick();
        FanKuiActivity screen = Robolectric.buildActivity(FanKuiActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        // Committing with no text and no pictures only shows tip_wrong_infomation and sends
        // nothing.
        screen.findViewById(R.id.txt_commit).performClick();
        assertEquals(screen.getString(R.string.tip_wrong_infomation), ShadowToast.getTextOfLatestToast());

        // Permissions are granted first; tapping the first grid cell then starts a picker for a
        // result.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((GridView) screen.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker result carries one.png as its data and a ClipData whose items are one.png and
        // two.png, as a multi-select pick would; the stored feedback must end with two images.
        Intent two = TestSupport.pickedPng(screen, "one.png");
        ClipData clip = ClipData.newRawUri("", two.getData());
        clip.addItem(new ClipData.Item(TestSupport.pickedPng(screen, "two.png").getData()));
        two.setClipData(clip);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, two);

        ((EditText) screen.findViewById(R.id.edt_info)).setText("希望增加夜间模式");
        // The count before committing is the index where the new feedback entry will appear.
        int before = state().feedback.size();
        // the upload is refused (the server no longer knows the token): the dialog closes with a tip
        State.User user = state().byToken(token);
        user.token = "";
        screen.findViewById(R.id.txt_commit).performClick();
        until(() -> ShadowToast.showedToast(screen.getString(R.string.tip_upload_fail)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The token must be restored before the next commit, or it would be refused the same way.
        user.token = token;

        screen.findViewById(R.id.txt_commit).performClick();
        until(() -> state().feedback.size() > before);
        State.Feedback stored = state().feedback.get(before);
        assertEquals("希望增加夜间模式", stored.text);
        assertEquals(2, stored.imgs.size());
        for (String url : stored.imgs) {
            // Each stored URL must serve a JPEG even though PNG files were picked.
            TestSupport.assertServedJpeg(url);
        }
        // The success dialog appears after the upload finishes, so the test waits for its message
        // view before reading it.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        assertEquals(screen.getString(R.string.tip_fankui_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
    }
}
