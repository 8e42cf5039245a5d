package server;

import static server.StandInServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.Fail;
import server.StandInServer.Req;
import server.State.Ad;
import server.State.Share;
import server.State.User;
import server.State.View;

/** Stand-in server (see StandInServer): Ads list and detail, the grab and its doubling, likes, shares, the top ticker. */
final class AdsRoutes {
	static void register(StandInServer s) {
		s.on("ads/getList", AdsRoutes::list);
		s.on("ads/getDetail", AdsRoutes::detail);
		s.on("ads/getPacket", AdsRoutes::grab);
		s.on("ads/doublePacket", q -> {
			User u = q.needUser();
			View v = q.s.view(q.get("view_id"));
			if (v.user != u || !v.grabbed || v.money <= 0) {
				throw new Fail(0, "没有可翻倍的红包");
			}
			if (v.doubled) {
				throw new Fail(0, "这个红包已经翻倍过了");
			}
			v.doubled = true;
			q.s.pay(u, v.money, 1, "双倍红包", State.nick(v.ad.owner));
			return map("money", State.yuan(v.money));
		});
		s.on("ads/endView", q -> {
			View v = q.s.view(q.get("view_id"));
			v.end = v.end == 0 ? System.currentTimeMillis() : v.end;
			return map();
		});
		s.on("ads/addPraise", q -> {
			User u = q.needUser();
			if (!ad(q.s, q.get("ads_id")).likes.add(u.id)) {
				throw new Fail(0, "你已经赞过了");
			}
			return map();
		});
		s.on("ads/addShare", AdsRoutes::shared);
		s.on("ads/getEncouragePacket", q -> {
			User u = q.needUser();
			long today = 0;
			for (State.Record r : q.s.wallet) {
				today += r.user == u && r.type == 1 && r.time >= State.today() ? r.money : 0;
			}
			long money = Math.max(1, today / 10);
			q.s.pay(u, money, 3, "激励红包", "");
			return map("money", State.yuan(money));
		});
		s.on("index/indexTopMsg", q -> {
			List<Object> list = new ArrayList<>();
			for (View v : q.s.grabs(null)) {
				list.add(map("content", State.nick(v.user) + " 领取了 " + State.yuan(v.money) + " 元红包",
						"user_name", State.nick(v.user), "user_avatar", v.user.avatar_url, "money", State.yuan(v.money),
						"time", State.time(v.grabTime)));
			}
			return StandInServer.page(list, q, 100).get("data");
		});
		s.on("ads/share", q -> {
			Share sh = null;
			for (Share x : q.s.shares) {
				sh = x.code.equals(q.get("code")) ? x : sh;
			}
			if (sh == null) {
				return StandInServer.html("分享已失效");
			}
			View v = look(q.s, sh.ad, null, sh);
			v.end = v.start;
			return StandInServer.html(State.nick(sh.ad.owner) + " 的红包广告", sh.ad.content, "下载应用，看广告领红包");
		});
	}

	static Ad ad(State s, String id) {
		Ad a = id.matches("\\d+") ? s.ad(Integer.parseInt(id)) : null;
		if (a == null) {
			throw new Fail(0, "广告不存在或已下架");
		}
		return a;
	}

	/** Published ads, newest first. */
	static List<Ad> live(State s) {
		List<Ad> list = new ArrayList<>();
		for (Ad a : s.ads) {
			if (a.live()) {
				list.add(a);
			}
		}
		list.sort((a, b) -> Long.compare(b.created, a.created));
		return list;
	}

	private static boolean open(State s, Ad a) {
		return a.live() && a.left > 0 && s.grabs(a).size() < a.people;
	}

	private static boolean grabbed(State s, Ad a, User u) {
		for (View v : s.grabs(a)) {
			if (v.user == u) {
				return true;
			}
		}
		return false;
	}

	/** Kilometres between the caller's lat/lng and the ad's, or -1. */
	private static double km(Req q, Ad a) {
		try {
			double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
			if (a.lat == null) {
				return -1;
			}
			double dLat = Math.toRadians(a.lat - lat), dLng = Math.toRadians(a.lng - lng);
			double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.lat)) * Math.pow(Math.sin(dLng / 2), 2);
			return 12742 * Math.asin(Math.sqrt(h));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Object list(Req q) {
		User u = q.user();
		List<Object> items = new ArrayList<>();
		for (Ad a : live(q.s)) {
			double km = km(q, a);
			double range = a.distance.matches("\\d+") ? Integer.parseInt(a.distance) : 5;
			if (q.num("is_near", 0) == 1 && (km < 0 || km > range)) {
				continue;
			}
			items.add(map("id", a.id, "type", a.type, "content", a.content, "medias", a.medias,
					"user_avatar", a.owner.avatar_url, "user_name", State.nick(a.owner),
					"distance_text", km < 0 ? "" : km < 1 ? (int) (km * 1000) + "m" : String.format("%.1fkm", km),
					"receive_number", q.s.grabs(a).size(), "is_packet", open(q.s, a) && !grabbed(q.s, a, u) ? 0 : 1));
		}
		return StandInServer.page(items, q, 10);
	}

