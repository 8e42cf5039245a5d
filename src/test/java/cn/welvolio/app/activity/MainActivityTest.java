/*
 * Tests the main screen's four tabs against the test server: the home ad list with paging and
 * reload on publish, the records list of look and share earnings, unread message marks, the
 * profile tab and the redirects to log in. start() runs a real first launch through the splash
 * screen and its consent dialog, so each test that calls it begins with the new-user envelope
 * opened and its intent kept in envelope. Server data is changed under the state object's lock,
 * and withAds takes added ads away afterwards so counts in later tests stay right. listOf and rows
 * wait for rows that arrive asynchronously.
 */
package cn.welvolio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.TestSupport;
import cn.welvolio.app.activity.main.XinRenHongBaoActivity;
import cn.welvolio.app.activity.user.LoginActivity;
import cn.welvolio.app.entity.EntityString;
import cn.welvolio.app.entity.mian.AdsDetail;
import cn.welvolio.app.entity.mian.ViewMoney;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.Constant;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static cn.welvolio.app.TestSupport.ok;
import static cn.welvolio.app.TestSupport.state;
import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start() to the intent that opens the new-user envelope, so a test can check its
     * extras afterwards.
     */
    private Intent envelope;

    /** The main screen as the launcher opens it to a new user (who agrees to the terms); it offers the new-user envelope. */
    private MainActivity start() {
        // Touching state() loads TestSupport, whose static field starts the server, before the
        // splash screen reads its address.
        state(); // the stand-in server answers from the first request
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A new user gets the consent dialog; agreeing lets the splash screen start MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // peek does not consume the intent, so getNextStartedActivity can take it once it exists.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        envelope = shadowOf(main).getNextStartedActivity();
        assertEquals(XinRenHongBaoActivity.class.getName(), envelope.getComponent().getClassName());
        return main;
    }

    /** The list of the shown tab, once it has rows. */
    private static ListView listOf(MainActivity main, int tab) {
        main.setTab(tab);
        // Fragments are kept in tab order, so tab n is fragment n - 1, and the list lives in its
        // view.
        ListView list = main.getSupportFragmentManager().getFragments().get(tab - 1).getView().findViewById(R.id.listview);
        until(() -> rows(list) > 0);
        return list;
    }

    private static int rows(ListView list) {
        // Header and footer views count in getCount, so they are subtracted; a list without an
        // adapter yet has 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new view at the position, headers included, without scrolling the
        // list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Adds published ads to the server for the test and takes them away after it. */
    private static void withAds(List<State.Ad> ads, Runnable test) {
        // The same lock the other tests take when they change server data.
        synchronized (state()) {
            state().ads.addAll(ads);
        }
        // finally removes the ads even when the test fails, so later tests see the usual ad count.
        try {
            test.run();
        } finally {
            synchronized (state()) {
                state().ads.removeAll(ads);
            }
        }
    }

    private static State.Ad ad(int id, String content, long created) {
        State.Ad a = new State.Ad();
        a.id = id;
        a.owner = state().advertiser;
        a.type = 3;
        a.content = content;
        a.published = true;
        a.created = created;
        return a;
    }

    @Test
    public void homeListsTheAdsAndLoadsMoreAtItsEnd() {
        // Counts the ads already live so the expected totals hold whatever the server starts with.
        int live = 0;
        synchronized (state()) {
            for (State.Ad a : state().ads) {
                live += a.live() ? 1 : 0;
            }
        }
        List<State.Ad> old = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            old.add(ad(9000 + i, "旧广告" + i, Long.MIN_VALUE)); // listed after every other ad
        }
        // Two pages of 10 cap shown at 20: with 4 live ads shown = min(15, 20) = 15 and oldShown =
        // 11; with 12 live, shown = 20 and oldShown = 8.
        int shown = Math.min(live + old.size(), 20), oldShown = shown - live;
        withAds(old, () -> {
            MainActivity main = start();
            ListView list = listOf(main, 1);
            assertEquals(10, rows(list));
            // Clicking the footer loads the next page.
            list.findViewById(R.id.xlistview_footer_content).performClick();
            until(() -> rows(list) == shown);
            // The old ads come last in the order they were added, so position shown (the header is
            // at 0) holds old ad oldShown - 1.
            assertEquals("旧广告" + (oldShown - 1), text(row(list, shown), R.id.txt_content));
        });
    }

    @Test
    public void homeReloadsWhenAnAdIsPublished() {
        MainActivity main = start();
        ListView list = listOf(main, 1);
        // The new ad has the current time, so after the reload it is the first row behind the
        // header.
        withAds(Collections.singletonList(ad(9100, "刚发布的广告", System.currentTimeMillis())), () -> {
            BaseEvent event = new BaseEvent();
            event.what = EventType.ADD_ADS_SUCCESS;
            // Posting ADD_ADS_SUCCESS on the default bus makes the home list load again.
            EventBus.getDefault().post(event);
            until(() -> "刚发布的广告".equals(text(row(list, 1), R.id.txt_content)));
        });
    }

    @Test
    public void recordsListLookAndShareEarningsWithTheirTotals() {
        State.Ad shop = ad(9200, "看了能领红包", System.currentTimeMillis());
        // A total of 1000 shared by 10 people is 100 per look, shown as "1.00".
        shop.total = shop.left = 1000;
        shop.people = 10;
        withAds(Collections.singletonList(shop), () -> {
            // Logged in before the service calls so the look and share earnings belong to this
            // user.
            TestSupport.login("13900000402");
            OthersService service = new OthersService(Constant.mApp);
            AdsDetail ad = ok(cb -> service.getAdsDetail("9200", "", "", "", "", cb));
            ViewMoney looked = ok(cb -> service.getLookedMoney(ad.getView_id(), "", cb));
            EntityString shared = ok(cb -> service.doShareSuccess(ad.getShare_code(), cb));
            assertEquals("1.00", looked.getMoney());
            // Started after the earnings exist, so the records tab loads them on its first
            // request.
            MainActivity main = start();
            ListView list = listOf(main, 2);
            // The list has two headers: row 1 is the summary, row 2 the first record.
            View top = row(list, 1);
            assertEquals(main.getString(R.string.little_looked_2), text(top, R.id.txt_title2));
            assertEquals("1.00", text(top, R.id.txt_value2));
            assertEquals("1.00元", text(row(list, 2), R.id.txt_shouyi));

            // The first child of R.id.layout holds the look and share tabs; child 1 switches to
            // shared earnings.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.layout)).getChildAt(0);
            tabs.getChildAt(1).performClick();
            // Waits for both the new title and fresh rows, because the list reloads for the other
            // tab.
            until(() -> text(top, R.id.txt_title2).equals(main.getString(R.string.little_shared_2)) && rows(list) > 0);
            assertEquals(shared.getMoney(), text(top, R.id.txt_value2));
            assertEquals(shared.getMoney() + "元", text(row(list, 2), R.id.txt_shouyi));

            // the pages' views are made again: the records page gets its tabs and summary back
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
                main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            }
            View records = main.getSupportFragmentManager().getFragments().get(1).getView();
            ListView again = records.findViewById(R.id.listview);
            until(() -> rows(again) > 0);
            // One tab bar and two headers after re-attaching: recreating the view adds neither
            // again.
            assertEquals(1, ((ViewGroup) records.findViewById(R.id.layout)).getChildCount());
            assertEquals(2, again.getHeaderViewsCount());
        });
    }

    @Test
    public void messagesShowUnreadTypesAndClearWhenRead() {
        TestSupport.login("13900000401");
        MainActivity main = start();
        // The point in the navigation bar marks unread messages and shows once the unread answer
        // arrives.
        View point = main.findViewById(R.id.navigation).findViewById(R.id.view_point);
        until(() -> point.getVisibility() == View.VISIBLE);
        ListView list = listOf(main, 3);
        View row = row(list, 1);
        assertEquals("系统消息", text(row, R.id.txt_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_point).getVisibility());

        // Position 1 is the first message type behind the header; its type goes out as the "typc"
        // extra, here 1.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("typc", 0));
        ListMessageActivity messages = Robolectric.buildActivity(ListMessageActivity.class, open).setup().get();
        ListView items = messages.findViewById(R.id.listview);
        until(() -> rows(items) > 0);
        assertEquals("系统消息", text(row(items, 1), R.id.txt_title));
        // Going back sets RESULT_OK, which the main screen takes as the sign to clear the unread
        // marks.
        messages.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());

        // The two screens were built separately, so the result is handed to main directly.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        until(() -> point.getVisibility() == View.GONE && row(list, 1).findViewById(R.id.view_point).getVisibility() == View.GONE);
    }

    @Test
    public void meShowsTheUsersNameAvatarAndWalletTotal() {
        UserInfo user = TestSupport.login("13900000403");
        // Profile fields are changed on the server; the second login then fetches the user again
        // so the app holds the new values.
        synchronized (state()) {
            State.User u = state().byToken(user.getToken());
            u.name = "小红";
            u.avatar_url = state().advertiser.avatar_url;
            // 123 is shown as "1.23".
            u.balance = 123;
        }
        TestSupport.login("13900000403");
        MainActivity main = start();
        main.setTab(4);
        until(() -> "1.23".equals(text(main.findViewById(R.id.layout_content), R.id.txt_money)));
        assertEquals("小红", text(main.findViewById(R.id.layout_content), R.id.txt_username));
        ImageView avatar = main.findViewById(R.id.img_header);
        // The avatar counts as loaded once its drawable comes from anything but img_default.
        until(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.img_default);
    }

    @Test
    public void aLoggedOutUserWhoPicksMeOrPublishIsSentToLogIn() {
        MainActivity main = start();
        // The envelope carries the server's new-user money.
        assertEquals(state().newUserMoney, envelope.getStringExtra(XinRenHongBaoActivity.PARAMS_MONEY));
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The selection stays on home after the logged-out tap on me.
        assertEquals(R.id.tab_home, nav.getSelectedItemId());
        main.findViewById(R.id.txt_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredLoginGoesBackToTheHomeTab() {
        UserInfo user = TestSupport.login("13900000405");
        MainActivity main = start();
        synchronized (state()) {
            // Changing the stored token makes the app's next request with the old one fail as
            // expired.
            state().byToken(user.getToken()).token = "expired";
        }
        main.setTab(4);
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        // Opening tab 4 with the stale token sends the app back to home.
        until(() -> nav.getSelectedItemId() == R.id.tab_home);
    }

    @Test
    public void loggingInAfterTheAppWasReopenedWorks() {
        // An earlier MainActivity goes through its whole lifecycle first, as when the app is
        // closed and opened again.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        start();
        TestSupport.login("13900000404");
        long end = System.currentTimeMillis() + 2000;
        // Waiting 2 seconds lets late answers, such as one that logs the user out, arrive before
        // isLogin is checked.
        until(() -> System.currentTimeMillis() > end);
        assertTrue(Constant.isLogin);
    }
}
