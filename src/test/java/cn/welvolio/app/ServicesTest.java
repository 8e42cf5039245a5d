/*
 * Calls the app's service classes and list managers against the test server and checks each answer
 * against the server's own State. Most tests log a fresh random phone in with TestSupport.login.
 * They then make calls through TestSupport.ok or error, which take a callback-style call and
 * return its result or its error message. Shared State is changed under synchronized(state()), the
 * same lock publish holds while it marks an order paid. publish orders an ad as the logged-in user
 * and marks it paid, so tests can get a live ad and then log in as someone else to view it.
 */
package cn.welvolio.app;

import android.content.Context;

import cn.welvolio.app.entity.BaseEntity;
import cn.welvolio.app.entity.EntityString;
import cn.welvolio.app.entity.ListBean;
import cn.welvolio.app.entity.VersionNew;
import cn.welvolio.app.entity.liandong.WheelOne;
import cn.welvolio.app.entity.me.BangItem;
import cn.welvolio.app.entity.me.FadeHongBao;
import cn.welvolio.app.entity.me.MyWallet;
import cn.welvolio.app.entity.message.MessageDetail;
import cn.welvolio.app.entity.message.MessageItem;
import cn.welvolio.app.entity.mian.AdsDetail;
import cn.welvolio.app.entity.mian.AdsItem;
import cn.welvolio.app.entity.mian.HongBaoData;
import cn.welvolio.app.entity.mian.ShouYiItem;
import cn.welvolio.app.entity.mian.TiXianInfo;
import cn.welvolio.app.entity.mian.TopTipITem;
import cn.welvolio.app.entity.mian.ViewMoney;
import cn.welvolio.app.entity.pay.PayEntity;
import cn.welvolio.app.entity.pay.PayResult;
import cn.welvolio.app.entity.user.LoginOpen;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.http.HttpCallback;
import cn.welvolio.app.http.HttpError;
import cn.welvolio.app.manager.AdsManager;
import cn.welvolio.app.manager.CityDataManager;
import cn.welvolio.app.manager.FadeHongbaoManager;
import cn.welvolio.app.manager.MessageManager;
import cn.welvolio.app.manager.ShouYiManager;
import cn.welvolio.app.manager.WalletManager;
import cn.welvolio.app.service.BasicService;
import cn.welvolio.app.service.MainService;
import cn.welvolio.app.service.OthersService;
import cn.welvolio.app.service.ServiceUrl;
import cn.welvolio.app.service.UserService;
import cn.welvolio.app.utils.Constant;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import server.State;

