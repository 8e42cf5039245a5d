package server;

import static server.StandInServer.html;
import static server.StandInServer.map;

import server.StandInServer.Raw;
import server.State.Version;

/** Stand-in server (see StandInServer): App version and its package, cities, and the web pages the app opens. */
final class AppRoutes {
	static void register(StandInServer s) {
		s.on("app/checkVersion", q -> {
			Version v = q.s.version;
			return map("ver_code", v.ver_code, "ver_name", v.ver_name, "ver_describe", v.ver_describe, "is_force", v.is_force,
					"download_url", v.download_url, "add_time", v.add_time);
		});
		s.on("app/download.apk", q -> new Raw(200, "application/vnd.android.package-archive", q.s.apk));
		s.on("city/newGetList", q -> q.s.cities);
		s.on("agreement/index", q -> html("用户服务协议与隐私政策", "使用本应用即表示同意本协议。",
				"我们只在提供服务所需的范围内使用你的手机号、微信资料和位置。"));
		s.on("ads/method", q -> {
			State.User u = q.s.find("code", q.get("code"));
			return html("红包攻略", "1. 看完广告倒计时即可领取红包，每个广告每人一次。", "2. 分享广告给好友可获得分享收益。",
					u == null ? "3. 登录后邀请好友一起赚。" : "3. 你的邀请码：" + u.code + "，邀请链接：" + u.recommend_url);
		});
		s.on("invite/index", q -> {
			State.User u = q.s.find("code", q.get("code"));
			return html("邀请你一起看广告领红包", u == null ? "邀请码无效" : State.nick(u) + " 邀请你加入，邀请码：" + u.code);
		});
		s.on("web/ad", q -> {
			State.Ad a = q.s.ad(q.num("id", 0));
			return a == null ? html("广告不存在") : html(State.nick(a.owner), a.content);
		});
	}
}