	static View look(State s, Ad a, User u, Share via) {
		View v = new View();
		v.id = s.next();
		v.ad = a;
		v.user = u;
		v.via = via;
		s.views.add(v);
		return v;
	}

	/** Share title, content, image and url of an ad for a user's share link. */
	static Map<String, Object> shareInfo(State s, Ad a, User u) {
		String code = u == null ? "" : s.share(u, a).code;
		return map("share_code", code, "share_title", State.nick(a.owner) + "发红包啦，看广告就能领",
				"share_content", a.content, "share_image", a.type == 1 && !a.medias.isEmpty() ? a.medias.get(0) : a.owner.avatar_url,
				"share_url", code.isEmpty() ? "" : s.base + "ads/share?code=" + code);
	}

	private static Object detail(Req q) {
		State s = q.s;
		User u = q.user();
		Ad a = ad(s, q.get("id"));
		if (!a.live() && a.owner != u) {
			throw new Fail(0, "广告不存在或已下架");
		}
		Share via = null;
		for (Share sh : s.shares) {
			via = sh.code.equals(q.get("share_id")) && sh.ad == a ? sh : via;
		}
		View v = look(s, a, u, via);
		List<Ad> live = live(s);
		int i = live.indexOf(a);
		long published = 0;
		for (Ad x : live) {
			published += x.owner == a.owner ? x.total : 0;
		}
		List<Object> packets = new ArrayList<>();
		for (View g : s.grabs(a)) {
			packets.add(map("user_avatar", g.user.avatar_url, "user_name", State.nick(g.user),
					"money", State.yuan(g.money * (g.doubled ? 2 : 1)), "achieve_time", State.time(g.grabTime),
					"achieve_type_text", g.via != null ? "好友分享领取 " : "看广告领取 "));
		}
		Map<String, Object> m = map("id", a.id, "type", a.type, "content", a.content, "medias", a.medias,
				"width", a.width, "height", a.height, "user_avatar", a.owner.avatar_url, "user_name", State.nick(a.owner),
				"money", State.yuan(a.total), "left_money", State.yuan(a.left), "publish_money", State.yuan(published),
				"receive_number", s.grabs(a).size(), "is_double", 1, "tip", "", "view_id", String.valueOf(v.id),
				"view_seconds", a.viewSeconds, "next_ads_id", i >= 0 && i + 1 < live.size() ? live.get(i + 1).id : 0,
				"web_title", a.web_title, "web_url", a.web_url);
		m.putAll(shareInfo(s, a, u));
		m.put("packet_list", packets.subList(0, Math.min(20, packets.size())));
		return m;
	}

	/** The grab: an equal part of what is left for the people still to come, rounded down to a cent. */
	private static Object grab(Req q) {
		State s = q.s;
		View v = s.view(q.get("view_id"));
		User u = q.user();
		Ad a = v.ad;
		if (u == null) {
			if (!q.get("token").isEmpty()) {
				q.needUser();
			}
			return viewMoney(0, "登录后才能领取红包", a);
		}
		if (grabbed(s, a, u)) {
			return viewMoney(0, "你已经领过这个红包了", a);
		}
		if (!open(s, a)) {
			return viewMoney(0, "红包已被领完", a);
		}
		int remaining = a.people - s.grabs(a).size();
		long money = remaining <= 1 ? a.left : Math.max(1, a.left / remaining);
		a.left -= money;
		v.user = u;
		v.grabbed = true;
		v.grabTime = System.currentTimeMillis();
		v.money = money;
		s.pay(u, money, 1, "浏览红包", State.nick(a.owner));
		s.message(a.owner, 2, 2, a.content, State.nick(u) + " 领取了你的红包 " + State.yuan(money) + " 元", a);
		return viewMoney(money, "恭喜获得 " + State.yuan(money) + " 元红包", a);
	}

	private static Object viewMoney(long money, String tip, Ad a) {
		return map("money", State.yuan(money), "tip", tip, "is_double", money > 0 ? 1 : 0, "view_seconds", a.viewSeconds);
	}

	/** A share reported by the app: the first share of an ad by a user earns a tenth of one person's part. */
	private static Object shared(Req q) {
		Share sh = null;
		for (Share x : q.s.shares) {
			sh = x.code.equals(q.get("code")) ? x : sh;
		}
		if (sh == null) {
			throw new Fail(0, "分享码无效");
		}
		sh.count++;
		sh.lastShare = System.currentTimeMillis();
		sh.ad.shareCount++;
		long money = 0;
		if (sh.count == 1 && sh.ad.live()) {
			money = Math.max(1, sh.ad.total / Math.max(1, sh.ad.people) / 10);
			sh.money += money;
			q.s.pay(sh.user, money, 2, "分享收益", State.nick(sh.ad.owner));
		}
		return map("money", State.yuan(money));
	}
}
