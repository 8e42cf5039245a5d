/*
 * Sends each of the app's wallet, earnings, ad, red-packet, message, withdrawal, first-login and
 * payment-status requests to its backend endpoint through the request plumbing inherited from
 * BasicService. Every method follows the same steps: it builds a HashMap of its own string
 * parameters, hands the map to addGeneralParams, logs the endpoint and the map as JSON, then calls
 * request with POST, the ServiceUrl constant, the map as returned by getRSAParams, the caller's
 * callback and a Gson Type for BaseEntity around the callback's payload type. Endpoint constants
 * come from ServiceUrl, whose scheme and host can be redirected through the "welvolio.server"
 * system property. No state is shared between calls.
 */
package cn.welvolio.app.service;

import android.content.Context;
import android.util.Log;

import cn.welvolio.app.entity.BaseEntity;
import cn.welvolio.app.entity.EntityString;
import cn.welvolio.app.entity.ListBean;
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
import cn.welvolio.app.http.HttpCallback;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Declares no fields, so one instance can serve any number of calls in any order, and a call never
 * depends on an earlier one.
 */
public class OthersService extends BasicService {

    /**
     * The context is only passed up to BasicService; nothing here reads it.
     */
    public OthersService(Context context) {
        super(context);
    }

    /**
     * 获取我的钱包数据
     */
    public void getMyWalletList(String user_id, int page, int page_size, HttpCallback<ListBean<MyWallet>> callback) {
        // A new map is built per call, so parameters from one request never leak into another.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id",user_id);
        // Ints are turned into decimal strings because the map holds only strings, so page 2 is
        // sent as "2" and page_size 20 as "20".
        parms.put("page", String.valueOf(page));
        parms.put("page_size", String.valueOf(page_size));
        // Runs after the method's own keys are in the map, and HashMap.put replaces an existing
        // value, so if addGeneralParams writes a key used above, its value is the one sent.
        addGeneralParams(parms);
        // Logs the map as built, before it goes through getRSAParams, under the tag "xliang".
        Log.i("xliang", ServiceUrl.LIST_GET_MYWALLET + "  我的钱包参数--" + new Gson().toJson(parms));
        // The anonymous TypeToken subclass keeps the full generic type, which a plain class
        // literal loses to erasure, so Gson can parse the response as BaseEntity wrapping ListBean
        // of MyWallet. The URL constant ends with "?", but this method never appends the
        // parameters to it; they travel only as the request's parameter map. The method returns
        // nothing, and the result reaches the caller only through callback.
        super.request(Request.Method.POST, ServiceUrl.LIST_GET_MYWALLET, getRSAParams(parms), callback, new TypeToken<BaseEntity<ListBean<MyWallet>>>() {
        }.getType());
    }

