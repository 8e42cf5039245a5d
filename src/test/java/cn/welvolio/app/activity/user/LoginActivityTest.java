/*
 * Tests cover the login screen's three ways in: one-key phone login, WeChat login, and the
 * separate test-account screen. System properties set before a click give the one-key phone number
 * and the WeChat union id and gender used by the login; reset() clears them so no test sees
 * another's values. listen() sets state().isOpen and registers a Logins counter before each test.
 * After any successful login, assertKept checks that the user cache, Constant and the config keys
 * agree and that LOGIN was posted.
 */
package cn.welvolio.app.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.welvolio.app.R;
import cn.welvolio.app.cache.UserInfoCache;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.utils.SharedPreferencesHelper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
public class LoginActivityTest {

    /** Counts the LOGIN events the screens hear. */
    public static class Logins {
        /**
         * Number of LOGIN events heard while registered; other event types add zero.
         */
        public int count;

        public void onEvent(BaseEvent event) {
            count += event.what == EventType.LOGIN ? 1 : 0;
        }
    }

    /**
     * JUnit makes a new test instance per test method, so each test starts with a count of zero.
     */
    private final Logins logins = new Logins();

    @Before
    public void listen() {
        state().isOpen = 1;
        EventBus.getDefault().register(logins);
    }

    @After
    public void reset() {
        // Unregistering stops this instance's counter from hearing events posted by later tests.
        EventBus.getDefault().unregister(logins);
        System.clearProperty("welvolio.onekey.phone");
        System.clearProperty("welvolio.wechat.unionid");
        System.clearProperty("welvolio.wechat.gender");
    }

    /**
     * A successful login finishes the screen, so waiting on isFinishing is how the test knows the
     * login completed.
     */
    private LoginActivity clickLogin(int id) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(id).performClick();
        until(login::isFinishing);
        return login;
    }

    /** The user is kept (cache, Constant, config keys) and the screens heard LOGIN. */
    private UserInfo assertKept(String phone) {
        // The user is read back from the persisted cache rather than from Constant, so both stores
        // are checked against each other.
        UserInfo user = new UserInfoCache(Constant.mApp).getObject();
        SharedPreferencesHelper config = Constant.mApp.getConfig();
        assertEquals(phone, user.getMobile());
        assertTrue(Constant.isLogin);
        assertEquals(user.getToken(), Constant.getUserToken());
        assertEquals(user.getToken(), config.getString("one_key_token"));
        assertTrue(config.getBoolean("auto_login"));
        assertTrue(logins.count > 0);
        return user;
    }

    @Test
    public void oneKeyLoginKeepsTheUserAndLogoutClearsIt() {
        System.setProperty("welvolio.onekey.phone", "13900000501");
        clickLogin(R.id.txt_login_byphone);
        assertKept("13900000501");

        // exit() must undo every store assertKept checked: cache null, isLogin false, an empty
        // token in Constant and in config, and auto_login false.
        Constant.mApp.getLoginManager().exit();
        assertNull(new UserInfoCache(Constant.mApp).getObject());
        assertFalse(Constant.isLogin);
        assertEquals("", Constant.getUserToken());
        assertEquals("", Constant.mApp.getConfig().getString("one_key_token"));
        assertFalse(Constant.mApp.getConfig().getBoolean("auto_login"));
    }

    @Test
    public void weChatAccountWithoutPhoneBindsOneByOneKey() {
        // The WeChat account starts without a phone; one-key login supplies one to bind, and the
        // given gender is stored on the server account as sex 2.
        System.setProperty("welvolio.wechat.unionid", "wx-i5-bind");
        System.setProperty("welvolio.wechat.gender", "女");
        System.setProperty("welvolio.onekey.phone", "13900000502");
        clickLogin(R.id.txt_wechat);
        UserInfo user = assertKept("13900000502");
        // The server account is found by the token the app kept, proving the app's user and the
        // bound account are the same.
        State.User account = state().byToken(user.getToken());
        assertEquals("wx-i5-bind", account.wechat_unionid);
        assertEquals(2, account.sex);

        // Now that the account has a phone, WeChat alone logs in (one-key would fail).
        System.setProperty("welvolio.onekey.phone", "");
        clickLogin(R.id.txt_wechat);
        // The same user_id shows the second WeChat login reused the bound account instead of
        // making a new one.
        assertEquals(user.getUser_id(), assertKept("13900000502").getUser_id());
    }

    @Test
    public void testLoginRegistersThenRefusesAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The test-login entry becomes visible asynchronously, so the click waits for it.
        until(() -> login.findViewById(R.id.txt_test).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.txt_test).performClick();
        // The intent is kept because it both starts the test screen and serves as the request
        // intent when its result is handed back.
        Intent open = shadowOf(login).getNextStartedActivity();
        LoginTestActivity test = enter(open, "pw1");
        until(test::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        // The test screen's RESULT_OK and result intent are passed to the login screen, which
        // finishes on receiving them.
        shadowOf(login).receiveResult(open, Activity.RESULT_OK, shadowOf(test).getResultIntent());
        assertTrue(login.isFinishing());
        assertKept("13900000503");

        // The same phone with a different password is refused with a toast, and the test screen
        // stays open.
        LoginTestActivity again = enter(open, "wrong");
        until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Returns right after the click without waiting, so each caller chooses what outcome to wait
     * for.
     */
    private LoginTestActivity enter(Intent open, String password) {
        LoginTestActivity test = Robolectric.buildActivity(LoginTestActivity.class, open).setup().get();
        ((EditText) test.findViewById(R.id.edt_phone)).setText("13900000503");
        ((EditText) test.findViewById(R.id.edt_password)).setText(password);
        test.findViewById(R.id.txt_login).performClick();
        return test;
    }
}
