/*
 * Opens AdsDetailActivity for ads added straight into server.State and checks the grab reward, its
 * doubling, the countdown that hides the back button, likes, shares, the next-ad button, retry
 * after a failed load, and the logged-out path. newAd builds a published ad worth 3.00 for 3
 * people, owned by state().advertiser. open starts the screen with PARAMS_ADS_ID and waits until
 * txt_tip is filled. waitSeconds advances the main looper's clock, so countdowns run without real
 * waiting. Each test then compares the screen with the balances, views, likes and share counts
 * recorded in the state.
 */
package cn.welvolio.app.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.TestSupport;
import cn.welvolio.app.dialog.LookedMoneyDialog;
import cn.welvolio.app.utils.Constant;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.State;

import static android.os.Looper.getMainLooper;
import static cn.welvolio.app.TestSupport.state;
import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsDetailActivityTest {

    /** A new ad with 3.00 for 3 people, listed last (so it has no next ad). */
    private static State.Ad newAd() {
        synchronized (state()) {
            State.Ad a = new State.Ad();
            // The id grows with the list size; for example, 12 existing ads give 90012. Ads made
            // one after another in a run therefore get different ids.
            a.id = 90000 + state().ads.size();
            a.owner = state().advertiser;
            a.type = 1;
            // Amounts are in cents: 300 shared among 3 people makes one grab worth 100, shown as
            // "1.00元".
            a.total = a.left = 300;
            a.people = 3;
            a.published = true;
            a.created = -1;
            a.web_url = state().base + "web/ad";
            state().ads.add(a);
            return a;
        }
    }

    /** Opens an ad and waits until the grab has been answered (txt_tip set). */
    private static AdsDetailActivity open(int id) {
        Intent intent = new Intent(Constant.mApp, AdsDetailActivity.class).putExtra(AdsDetailActivity.PARAMS_ADS_ID, id);
        AdsDetailActivity screen = Robolectric.buildActivity(AdsDetailActivity.class, intent).setup().get();
        until(() -> text(screen.findViewById(R.id.txt_tip)).length() > 0);
        return screen;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void waitSeconds(long seconds) {
        // idleFor moves Robolectric's main-looper clock forward and runs every task posted for
        // that span, including countdown ticks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void grabShowsTheServersMoneyOnceAndDoublingDoublesIt() {
        State.User user = state().byToken(TestSupport.login("13900000601").getToken());
        State.Ad ad = newAd();
        AdsDetailActivity screen = open(ad.id);
        // While the first view's countdown runs, the back button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ibtn_reback).getVisibility());
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        waitSeconds(ad.viewSeconds);

        LookedMoneyDialog dialog = (LookedMoneyDialog) ShadowDialog.getLatestDialog();
        // 300 cents over 3 people gives 100 cents, which is both the shown money and the credited
        // balance.
        assertEquals("1.00元", text(dialog.findViewById(R.id.txt_money)));
        assertEquals(100, user.balance);
        dialog.findViewById(R.id.txt_double).performClick();
        // Idling for the reward video's play length ends the video. The doubled reward then brings
        // the balance from 100 to 200.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TTRewardVideoAd.PLAY_MILLIS));
        until(() -> user.balance == 200);

        // The grabbed view record for this user. Leaving the screen must set its end time.
        State.View view = state().views.stream().filter(v -> v.grabbed && v.user == user).findFirst().get();
        screen.findViewById(R.id.ibtn_reback).performClick();
        assertTrue(screen.isFinishing());
        until(() -> view.end != 0);

        // Reopened, the screen shows back at once, opens no new dialog and leaves the balance at
        // 200, so each user is paid only once per ad.
        AdsDetailActivity again = open(ad.id);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ibtn_reback).getVisibility());
        waitSeconds(ad.viewSeconds);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(200, user.balance);
    }

    @Test
    public void nextFromAnAdWithNothingLeftKeepsTheNextAdLockedForItsOwnTime() {
        State.User user = state().byToken(TestSupport.login("13900000603").getToken());
        State.Ad first = newAd(), second = newAd();
        open(first.id);
        waitSeconds(first.viewSeconds);
        // opened again: nothing left, so it is open at once while its countdown still runs
        AdsDetailActivity screen = open(first.id);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ibtn_reback).getVisibility());
        waitSeconds(2);
        screen.findViewById(R.id.img_next).performClick();
        until(() -> state().views.stream().anyMatch(v -> v.ad == second && v.user == user && v.grabbed));
        // The second ad keeps its own full countdown. If viewSeconds were 10, it is still locked 8
        // seconds after moving and unlocks only after 2 more.
        waitSeconds(first.viewSeconds - 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_time).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ibtn_reback).getVisibility());
        waitSeconds(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ibtn_reback).getVisibility());
    }

    @Test
    public void likeShareLinkAndLastAd() {
        State.User user = state().byToken(TestSupport.login("13900000602").getToken());
        State.Ad ad = newAd();
        AdsDetailActivity screen = open(ad.id);
        waitSeconds(ad.viewSeconds);

        screen.findViewById(R.id.img_zan).performClick();
        until(() -> screen.getString(R.string.tip_zan_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ad.likes.contains(user.id));
        screen.findViewById(R.id.img_fri).performClick();
        until(() -> ad.shareCount == 1);

        // An ad from newAd is listed last, so next has nothing to open and shows tip_no_detail.
        screen.findViewById(R.id.img_next).performClick();
        assertEquals(screen.getString(R.string.tip_no_detail), ShadowToast.getTextOfLatestToast());

        // The detail row opens a confirm dialog. Its positive button starts ACTION_VIEW on the
        // ad's web_url.
        screen.findViewById(R.id.layout_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(ad.web_url, link.getDataString());
    }

    @Test
    public void failedAdOffersNoNextAndTappingTheTextRetries() {
        State.Ad ad = newAd();
        // An unpublished ad makes the load fail, so the empty-state text is filled and next stays
        // hidden.
        ad.published = false;
        Intent intent = new Intent(Constant.mApp, AdsDetailActivity.class).putExtra(AdsDetailActivity.PARAMS_ADS_ID, ad.id);
        AdsDetailActivity screen = Robolectric.buildActivity(AdsDetailActivity.class, intent).setup().get();
        until(() -> text(screen.findViewById(R.id.state_data_null_tv)).length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.img_next).getVisibility());

        ad.published = true;
        // Tapping the load-state view sends the request again. Now that the ad is published,
        // txt_tip fills and the load-state view hides.
        screen.findViewById(R.id.load_state_view).performClick();
        until(() -> text(screen.findViewById(R.id.txt_tip)).length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.load_state_view).getVisibility());
    }

    @Test
    public void loggedOutLikeAsksToLogInAndNextOpensTheNextAd() {
        // Logged out, a like only brings up the login prompt and img_zan stays clickable. Next
        // from ad 4 shows ad 3's content.
        AdsDetailActivity screen = open(4);
        screen.findViewById(R.id.img_zan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.tip_logined_todo), text(dialog.findViewById(R.id.txt_msg)));
        assertTrue(screen.findViewById(R.id.img_zan).isClickable());

        screen.findViewById(R.id.img_next).performClick();
        until(() -> state().ad(3).content.equals(text(screen.findViewById(R.id.txt_content))));
    }
}
