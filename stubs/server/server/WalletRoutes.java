package server;

import static server.StandInServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.Fail;
import server.StandInServer.Req;
import server.State.Ad;
import server.State.Record;
import server.State.Share;
import server.State.User;
import server.State.View;

/** Stand-in server (see StandInServer): Wallet, earnings, ranking, my red envelopes and their figures, withdrawal. */
final class WalletRoutes {
	static void register(StandInServer s) {
		s.on("user/wallet", q -> {
			User u = q.needUser();
			List<Object> list = new ArrayList<>();
			for (Record r : q.s.wallet) {
				if (r.user == u) {
					list.add(0, map("money", State.yuan(r.money), "origin_user_name", r.origin, "over_time", State.time(r.time),
							"type", r.type, "type_name", r.type_name));
				}
			}
			Map<String, Object> m = StandInServer.page(list, q, 10);
			m.put("total_money", State.yuan(u.balance));
			return m;
		});
		s.on("user/userProfit", WalletRoutes::profit);
		s.on("user/profitRankingList", WalletRoutes::ranking);
		s.on("User/redPacketsLogs", WalletRoutes::myAds);
		s.on("user/redPacketData", WalletRoutes::figures);
		s.on("user/cashOut", q -> {
			User u = q.needUser();
			List<Object> amounts = new ArrayList<>();
			for (String a : q.s.cashOutAmounts) {
				amounts.add(map("money", a));
			}
			return map("account_money", State.yuan(u.balance), "rule", q.s.cashOutRule, "url", q.s.base + "cashout/page", "money_list", amounts);
		});
		s.on("user/setCashOut", q -> {
			User u = q.needUser();
			long money = State.cents(q.get("money"));
			if (money <= 0 || money >= u.balance) {
				throw new Fail(0, "余额不足，无法提现");
			}
			Record r = q.s.pay(u, -money, 4, "提现", "");
			q.s.message(u, 1, 1, "", "提现 " + State.yuan(money) + " 元已受理", null);
			return map("url", q.s.base + "cashout/page?id=" + r.id);
		});
		s.on("cashout/page", q -> {
			for (Record r : q.s.wallet) {
				if (r.type == 4 && String.valueOf(r.id).equals(q.get("id"))) {
					return StandInServer.html("提现", "提现金额：" + State.yuan(-r.money) + " 元", "时间：" + State.time(r.time),
							"当前余额：" + State.yuan(r.user.balance) + " 元");
				}
			}
			return StandInServer.html("提现", "没有这笔提现");
		});
	}

	private static long sum(State s, User u, int type, long since) {
		long sum = 0;
		for (Record r : s.wallet) {
			sum += r.user == u && r.type == type && r.time >= since ? r.money : 0;
		}
		return sum;
	}

	/** Earnings of type 1 (ads I looked at: my grabs) or 2 (ads I shared: my share links). */
	private static Object profit(Req q) {
		State s = q.s;
		User u = q.needUser();
		long today = State.today();
		List<Object> list = new ArrayList<>();
		long seconds = 0, secondsToday = 0;
		int views = 0, viewsToday = 0;
		for (View v : s.views) {
			long t = v.end > v.start ? (v.end - v.start) / 1000 : 0;
			seconds += v.user == u ? t : 0;
			secondsToday += v.user == u && v.start >= today ? t : 0;
			views += v.via != null && v.via.user == u ? 1 : 0;
			viewsToday += v.via != null && v.via.user == u && v.start >= today ? 1 : 0;
			if (q.num("type", 1) == 1 && v.grabbed && v.user == u) {
				list.add(0, item(s, v.ad, u, v.id, v.start, v.money * (v.doubled ? 2 : 1), t, 0, 0, v.start, v.end));
			}
		}
		if (q.num("type", 1) == 2) {
			for (Share sh : s.shares) {
				if (sh.user == u && sh.count > 0) {
					int n = 0;
					long last = 0;
					for (View v : s.views) {
						n += v.via == sh ? 1 : 0;
						last = v.via == sh ? v.start : last;
					}
					list.add(0, item(s, sh.ad, u, sh.id, sh.lastShare, sh.money, 0, sh.lastShare, n, last, 0));
				}
			}
		}
		Map<String, Object> m = StandInServer.page(list, q, 10);
		m.putAll(map("today_view_money", State.yuan(sum(s, u, 1, today)), "total_view_money", State.yuan(sum(s, u, 1, 0)),
				"today_view_time", String.valueOf(secondsToday), "total_view_time", String.valueOf(seconds),
				"today_share_money", State.yuan(sum(s, u, 2, today)), "total_share_money", State.yuan(sum(s, u, 2, 0)),
				"today_views", String.valueOf(viewsToday), "total_views", String.valueOf(views)));
		return m;
	}