import static cn.welvolio.app.TestSupport.error;
import static cn.welvolio.app.TestSupport.login;
import static cn.welvolio.app.TestSupport.ok;
import static cn.welvolio.app.TestSupport.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The service classes and their managers against the stand-in server: each answer follows its state and the call. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Unseeded, so every run uses different phone numbers.
     */
    private static final Random RANDOM = new Random();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static OthersService others() {
        return new OthersService(app());
    }

    private static String phone() {
        // "13" plus nine zero-padded digits makes eleven digits; nextInt returning 42 gives
        // "13000000042".
        return "13" + String.format("%09d", RANDOM.nextInt(1_000_000_000));
    }

    /**
     * Finds the server-side user behind a client login by its token.
     */
    private static State.User me(UserInfo user) {
        return state().byToken(user.getToken());
    }

    /**
     * Converts cents to yuan with two decimals: 1100 gives "11.00" and 5 gives "0.05".
     */
    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** The logged-in user orders an ad through the app; the test pays it. Listed last (oldest). */
    private static State.Ad publish(String people, String money) {
        // The order id returned with the payment data is the key used to find the server's order
        // below.
        PayEntity pay = ok(cb -> others().addAds(3, "test ad", people, money, "", "", "", "", "", "", "", cb));
        synchronized (state()) {
            for (State.Order o : state().orders) {
                if (o.merOrderId.equals(pay.getMerOrderId())) {
                    // adsManagerPagesTheLiveAds counts each publish as one more live ad, which
                    // relies on this flag.
                    o.paid = true;
                    o.ad.created = 0;
                    return o.ad;
                }
            }
        }
        // Reached only when the server kept no order with the returned id.
        throw new AssertionError("no order " + pay.getMerOrderId());
    }

    @Test
    public void usersLogInEachWayAndSaveTheirProfile() {
        UserService users = new UserService(app());
        // The open flag returned by getLoginType must mirror the server's isOpen.
        assertEquals(state().isOpen, TestSupport.<LoginOpen>ok(users::getLoginType).getIs_open());
        String phone = phone();
        UserInfo tester = ok(cb -> users.loginByTest(phone, "pw", cb));
        assertEquals(String.valueOf(me(tester).id), tester.getUser_id());
        // A second login on the same phone with a different password must fail.
        TestSupport.<UserInfo>error(cb -> users.loginByTest(phone, "other", cb));

        // one-key login (login screen: nobody logged in), kept by LoginManager
        String phone2 = phone();
        // Passes the tester's code as the third argument; going through LoginManager updates
        // Constant's login state, which the next two lines check.
        UserInfo invited = ok(cb -> Constant.mApp.getLoginManager().loginByAli("onekey:" + phone2, "", tester.getCode(), cb));
        assertTrue(Constant.isLogin);
        assertEquals(invited.getUser_id(), Constant.getUserId());

        UserInfo wx = ok(cb -> users.loginByWechat("u" + phone2, "o1", "CN", "2", "微信名", "", "", cb));
        assertEquals("微信名", wx.getName());
        // The sex argument "2" comes back as the number 2.
        assertEquals(2, wx.getSex());

        UserInfo saved = ok(cb -> users.changeUserInfo(invited.getUser_id(), "新名字", "1", "http://a/b.png", "2000-01-01", cb));
        // The new name and avatar are checked in the server's record, and the sex in the returned
        // profile.
        assertEquals("新名字", me(invited).name);
        assertEquals(1, saved.getSex());
        assertEquals("http://a/b.png", me(invited).avatar_url);

        EntityString first = ok(cb -> others().getFirstLoginMoney("", cb));
        // The first-login amount is whatever the server state holds as newUserMoney.
        assertEquals(state().newUserMoney, first.getMoney());
    }

    @Test
    public void adsManagerPagesTheLiveAds() {
        login(phone());
        // Tops up to at least 11 live ads so the list needs a second page of 10.
        long live = state().ads.stream().filter(State.Ad::live).count();
        for (; live < 11; live++) {
            publish("1", "1.00");
        }
        AdsManager ads = new AdsManager(app());
        ListBean<AdsItem> first = ok(cb -> ads.getList("", "", 0, cb));
        assertEquals(10, first.getData().size());
        // Ceiling division by the page size of 10: 11 live ads give 20 / 10 = 2 pages, and 21 give
        // 3.
        assertEquals((live + 9) / 10, ads.getTotlePage());
        assertFalse(ads.isLastPage());
        ok(ads::searchMore);
        assertEquals(2, ads.getCurrentPage());
        // After two pages the combined list holds at most 20 items; with 11 live ads it holds all
        // 11.
        assertEquals(Math.min(live, 20), ads.getAllList().size());
        Set<Integer> ids = new HashSet<>();
        for (AdsItem item : ads.getAllList()) {
            // No ad may appear on both pages, and each listed ad must still be live on the server.
            assertTrue(ids.add(item.getId()));
            assertTrue(state().ad(item.getId()).live());
        }

        // near: only the ad placed at this spot (seeded in Beijing, 5 km)
        ListBean<AdsItem> near = ok(cb -> ads.getList("39.9087", "116.3975", 1, cb));
        // With coordinates the list narrows to nearby ads, so it holds fewer than all live ads.
        assertTrue(near.getTotal() < live);
        // Ad 3 sits at exactly these coordinates, so its distance text reads "0m".
        assertTrue(near.getData().stream().anyMatch(i -> i.getId() == 3 && "0m".equals(i.getDistance_text())));
        // The nearby result fits on one page, so the manager is on its last page.
        assertTrue(ads.isLastPage());
    }

    @Test
    public void adDetailGrabDoubleLikeAndShare() {
        login(phone());
        State.Ad ad = publish("3", "10.00");
        UserInfo viewer = login(phone());

        // Opening the detail records a View for the viewer; its id is the view_id used by the
        // later calls.
        AdsDetail detail = ok(cb -> others().getAdsDetail(ad.id + "", "", "", "39.90", "116.39", cb));
        assertEquals("10.00", detail.getMoney());
        assertEquals(0, detail.getReceive_number());
        State.View view = state().views.stream().filter(v -> (v.id + "").equals(detail.getView_id())).findFirst().get();
        assertEquals(me(viewer), view.user);
        ViewMoney grab = ok(cb -> others().getLookedMoney(detail.getView_id(), "", cb));
        assertTrue(view.grabbed);
        // The amount returned for the grab equals the view's stored money in yuan.
        assertEquals(yuan(view.money), grab.getMoney());

        TestSupport.<EntityString>ok(cb -> others().getLoodDetailEnd(detail.getView_id(), cb));
        // Ending the view stores a non-zero end time on it.
        assertTrue(view.end > 0);
        // Doubling returns the same amount as the original grab and sets the view's doubled flag.
        assertEquals(yuan(view.money), TestSupport.<EntityString>ok(cb -> others().getDoubleHongbao(detail.getView_id(), cb)).getMoney());
        assertTrue(view.doubled);

        TestSupport.<EntityString>ok(cb -> others().addDetailZan(ad.id + "", cb));
        // The like is stored on the ad under the viewer's user id.
        assertTrue(ad.likes.contains(me(viewer).id));
        TestSupport.<EntityString>ok(cb -> others().doShareSuccess(detail.getShare_code(), cb));
        // One successful share with the detail's share code raises the ad's share count to 1.
        assertEquals(1, ad.shareCount);

        AdsDetail again = ok(cb -> others().getAdsDetail(ad.id + "", "", "", "39.90", "116.39", cb));
        // The left money now reflects the grab, and the packet list shows that single grab.
        assertEquals(yuan(ad.left), again.getLeft_money());
        assertEquals(1, again.getPacket_list().size());
        assertFalse(TestSupport.<List<TopTipITem>>ok(cb -> others().getTopTipList(cb)).isEmpty());
    }

    @Test
    public void walletPagesByTotalAndWithdrawalTakesFromIt() {
        UserInfo user = login(phone());
        State.User u = me(user);
        synchronized (state()) {
            // Adds eleven records of 1.00 to 11.00 yuan and raises the balance to match, so the
            // wallet needs two pages.
            for (int i = 1; i <= 11; i++) {
                State.Record r = new State.Record();
                r.user = u;
                r.type = 3;
                r.type_name = "t";
                r.money = 100 * i;
                u.balance += r.money;
                state().wallet.add(r);
            }
        }
        WalletManager wallet = new WalletManager(app());
        ListBean<MyWallet> page = ok(cb -> wallet.getList(user.getUser_id(), cb));
        assertEquals(11, page.getTotal());
        // The last record added (11.00) comes first.
        assertEquals("11.00", page.getData().get(0).getMoney());
        assertEquals(yuan(u.balance), page.getTotal_money());
        // 11 records at 10 per page give 2 pages; after searchMore the eleventh item, 1.00, sits
        // at index 10.
        assertEquals(2, wallet.getTotlePage());
        assertFalse(wallet.isLastPage());
        ok(wallet::searchMore);
        assertTrue(wallet.isLastPage());
        assertEquals("1.00", wallet.getAllList().get(10).getMoney());

        TiXianInfo info = ok(cb -> others().getTiXianInfo(cb));
        assertEquals(yuan(u.balance), info.getAccount_money());
        EntityString out = ok(cb -> others().getTiXianUrl("5", cb));
        // The withdrawal URL the server builds must start with the app's base URL.
        assertTrue(out.getUrl().startsWith(ServiceUrl.URL_BASE));
    }

    @Test
    public void earningsRankingAndMyAdsFollowTheGrabs() {
        UserInfo owner = login(phone());
        State.Ad ad = publish("2", "3.00");
        UserInfo viewer = login(phone());
        AdsDetail detail = ok(cb -> others().getAdsDetail(ad.id + "", "", "", "", "", cb));
        ViewMoney grab = ok(cb -> others().getLookedMoney(detail.getView_id(), "", cb));

        ShouYiManager earnings = new ShouYiManager(app());
        // The viewer is logged in last, so these are the viewer's earnings: one grab, one page.
        ListBean<ShouYiItem> looked = ok(cb -> earnings.getList(1, cb));
        assertEquals(1, looked.getPage_total());
        assertTrue(earnings.isLastPage());
        assertEquals(grab.getMoney(), looked.getData().get(0).getMoney());
        assertEquals(ad.id, looked.getData().get(0).getAds_id());
        // With a single grab, the item's money and the total both equal the grabbed amount.
        assertEquals(grab.getMoney(), looked.getTotal_view_money());

        ListBean<BangItem> bang = ok(cb -> others().getShouruBangList(viewer.getUser_id(), cb));
        assertTrue(bang.getData().stream().anyMatch(b -> grab.getMoney().equals(b.getTotal_money())));

        // Switches the app back to the owner before requesting the owner's own ads.
        Constant.mApp.getLoginManager().setUserInfo(owner);
        FadeHongbaoManager mine = new FadeHongbaoManager(app());
        ListBean<FadeHongBao> sent = ok(cb -> mine.getList(owner.getUser_id(), cb));
        assertEquals(1, sent.getTotal());
        assertTrue(mine.isLastPage());
        assertEquals(ad.id, sent.getData().get(0).getId());
        // The sent-ads list shows the viewer's grab as one receiver, and the 3.00 ordered as its
        // total.
        assertEquals(1, sent.getData().get(0).getReceive_number());
        assertEquals("3.00", sent.getTotal_money());
        HongBaoData figures = ok(cb -> others().getHongBaoData(ad.id + "", cb));
        assertEquals(1, figures.getAct_people_number());
        // People_number is the "2" passed to publish, of which one has grabbed; title_value also
        // sums to that one grab.
        assertEquals(2, figures.getPeople_number());
        assertEquals(1, figures.getTitle_value().stream().mapToInt(Integer::intValue).sum());
    }

    @Test
    public void messagesCountListAndReadFeedbackIsKept() {
        UserInfo user = login(phone());
        // A newly logged-in user starts with exactly one unread message, of one kind.
        assertEquals(1, TestSupport.<EntityString>ok(cb -> others().getMessageCount(cb)).getCount());
        List<MessageItem> kinds = ok(cb -> others().getMeesageList(cb));
        assertEquals(1, kinds.size());
        assertEquals(1, kinds.get(0).getShow_new());

        MessageManager messages = new MessageManager(app());
        ListBean<MessageDetail> list = ok(cb -> messages.getList(1, cb));
        assertEquals(1, list.getTotal());
        assertTrue(messages.isLastPage());
        // The message is matched by user identity, and its content must equal the listed one.
        State.Message welcome = state().messages.stream().filter(m -> m.user == me(user)).findFirst().get();
        assertEquals(welcome.content, list.getData().get(0).getContent());

        TestSupport.<EntityString>ok(cb -> others().addYiJian("好用", "http://a/1.png,http://a/2.png", cb));
        State.Feedback f = state().feedback.get(state().feedback.size() - 1);
        assertEquals("好用", f.text);
        // The comma-separated image URLs are stored as two separate images.
        assertEquals(2, f.imgs.size());
    }

    @Test
    public void orderIsPaidOnlyWhenMarkedAndThenListed() {
        UserInfo user = login(phone());
        PayEntity pay = ok(cb -> others().addAds(1, "店庆", "5", "2.00", "101", "", "31.23", "121.47", "http://a/1.png,http://a/2.png", "t", "http://a/w", cb));
        assertEquals(pay.getMerOrderId(), pay.getPay_data().getMerOrderId());
        assertEquals("Sign=WXPay", pay.getPay_data().getPackageValue());
        State.Order order = state().orders.stream().filter(o -> o.merOrderId.equals(pay.getMerOrderId())).findFirst().get();
        // "2.00" yuan is stored as 200 cents, and the two comma-separated URLs become two media
        // items.
        assertEquals(200, order.amount);
        assertEquals(2, order.ad.medias.size());
        assertEquals(me(user), order.ad.owner);
        assertEquals("101", order.ad.cityId);

        // Until the order is marked paid, its status is 0 and the owner's sent-ads list is empty.
        assertEquals(0, TestSupport.<PayResult>ok(cb -> others().getPayResult(pay.getMerOrderId(), cb)).getPay_status());
        FadeHongbaoManager mine = new FadeHongbaoManager(app());
        assertEquals(0, TestSupport.<ListBean<FadeHongBao>>ok(cb -> mine.getList(user.getUser_id(), cb)).getTotal());
        order.paid = true;
        assertEquals(1, TestSupport.<PayResult>ok(cb -> others().getPayResult(pay.getMerOrderId(), cb)).getPay_status());
        assertEquals(1, TestSupport.<ListBean<FadeHongBao>>ok(cb -> mine.getList(user.getUser_id(), cb)).getTotal());
    }

    @Test
    public void citiesAreCachedAndVersionComesFromTheServer() {
        CityDataManager cities = new CityDataManager(app());
        List<WheelOne> list = ok(cities::loadCityData);
        assertEquals(state().cities.size(), list.size());
        assertEquals(state().cities.get(2).children.get(1).name, list.get(2).getChildren().get(1).getName());
        // The second load returns the very same list object, so the cities are served from the
        // manager's cache.
        assertTrue(list == ok(cities::loadCityData));

        VersionNew version = ok(cb -> new MainService(app()).getVersionNew(cb));
        assertEquals(state().version.ver_code, version.getVer_code());
        assertEquals(state().version.download_url, version.getDownload_url());
    }

    @Test
    public void codeTwoLogsTheUserOut() {
        UserInfo user = login(phone());
        synchronized (state()) {
            // Changing the token on the server makes the client's token invalid for the next
            // request.
            me(user).token = "revoked";
        }
        // The error message comes back as "请先登录", and the client then clears its login state,
        // token and auto-login setting.
        assertEquals("请先登录", TestSupport.<EntityString>error(cb -> others().getMessageCount(cb)));
        assertFalse(Constant.isLogin);
        assertNull(Constant.getUserInfo());
        assertEquals("", Constant.getUserToken());
        assertFalse(Constant.mApp.getConfig().getBoolean("auto_login"));
    }

    @Test
    public void networkErrorsReachTheCallbackAsHttpErrorMessages() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertEquals(HttpError.NO_NETWORK, TestSupport.<EntityString>error(cb -> post("http://127.0.0.1:" + port + "/message/checkMsg", cb)));
        // An unknown path on the real base URL maps to the 404 error message.
        assertEquals(HttpError.SERVER_ERROR_404, TestSupport.<EntityString>error(cb -> post(ServiceUrl.URL_BASE + "no/such/path", cb)));
    }

    /** A post through BasicService's typed request, as every service call makes it. */
    private static void post(String url, HttpCallback<EntityString> callback) {
        // The anonymous subclass issues the request from its instance initializer, wrapping the
        // parameters with getRSAParams as the service classes do.
        new BasicService(app()) {
            {
                request(1, url, getRSAParams(new HashMap<>()), callback, new TypeToken<BaseEntity<EntityString>>() {
                }.getType());
            }
        };
    }
}
