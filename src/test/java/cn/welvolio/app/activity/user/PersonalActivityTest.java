/*
 * A test edits every profile field (nickname, sex wheel, birthday, avatar) and saves three times.
 * The first save has its upload refused, the second uploads but has the profile refused, and the
 * third succeeds. Between attempts the server user's token and id are changed and restored.
 * Afterwards the server user and Constant's user info must both hold the new values. A reopened
 * screen saved with no changes only shows a tip.
 */
package cn.welvolio.app.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.welvolio.app.R;
import cn.welvolio.app.TestSupport;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

import static cn.welvolio.app.TestSupport.state;
import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    @Test
    public void newProfileIsStoredByTheServerAndKept() throws Exception {
        UserInfo login = TestSupport.login("13900000901");
        PersonalActivity screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.info_nickname).findViewById(R.id.et_value)).setText("小红");
        screen.findViewById(R.id.info_sex).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel1)).setCurrentItem(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        screen.findViewById(R.id.info_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 4 is May and the stored birthday is
        // "1990-05-20".
        date.updateDate(1990, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running pending main-thread work lets the date callback take effect before the avatar is
        // picked.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickAvatar(screen, "face.png");
        State.User user = state().byToken(login.getToken());
        // The object count before saving lets the test check that exactly two uploads were stored:
        // face.png on the refused-profile attempt and face2.png on the successful one.
        int objects = state().ossObjects.size();

        // the upload is refused (the server no longer knows the token): the dialog closes with a tip
        user.token = "";
        screen.findViewById(R.id.txt_save).performClick();
        // The lambda needs an effectively final reference because screen is reassigned when the
        // screen is reopened.
        PersonalActivity first = screen;
        until(() -> ShadowToast.showedToast(first.getString(R.string.tip_upload_fail)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        user.token = login.getToken();

        // the upload goes through but the profile is refused; a newly picked face is uploaded again
        user.id = -user.id;
        screen.findViewById(R.id.txt_save).performClick();
        until(() -> ShadowToast.showedToast("只能修改自己的资料"));
        user.id = -user.id;
        pickAvatar(screen, "face2.png");
        screen.findViewById(R.id.txt_save).performClick();
        // The server user's avatar_url stays empty until the successful save, so a non-empty value
        // marks completion.
        until(() -> !user.avatar_url.isEmpty());
        assertEquals(objects + 2, state().ossObjects.size());
        assertEquals("小红", user.name);
        assertEquals(2, user.sex);
        assertEquals("1990-05-20", user.birthday);
        TestSupport.assertServedJpeg(user.avatar_url);
        // Constant's user info is updated after the server answers, so it gets its own wait.
        until(() -> Constant.getUserInfo().getAvatar_url().equals(user.avatar_url));
        assertEquals("小红", Constant.getUserInfo().getName());
        assertEquals(2, Constant.getUserInfo().getSex());
        assertEquals("1990-05-20", Constant.getUserInfo().getBirthday());
        assertEquals(screen.getString(R.string.tip_change_info_suc), ShadowToast.getTextOfLatestToast());

        // 重新打开，没有修改就保存：不发请求
        ShadowDialog.reset();
        screen = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        screen.findViewById(R.id.txt_save).performClick();
        assertEquals(screen.getString(R.string.tip_no_change_info), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Clicks the header, checks that a GET_CONTENT picker was started for a result, and answers it
     * with the named PNG.
     */
    private static void pickAvatar(PersonalActivity screen, String name) throws Exception {
        screen.findViewById(R.id.img_header).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, TestSupport.pickedPng(screen, name));
    }
}
