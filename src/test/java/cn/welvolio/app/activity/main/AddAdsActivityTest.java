/*
 * Publishes ads through AddAdsActivity under Robolectric and checks what reaches server.State and
 * the public ad list, including how payment gates publishing. Before each test, open() logs in a
 * fresh number, clears Constant.Location, grants the camera, storage and location permissions,
 * subscribes this object to the default EventBus and builds the activity; close() unsubscribes it.
 * chooseArea drives the city dialog, order/find wait for the order whose ad content matches the
 * text a test typed, weChatPays replays a WeChat payment callback into WXPayEntryActivity, and
 * listed asks the server's ad list. Tests read and change State fields directly, locking state()
 * while scanning its orders.
 */
package cn.welvolio.app.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.TestSupport;
import cn.welvolio.app.dialog.CityDialog;
import cn.welvolio.app.dialog.PayDialog;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.mian.AdsItem;
import cn.welvolio.app.event.BaseEvent;
import cn.welvolio.app.event.EventType;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.utils.Constant;
import cn.welvolio.app.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.State;

import static cn.welvolio.app.TestSupport.pickedPng;
import static cn.welvolio.app.TestSupport.state;
import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing an ad through AddAdsActivity on the stand-in server, and paying for it. */
@RunWith(RobolectricTestRunner.class)
public class AddAdsActivityTest {

    /**
     * Holds only ADD_ADS_SUCCESS events. The first test expects it to stay empty until the order
     * is marked paid, and then waits for it to fill.
     */
    private final List<BaseEvent> events = new ArrayList<>();
    private AddAdsActivity activity;

    /**
     * Called by the greenrobot EventBus, which finds subscriber methods by the name onEvent. Every
     * other event type is dropped here.
     */
    public void onEvent(BaseEvent event) {
        if (event.what == EventType.ADD_ADS_SUCCESS) {
            events.add(event);
        }
    }

    @Before
    public void open() {
        // The nanoTime remainder gives each run a different account; for example, a remainder of
        // 4321 gives "13900004321". The remainder is not padded, so 42 gives the shorter
        // "139000042".
        TestSupport.login("1390000" + (System.nanoTime() % 10000));
        // Cleared so the nearby test's wait for a new position cannot pass early on a value left
        // by an earlier test.
        Constant.Location = null;
        // Granted before the activity is built, so its photo, video and position paths see the
        // permissions as already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Registered before the activity is built, so an event posted during setup is not missed.
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(AddAdsActivity.class).setup().get();
    }