    /**
     * 首页顶部小广播数据
     */
    public void getTopTipList(HttpCallback<List<TopTipITem>> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Page and size are fixed at 1 and 100 rather than taken as arguments, so callers cannot
        // ask for any later page.
        parms.put("page", String.valueOf(1));
        parms.put("page_size", String.valueOf(100));
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LIST_TOP_TIP + "  首页顶部轮播参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LIST_TOP_TIP, getRSAParams(parms), callback, new TypeToken<BaseEntity<List<TopTipITem>>>() {
        }.getType());
    }


    /**
     * 获取收入榜数据
     */
    public void getShouruBangList(String user_id, HttpCallback<ListBean<BangItem>> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Sends only the user id, with no page or page_size, unlike the wallet and earnings lists.
        parms.put("user_id", user_id);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LIST_GET_SHOURUBANG + "  收入榜 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LIST_GET_SHOURUBANG, getRSAParams(parms), callback, new TypeToken<BaseEntity<ListBean<BangItem>>>() {
        }.getType());
    }

    /**
     * 获取收益数据
     */
    public void getShouYiList(String user_id, int type, int page, int page_size, HttpCallback<ListBean<ShouYiItem>> callback) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", user_id);
        // The int type is sent as its decimal string; which values the server accepts is not
        // checked here.
        parms.put("type", String.valueOf(type));
        parms.put("page", String.valueOf(page));
        parms.put("page_size", String.valueOf(page_size));
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LIST_GET_SHOUYI + "  收益列表 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LIST_GET_SHOUYI, getRSAParams(parms), callback, new TypeToken<BaseEntity<ListBean<ShouYiItem>>>() {
        }.getType());
    }

    /**
     * 获取发的红包数据
     */
    public void getFadeHongbaoList(String user_id, int page, int page_size, HttpCallback<ListBean<FadeHongBao>> callback) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", user_id);
        parms.put("page", String.valueOf(page));
        parms.put("page_size", String.valueOf(page_size));
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LIST_GET_FADEHONGBAO + "  发的红包 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LIST_GET_FADEHONGBAO, getRSAParams(parms), callback, new TypeToken<BaseEntity<ListBean<FadeHongBao>>>() {
        }.getType());
    }

    /**
     * 获取广告列表
     */
    public void getAdsList(String lat, String lng, int is_near, int page, int page_size, HttpCallback<ListBean<AdsItem>> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Coordinates are sent as the caller's strings, unparsed and unchecked, while is_near is
        // an int, so 1 becomes "1".
        parms.put("lat", lat);
        parms.put("lng", lng);
        parms.put("is_near", String.valueOf(is_near));
        parms.put("page", String.valueOf(page));
        parms.put("page_size", String.valueOf(page_size));
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LIST_GET_ADS + " 广告列表 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LIST_GET_ADS, getRSAParams(parms), callback, new TypeToken<BaseEntity<ListBean<AdsItem>>>() {
        }.getType());
    }

    /**
     * 发布广告
     */
    public void addAds(int type, String content, String people, String money, String citys,
                       String distance, String lat, String lng, String medias, String web_title,
                       String web_url, HttpCallback<PayEntity> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Only type is converted here; people, money and the other fields pass through as the
        // caller's strings.
        parms.put("type", String.valueOf(type));
        parms.put("people", people);
        parms.put("money", money);
        parms.put("content", content);
        parms.put("web_title", web_title);
        parms.put("web_url", web_url);
        parms.put("lat", lat);
        parms.put("lng", lng);
        // The citys argument is sent under the key push_city_id, so server-side names differ from
        // the parameter names.
        parms.put("push_city_id", citys);
        // The distance argument goes out under push_distance.
        parms.put("push_distance", distance);
        parms.put("medias", medias);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.UPLOAD_SEND_ADS + "  发布红包广告、获取支付订单 参数--" + new Gson().toJson(parms));
        // Parses the reply as a PayEntity, so this call both submits the ad and returns data for
        // its payment order.
        super.request(Request.Method.POST, ServiceUrl.UPLOAD_SEND_ADS, getRSAParams(parms), callback, new TypeToken<BaseEntity<PayEntity>>() {
        }.getType());
    }

    /**
     * 获取红包详情
     */
    public void getAdsDetail(String ads_id, String share_id, String open_id, String lat, String lng, HttpCallback<AdsDetail> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // The ad id goes out under the plain key id, while the like and red-packet calls below
        // send it as ads_id.
        parms.put("id", ads_id);
        parms.put("share_id", share_id);
        // The open_id argument is renamed to openid, the same key getLookedMoney uses.
        parms.put("openid", open_id);
        parms.put("lat", lat);
        parms.put("lng", lng);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_ADS_DETAIL + "  红包 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_ADS_DETAIL, getRSAParams(parms), callback, new TypeToken<BaseEntity<AdsDetail>>() {
        }.getType());
    }

    /**
     * 广告详情 对广告点赞
     */
    public void addDetailZan(String id, HttpCallback<EntityString> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // The id argument is sent as ads_id.
        parms.put("ads_id", id);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.ADD_DETAIL_ZAN + "  点赞详情 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.ADD_DETAIL_ZAN, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }


    /**
     * 获取广告红包数据
     */
    public void getHongBaoData(String id, HttpCallback<HongBaoData> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Sends the id under ads_id, the same key addDetailZan uses.
        parms.put("ads_id", id);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_HONGBAO_DATA + "  红包数据 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_HONGBAO_DATA, getRSAParams(parms), callback, new TypeToken<BaseEntity<HongBaoData>>() {
        }.getType());
    }


    /**
     * 意见反馈
     */
    public void addYiJian(String contents, String imgs, HttpCallback<EntityString> callback) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("contents", contents);
        // Images travel as one string; any joining of several images must happen before this call.
        parms.put("imgs", imgs);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.ADD_YIJIAN + "  意见反馈 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.ADD_YIJIAN, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }


    /**
     * 获取浏览红包
     */
    public void getLookedMoney(String id, String open_id, HttpCallback<ViewMoney> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // The id goes out as view_id, the key the browse-end and double red-packet calls also use.
        parms.put("view_id", id);
        parms.put("openid", open_id);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_LOOKED_MONEY + "  获取浏览红包 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_LOOKED_MONEY, getRSAParams(parms), callback, new TypeToken<BaseEntity<ViewMoney>>() {
        }.getType());
    }


    /**
     * 广告浏览结束请求接口
     */
    public void getLoodDetailEnd(String id, HttpCallback<EntityString> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Sends the caller's id under view_id, as getLookedMoney does.
        parms.put("view_id", id);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_LOOKED_END + "  浏览结束请求接口 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_LOOKED_END, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 双倍红包
     */
    public void getDoubleHongbao(String id, HttpCallback<EntityString> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Sends the caller's id under view_id, as getLookedMoney does.
        parms.put("view_id", id);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_DOUBLE_HONGBAO + "  双倍红包 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_DOUBLE_HONGBAO, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 激励视频红包
     */
    public void getVideoHongbao(HttpCallback<EntityString> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Adds no keys of its own, so the map holds only what addGeneralParams puts in.
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_VIDEO_MONEY + "  激励视频红包 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_VIDEO_MONEY, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 分享成功
     */
    public void doShareSuccess(String code, HttpCallback<EntityString> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // The order is reversed here: general parameters go in first and code is put afterwards,
        // so on a key clash the caller's code replaces the general value.
        addGeneralParams(parms);
        parms.put("code", code);
        Log.i("xliang", ServiceUrl.SHARE_SUCCESS + "  分享成功 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.SHARE_SUCCESS, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 获取消息列表
     */
    public void getMeesageList(HttpCallback<List<MessageItem>> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // Adds no keys of its own, so the request carries only the general parameters.
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LIST_MESSAGE + "  消息列表 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LIST_MESSAGE, getRSAParams(parms), callback, new TypeToken<BaseEntity<List<MessageItem>>>() {
        }.getType());
    }

    /**
     * 获取消息分项列表
     */
    public void getMessageItemList(int type, int page, int pageSize, HttpCallback<ListBean<MessageDetail>> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // pageSize is sent under the snake-case key page_size used by the other paged lists.
        parms.put("type", String.valueOf(type));
        parms.put("page", String.valueOf(page));
        parms.put("page_size", String.valueOf(pageSize));
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LIST_MESSAGE_ITEM + " 消息分项列表 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LIST_MESSAGE_ITEM, getRSAParams(parms), callback, new TypeToken<BaseEntity<ListBean<MessageDetail>>>() {
        }.getType());
    }

    /**
     * 获取消息数量
     */
    public void getMessageCount(HttpCallback<EntityString> callback) {
        // Adds no keys of its own, so the map holds only the general parameters.
        HashMap<String, String> parms = new HashMap<>();
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.LIST_MESSAGE_CHECK + "  消息数量 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.LIST_MESSAGE_CHECK, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 获取提现的基本信息
     */
    public void getTiXianInfo(HttpCallback<TiXianInfo> callback) {
        // Adds no keys of its own, so the map holds only the general parameters.
        HashMap<String, String> parms = new HashMap<>();
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_TIXIAN_INFO + "  获取提现信息 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_TIXIAN_INFO, getRSAParams(parms), callback, new TypeToken<BaseEntity<TiXianInfo>>() {
        }.getType());
    }

    /**
     * 获取提现的url
     */
    public void getTiXianUrl(String money, HttpCallback<EntityString> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // The amount is sent as the caller's string, unparsed, under money.
        parms.put("money", money);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_TIXIAN_URL + "  获取提现url 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_TIXIAN_URL, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 获取首次登录红包金额
     */
    public void firstLoginMoney(HttpCallback<EntityString> callback) {
        // Adds no keys of its own; the reply is parsed as EntityString.
        HashMap<String, String> parms = new HashMap<>();
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_FIRST_HONGBAO + "  首次登录红包金额 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_FIRST_HONGBAO, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 获取首次登录红包
     */
    public void getFirstLoginMoney(String amount, HttpCallback<EntityString> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // The amount argument is sent under the key money, as given, without parsing.
        parms.put("money", amount);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_FIRST_LOGIN_MONEY + "  获取首次登录红包 参数--" + new Gson().toJson(parms));
        super.request(Request.Method.POST, ServiceUrl.GET_FIRST_LOGIN_MONEY, getRSAParams(parms), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }


    /**
     * 判断支付状态
     */
    public void getPayResult(String order_id, HttpCallback<PayResult> callback) {
        HashMap<String, String> parms = new HashMap<>();
        // The order id is sent under the key merOrderId.
        parms.put("merOrderId", order_id);
        addGeneralParams(parms);
        Log.i("xliang", ServiceUrl.GET_PAY_RESULT + "  查询支付状态 参数--" + new Gson().toJson(parms));
        // The reply is parsed as PayResult; this method sends one query per call, so any repeated
        // checking is left to the caller.
        super.request(Request.Method.POST, ServiceUrl.GET_PAY_RESULT, getRSAParams(parms), callback, new TypeToken<BaseEntity<PayResult>>() {
        }.getType());
    }
}