	private static Map<String, Object> item(State s, Ad a, User u, int id, long created, long money, long seconds,
			long shared, int views, long lastView, long end) {
		Map<String, Object> m = map("id", id, "create_time", State.time(created), "user_id", u.id, "advertiser_id", a.owner.id,
				"view_start_time", State.time(created), "last_share_time", State.time(shared), "view_end_time", State.time(end),
				"view_time", String.valueOf(seconds), "money", State.yuan(money), "advertiser_name", State.nick(a.owner),
				"advertiser_avatar_url", a.owner.avatar_url, "view_times", views, "ads_id", a.id,
				"last_view_time", State.time(lastView), "view_money", State.yuan(money),
				"ads_status", a.live() && a.left > 0 ? 1 : 0, "encryption_url", "");
		m.putAll(AdsRoutes.shareInfo(s, a, u));
		return m;
	}

	/** Users by all they earned (look, share, other), highest first. */
	private static Object ranking(Req q) {
		q.needUser();
		Map<User, Long> earned = new LinkedHashMap<>();
		for (Record r : q.s.wallet) {
			if (r.type != 4) {
				earned.merge(r.user, r.money, Long::sum);
			}
		}
		List<Map.Entry<User, Long>> top = new ArrayList<>(earned.entrySet());
		top.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		List<Object> list = new ArrayList<>();
		for (Map.Entry<User, Long> e : top.subList(0, Math.min(50, top.size()))) {
			list.add(map("total_money", State.yuan(e.getValue()), "user_avatar_url", e.getKey().avatar_url, "user_name", State.nick(e.getKey())));
		}
		Map<String, Object> m = StandInServer.page(list, q, 50);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		m.putAll(map("start_date", day.format(new Date(q.s.started)), "end_date", day.format(new Date()), "title", "收入排行榜"));
		return m;
	}

	/** The caller's published ads with their totals. */
	private static Object myAds(Req q) {
		User u = q.needUser();
		List<Object> list = new ArrayList<>();
		long total = 0, grabbed = 0;
		int people = 0;
		for (Ad a : AdsRoutes.live(q.s)) {
			if (a.owner == u) {
				int n = q.s.grabs(a).size();
				total += a.total;
				grabbed += a.total - a.left;
				people += n;
				list.add(map("id", a.id, "type", a.type, "content", a.content, "medias", a.medias, "create_time", State.time(a.created),
						"receive_number", n, "user_avatar_url", u.avatar_url, "user_name", State.nick(u)));
			}
		}
		Map<String, Object> m = StandInServer.page(list, q, 10);
		m.putAll(map("ads_total", String.valueOf(list.size()), "total_money", State.yuan(total),
				"total_people", String.valueOf(people), "avg_money", State.yuan(people == 0 ? 0 : grabbed / people)));
		return m;
	}

	/** HongBaoData: grabs per hour (envelope younger than a day) or per day (last 7 days). */
	private static Object figures(Req q) {
		q.needUser();
		State s = q.s;
		Ad a = AdsRoutes.ad(s, q.get("ads_id"));
		List<View> grabs = s.grabs(a);
		long now = System.currentTimeMillis();
		boolean hours = now - a.created < 24 * 3600_000L;
		long step = hours ? 3600_000L : 24 * 3600_000L;
		long first = hours ? a.created - a.created % step : State.today() - 6 * step;
		SimpleDateFormat label = new SimpleDateFormat(hours ? "HH:00" : "MM-dd");
		List<String> titles = new ArrayList<>();
		List<Integer> values = new ArrayList<>();
		int max = 0;
		for (long t = first; t <= now; t += step) {
			int n = 0;
			for (View g : grabs) {
				n += g.grabTime >= t && g.grabTime < t + step ? 1 : 0;
			}
			titles.add(label.format(new Date(t)));
			values.add(n);
			max = Math.max(max, n);
		}
		long last = grabs.isEmpty() ? now : grabs.get(0).grabTime;
		boolean done = a.left <= 0 || grabs.size() >= a.people;
		long minutes = ((done ? last : now) - a.created) / 60000;
		String range = a.distance.isEmpty() ? "全国" : "附近" + a.distance + "公里";
		for (State.Province p : s.cities) {
			for (State.City c : p.children) {
				range = String.valueOf(c.id).equals(a.cityId) ? c.name : range;
			}
		}
		return map("total_money", State.yuan(a.total), "range", range, "act_people_number", grabs.size(),
				"time_consuming", minutes / 60 + "小时" + minutes % 60 + "分", "max_value", max, "people_number", a.people,
				"title", titles, "title_value", values, "share_total", a.shareCount, "end_date", done ? State.time(last) : "进行中");
	}
}