    @After
    public void close() {
        // Without this, the finished test instance would keep receiving events posted by later
        // tests in the same process.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void publishesTwoPicturesToACityAndListsTheAdOnlyOncePaid() throws Exception {
        GridView grid = activity.findViewById(R.id.gridView);
        // Cell 0 of the picture grid opens the media chooser dialog. Its photo entry then starts a
        // picker activity for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_photo).performClick();
        // Three picked PNGs go into one ClipData: newRawUri carries the first and addItem adds the
        // other two. The order later holds all three.
        ClipData clip = ClipData.newRawUri(null, pickedPng(activity, "a.png").getData());
        clip.addItem(new ClipData.Item(pickedPng(activity, "b.png").getData()));
        clip.addItem(new ClipData.Item(pickedPng(activity, "c.png").getData()));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Hands the clip back as the result of the picker intent the photo entry started, as a
        // gallery would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);

        // The nanoTime suffix makes the content unique, so find() can tell this order apart from
        // every other order in the shared state.
        String text = "两张图的广告 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.edt_info)).setText(text);
        ((EditText) activity.findViewById(R.id.edt_person)).setText("40");
        // The fee follows the number of people at 0.05 each: 40 people gives 2.00. The nearby test
        // checks the same rule with 21 people giving 1.05.
        assertEquals("2.00", ((EditText) activity.findViewById(R.id.edt_money)).getText().toString());
        // Position 2 in the first list and 0 in the second select the city named in the comment,
        // shown next in txt_area.
        chooseArea(2, 0); // 北京市 / 北京市
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.txt_area)).getText().toString());
        ((TextView) activity.findViewById(R.id.checkbox)).performClick();

        // the upload is refused (the server no longer knows the token): the dialog closes with a tip
        State.User user = state().byToken(Constant.getUserToken());
        // With the server-side token blanked, the logged-in token no longer matches any user, so
        // the picture upload is refused. The token is put back right after the tip appears.
        user.token = "";
        activity.findViewById(R.id.txt_commit).performClick();
        // until polls until the toast has been shown, because the upload answer arrives
        // asynchronously.
        until(() -> ShadowToast.showedToast(activity.getString(R.string.tip_upload_fail)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        user.token = Constant.getUserToken();
        // the server refuses the fee; sent again, the pictures go up again with the order
        ((EditText) activity.findViewById(R.id.edt_money)).setText("0.30");
        activity.findViewById(R.id.txt_commit).performClick();
        until(() -> ShadowToast.showedToast("投放金额不得低于1元，且每人至少0.01元"));
        ((EditText) activity.findViewById(R.id.edt_money)).setText("2.00");
        // The third commit with a valid fee sends the pictures again together with the order.
        activity.findViewById(R.id.txt_commit).performClick();

        State.Order order = order(text);
        // The amount is stored in cents: 2.00 yuan is 200.
        assertEquals(200, order.amount);
        // Type 1 goes with the picked pictures. The nearby test, which takes the video entry and
        // cancels, expects type 3.
        assertEquals(1, order.ad.type);
        // "101" is the id the server stores for the city chosen through positions 2 and 0.
        assertEquals("101", order.ad.cityId);
        // Each of the three picked PNGs becomes one media URL, and each URL must serve a JPEG.
        assertEquals(3, order.ad.medias.size());
        for (String url : order.ad.medias) {
            TestSupport.assertServedJpeg(url);
        }
        // The payment dialog only appears once the order has been accepted. Its commit button
        // starts the WeChat payment.
        until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_commit).performClick();

        // WeChat reports success, but the server has no payment: nothing is published.
        weChatPays();
        // A log line under the xliang_pay tag shows the callback has been handled. Only after it
        // are the negative checks that follow meaningful.
        until(() -> !ShadowLog.getLogsForTag("xliang_pay").isEmpty());
        assertTrue(events.isEmpty());
        assertFalse(listed(text));
        assertFalse(activity.isFinishing());

        // Marking the order paid directly in the state lets the second identical callback lead to
        // the success event, the activity finishing and the ad being listed.
        order.paid = true;
        weChatPays();
        until(() -> !events.isEmpty());
        assertTrue(activity.isFinishing());
        assertTrue(listed(text));
    }

    @Test
    public void emptyPeopleOrUntickedRulesShowTheirTipsAndSendNothing() {
        // Taken first, so the final check shows that neither refused commit created an order.
        int orders = state().orders.size();
        activity.findViewById(R.id.txt_commit).performClick();
        // The agreement check comes before the field check: with the box unticked, the rules tip
        // shows. Only after ticking does the empty people field give tip_wrong_infomation.
        assertEquals(activity.getString(R.string.tip_agree_guifan), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.checkbox)).performClick();
        activity.findViewById(R.id.txt_commit).performClick();
        assertEquals(activity.getString(R.string.tip_wrong_infomation), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, state().orders.size());
    }

    @Test
    public void nearbyThreeKilometresSendsTheSetPositionAndTheFeeWithoutAFloatTail() {
        // These properties supply the position that the created ad later carries. The finally
        // block clears them so other tests do not pick them up.
        System.setProperty("welvolio.location.lat", "31.2304");
        System.setProperty("welvolio.location.lng", "121.4737");
        try {
            String text = "附近的广告 " + System.nanoTime();
            ((EditText) activity.findViewById(R.id.edt_info)).setText(text);
            ((EditText) activity.findViewById(R.id.edt_person)).setText("21");
            // 21 people at 0.05 each gives exactly "1.05", with two decimals and nothing after
            // them.
            assertEquals("1.05", ((EditText) activity.findViewById(R.id.edt_money)).getText().toString());
            // Position 1 then 0 selects the "附近3公里" choice, which makes the activity fetch a
            // position into Constant.Location.
            chooseArea(1, 0);
            until(() -> Constant.Location != null);
            assertEquals("附近3公里", ((TextView) activity.findViewById(R.id.txt_area)).getText().toString());
            ((TextView) activity.findViewById(R.id.checkbox)).performClick();
            // a video was chosen but none picked: the ad goes out without media
            GridView grid = activity.findViewById(R.id.gridView);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_video).performClick();
            // A cancelled result with no data leaves the media list empty, yet the video choice
            // still decides the ad type.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            activity.findViewById(R.id.txt_commit).performClick();

            State.Ad ad = order(text).ad;
            // "3" comes from the 3 km choice. The coordinates must match the properties to within
            // 1e-9.
            assertEquals("3", ad.distance);
            assertEquals(31.2304, ad.lat, 1e-9);
            assertEquals(121.4737, ad.lng, 1e-9);
            assertEquals(3, ad.type);
        } finally {
            System.clearProperty("welvolio.location.lat");
            System.clearProperty("welvolio.location.lng");
        }
    }

    /**
     * Opens the area dialog, waits until it is a CityDialog, then clicks the given positions in
     * its two lists. Each position is also passed as the item id.
     */
    private void chooseArea(int first, int second) {
        activity.findViewById(R.id.layout_area).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof CityDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView firstList = dialog.findViewById(R.id.list_first);
        firstList.performItemClick(null, first, first);
        ListView secondList = dialog.findViewById(R.id.list_second);
        secondList.performItemClick(null, second, second);
    }

    /**
     * Waits until a matching order exists, then scans again and returns the first match.
     */
    private static State.Order order(String text) {
        until(() -> find(text) != null);
        return find(text);
    }

    /**
     * Iterates while holding the monitor of the state object, the same lock the tests take when
     * changing it. Returns null when no ad content equals the text.
     */
    private static State.Order find(String text) {
        synchronized (state()) {
            for (State.Order o : state().orders) {
                if (o.ad.content.equals(text)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** What the WeChat app sends back to the app's WXPayEntryActivity after a payment. */
    private void weChatPays() {
        // errCode 0 is the WeChat SDK's success code. The response is written into a Bundle in the
        // form the SDK's entry activity reads back.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // send starts an activity through the SDK's message channel. Robolectric records the
        // intent instead of delivering it, so it is taken and used to build WXPayEntryActivity,
        // which must finish after handling the response.
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }

    private static boolean listed(String text) {
        // Uses the app's own OthersService. ok returns the callback's data. Only the first
        // returned page, asked at size 100, is searched for the content.
        ListBean<AdsItem> list = TestSupport.ok(cb -> new OthersService(RuntimeEnvironment.getApplication()).getAdsList("", "", 0, 1, 100, cb));
        for (AdsItem item : list.getData()) {
            if (text.equals(item.getContent())) {
                return true;
            }
        }
        return false;
    }
}
