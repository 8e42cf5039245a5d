/*
 * Exercises the wallet, withdrawal, income leaderboard, invite and own-ads screens as a freshly
 * logged-in user. earner logs in a random 137 number and appends wallet records straight into
 * server.State, raising the balance by the same cents, so each screen has known amounts to show.
 * me maps a UserInfo back to its State.User by token. Tests open activities with Robolectric, wait
 * with until for asynchronous loads (often until the list has two header views), then compare
 * shown text, started intents and state changes. The last test first creates an order and grabs
 * through OthersService.
 */
package cn.welvolio.app.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.TestSupport;
import cn.welvolio.app.activity.WapActivity;
import cn.welvolio.app.activity.main.AdsDetailActivity;
import cn.welvolio.app.activity.setting.MDMShareActivity;
import cn.welvolio.app.entity.mian.AdsDetail;
import cn.welvolio.app.entity.mian.ViewMoney;
import cn.welvolio.app.entity.pay.PayEntity;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.utils.Constant;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import server.State;

import static cn.welvolio.app.TestSupport.ok;
import static cn.welvolio.app.TestSupport.state;
import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, withdrawal, leaderboard, invite and my red envelopes, as a logged-in user on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    private static final Random RANDOM = new Random();

    private static State.User me(UserInfo user) {
        return state().byToken(user.getToken());
    }

    /** A new logged-in user whose wallet holds these earnings (cents). */
    private static UserInfo earner(long... cents) {
        // %08d pads the random part to eight digits; for example, 42 gives "13700000042".
        UserInfo user = TestSupport.login("137" + String.format("%08d", RANDOM.nextInt(100_000_000)));
        synchronized (state()) {
            for (long c : cents) {
                State.Record r = new State.Record();
                r.user = me(user);
                r.type = 1;
                r.type_name = "浏览红包";
                r.origin = "示例商家";
                r.money = c;
                // The balance grows by exactly the record's cents, so earner(150, 250) leaves 400,
                // shown as "4.00".
                r.user.balance += c;
                state().wallet.add(r);
            }
        }
        return user;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Positions count the header views, so with two headers, 0 is the refresh header, 1 is the
     * balance header and 2 is the first record.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next one, or
     * null when none is left.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void walletShowsTheServerRecordsAndTotal() {
        UserInfo user = earner(150, 250);
        ActivityController<WalletActivity> opened = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity screen = opened.get();
        ListView list = screen.findViewById(R.id.listview);
        until(() -> list.getHeaderViewsCount() == 2);
        // rows after the refresh header and the balance header, newest first
        assertEquals("4.00", text(row(list, 1), R.id.txt_money));
        // Rows left after the headers and footers are taken away: one per record, 2 here.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Newest first: 250 was added last, so row 2 shows "2.50元".
        assertEquals("2.50元", text(row(list, 2), R.id.txt_money));
        assertEquals("浏览红包（来自示例商家）", text(row(list, 2), R.id.txt_title));

        row(list, 1).findViewById(R.id.txt_tixian).performClick();
        assertEquals(TiXianActivity.class.getName(), next(screen).getComponent().getClassName());
        screen.findViewById(R.id.txt_bang).performClick();
        assertEquals(ShouRuBangActivity.class.getName(), next(screen).getComponent().getClassName());
        screen.findViewById(R.id.txt_getmore).performClick();
        Intent guide = next(screen);
        assertEquals(WapActivity.class.getName(), guide.getComponent().getClassName());
        // The guide URL is WEB_HONGBAO_GONGLUE followed by the user's code.
        assertEquals(ServiceUrl.WEB_HONGBAO_GONGLUE + user.getCode(), guide.getStringExtra("url"));
        assertEquals(screen.getString(R.string.me_gonglue), guide.getStringExtra("title"));
        // a closed wallet takes no more refresh events
        opened.destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void withdrawingBelowTheBalanceTakesItAndRefreshesTheWallet() {
        // 2000 cents gives "20.00" once TiXianActivity's info load answers.
        UserInfo user = earner(2000);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ListView records = wallet.findViewById(R.id.listview);
        until(() -> records.getHeaderViewsCount() == 2);

        TiXianActivity screen = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        TextView money = screen.findViewById(R.id.txt_money);
        until(() -> "20.00".equals(money.getText().toString()));
        screen.findViewById(R.id.txt_guize).performClick();
        // The rules dialog shows the state's cashOutRule, read from the dialog window's view tree.
        assertEquals(state().cashOutRule, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_rules));

        GridView amounts = screen.findViewById(R.id.gridview);
        // Grid cell 1 is the 5.00 amount: the record it creates is -500 and the balance drops from
        // 2000 to 1500.
        amounts.getAdapter().getView(1, null, amounts).performClick();
        screen.findViewById(R.id.txt_commit).performClick();
        // peek leaves the for-result intent in place for the next line to take.
        until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(screen).getNextStartedActivityForResult().intent;
        State.Record out = state().wallet.get(state().wallet.size() - 1);
        assertEquals(-500, out.money);
        assertEquals(1500, me(user).balance);
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        // The withdrawal page URL is the server base plus cashout/page?id= and the new record's
        // id.
        assertEquals(state().base + "cashout/page?id=" + out.id, page.getStringExtra("url"));

        // RESULT_OK from the page makes the screen reload to "15.00" and refreshes the still-open
        // wallet through the event bus.
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, null);
        until(() -> "15.00".equals(money.getText().toString()));
        // REFRESH_MONEY: the open wallet reloads its total and shows the withdrawal
        until(() -> "15.00".equals(text(row(records, 1), R.id.txt_money)));
        assertEquals("-5.00元", text(row(records, 2), R.id.txt_money));
    }

    @Test
    public void anAmountAboveTheBalanceIsRefusedAndNothingIsSent() {
        // logged out, the info request fails: there are no rules to show and no amount is chosen
        Constant.mApp.getLoginManager().exit();
        TiXianActivity failed = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        // The failed info load fills the empty-state text, which marks that loading is over.
        until(() -> !text(failed.getWindow().getDecorView(), R.id.state_data_null_tv).isEmpty());
        failed.findViewById(R.id.txt_guize).performClick();
        // No rules were loaded, so tapping the rules entry shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        failed.findViewById(R.id.txt_commit).performClick();
        assertEquals(failed.getString(R.string.tip_choose_tixian_money), ShadowToast.getTextOfLatestToast());

        UserInfo user = earner(300);
        TiXianActivity screen = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        TextView money = screen.findViewById(R.id.txt_money);
        until(() -> "3.00".equals(money.getText().toString()));
        int records = state().wallet.size();

        GridView amounts = screen.findViewById(R.id.gridview);
        // The same cell 1 asks for 5.00 against a 3.00 balance, so commit is refused with the
        // choose-amount tip.
        amounts.getAdapter().getView(1, null, amounts).performClick();
        screen.findViewById(R.id.txt_commit).performClick();
        assertEquals(screen.getString(R.string.tip_choose_tixian_money), ShadowToast.getTextOfLatestToast());
        until(() -> true);
        // After the refusal, no page was started, no wallet record was added and the balance stays
        // at 300.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(records, state().wallet.size());
        assertEquals(300, me(user).balance);
    }

    @Test
    public void leaderboardInviteAndFaceToFaceQrCode() throws Exception {
        // 123456789 cents is shown as "1234567.89", with no grouping separators.
        UserInfo user = earner(123456789);
        ShouRuBangActivity screen = Robolectric.buildActivity(ShouRuBangActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        until(() -> list.getAdapter() != null);
        // The date range runs from the state's started time to today, both as yyyy-MM-dd.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(state().started));
        assertEquals(day + " 至 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(screen.getWindow().getDecorView(), R.id.txt_time));
        assertEquals("收入排行榜", text(screen.getWindow().getDecorView(), R.id.txt_title));
        // The name masks the mobile number: the first three digits, "****", then from index 7 on;
        // for example, 13712345678 shows as 137****5678.
        String nick = user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(7);
        assertEquals(nick, text(row(list, 0), R.id.txt_name));
        assertEquals("1234567.89", text(row(list, 0), R.id.txt_money));

        screen.findViewById(R.id.txt_hongbao).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.txt_fri).performClick();
        // Sharing to friends closes the dialog without showing any toast.
        assertFalse(share.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.txt_hongbao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_mdm).performClick();
        assertEquals(MDMShareActivity.class.getName(), next(screen).getComponent().getClassName());

        // Built on its own, without the intent from the invite dialog, and still shows the
        // logged-in user's code.
        MDMShareActivity mdm = Robolectric.buildActivity(MDMShareActivity.class).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) mdm.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The bitmap's ARGB pixels feed ZXing. The PURE_BARCODE hint reads them as an unrotated
        // code with no background, and the result must be the user's recommend_url.
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // read as the clean, upright code it is drawn as (the camera-image search misses a few links)
        assertEquals(me(user).recommend_url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
    }

    @Test
    public void myAdsAndTheirStatisticsShowWhoGrabbedThem() {
        UserInfo owner = earner();
        OthersService service = new OthersService(RuntimeEnvironment.getApplication());
        // As the owner, creates an order of 3.00 for 3 people through the app's service, with
        // every other field empty.
        PayEntity pay = ok(cb -> service.addAds(3, "test ad", "3", "3.00", "", "", "", "", "", "", "", cb));
        State.Ad ad = state().orders.stream().filter(o -> o.merOrderId.equals(pay.getMerOrderId())).findFirst().get().ad;
        // Marking the order paid in the state makes the ad grabbable.
        ad.order.paid = true;
        // Each pass logs in a new empty user who opens the detail to get a view_id, then claims
        // with it. That gives two grabs of 1.00 each.
        for (int i = 0; i < 2; i++) {
            earner();
            AdsDetail detail = ok(cb -> service.getAdsDetail(ad.id + "", "", "", "", "", cb));
            TestSupport.<ViewMoney>ok(cb -> service.getLookedMoney(detail.getView_id(), "", cb));
        }
        // Switches the app back to the owner, since earner() left the last grabber logged in.
        Constant.mApp.getLoginManager().setUserInfo(owner);

        FadeHongBaoActivity mine = Robolectric.buildActivity(FadeHongBaoActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.listview);
        until(() -> list.getHeaderViewsCount() == 2);
        View totals = row(list, 1), item = row(list, 2);
        // One ad, 3.00 total, 2 grabs, and 1.00, which equals 3.00 less two grabs of 1.00 each.
        assertEquals("1 3.00 2 1.00", text(totals, R.id.txt_value1) + " " + text(totals, R.id.txt_value2) + " "
                + text(totals, R.id.txt_value3) + " " + text(totals, R.id.txt_value4));
        assertEquals("2人已领取", text(item, R.id.txt_info));
        // Position 2 is the first ad row after the two headers. The click starts AdsDetailActivity
        // with the ad's id as ads_id.
        list.performItemClick(item, 2, 0);
        Intent detail = next(mine);
        assertEquals(AdsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ad.id, detail.getIntExtra("ads_id", 0));
        item.findViewById(R.id.txt_delete).performClick();
        // Delete only shows the under-construction toast.
        assertEquals("功能建设中...", ShadowToast.getTextOfLatestToast());
        item.findViewById(R.id.txt_data).performClick();
        Intent intent = next(mine);
        // Built from the intent the statistics button started, so it loads this ad's data.
        HongBaoDataActivity data = Robolectric.buildActivity(HongBaoDataActivity.class, intent).setup().get();
        View page = data.getWindow().getDecorView();
        until(() -> !text(page, R.id.txt_person).isEmpty());
        assertEquals("3.00元/3人", text(page, R.id.txt_money));
        assertEquals("2人", text(page, R.id.txt_person));
        assertEquals("0次", text(page, R.id.txt_share));
        assertEquals("全国", text(page, R.id.txt_area));
        int grabs = 0;
        // Adds up the first value of each chart column. The total of 2 matches the two grabs.
        for (Column c : ((ColumnChartView) data.findViewById(R.id.chart)).getColumnChartData().getColumns()) {
            grabs += (int) c.getValues().get(0).getValue();
        }
        assertEquals(2, grabs);
    }
}
