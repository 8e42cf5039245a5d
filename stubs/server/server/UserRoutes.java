package server;

import static server.StandInServer.map;

import java.util.Map;

import server.StandInServer.Fail;
import server.StandInServer.Req;
import server.State.User;

/** Stand-in server (see StandInServer): Logins, profile and the new-user envelope. */
final class UserRoutes {
	static void register(StandInServer s) {
		s.on("login/AliAutoLogin", UserRoutes::aliLogin);
		s.on("login/WxAutoLoginByAndroid", UserRoutes::wechatLogin);
		s.on("LoginByIos/register", UserRoutes::testLogin);
		s.on("LoginByIos/openAndroidLogin", q -> {
			User u = q.user();
			return map("is_open", q.s.isOpen, "ishongbao", u == null || !u.newUserClaimed ? 1 : 0);
		});
		s.on("user/saveUserInfo", UserRoutes::save);
		s.on("login/FirstLoginPacKet", q -> {
			User u = q.user();
			return map("money", u != null && u.newUserClaimed ? "0" : q.s.newUserMoney);
		});
		s.on("user/getFirstLoginPacKet", q -> {
			User u = q.needUser();
			if (u.newUserClaimed) {
				throw new Fail(0, "你已领取过新人红包");
			}
			u.newUserClaimed = true;
			long money = State.cents(q.s.newUserMoney);
			q.s.pay(u, money, 3, "新人红包", "");
			return map("money", State.yuan(money));
		});
	}

	/** UserInfo of a user. */
	static Map<String, Object> info(User u) {
		return map("user_id", String.valueOf(u.id), "token", u.token, "code", u.code, "mobile", u.mobile,
				"wechat_unionid", u.wechat_unionid, "wechat_openid", u.wechat_openid, "name", u.name,
				"avatar_url", u.avatar_url, "birthday", u.birthday, "sex", u.sex,
				"account_money", State.yuan(u.balance), "recommend_url", u.recommend_url);
	}

	/** One-key login: the token "onekey:<phone>" gives the phone; a WeChat account named by wechat_unionid gets it. */
	private static Object aliLogin(Req q) {
		String token = q.get("token");
		String phone = token.startsWith("onekey:") ? token.substring(7).trim() : "";
		if (!phone.matches("\\+?\\d{5,15}")) {
			throw new Fail(0, "token invalid");
		}
		State s = q.s;
		User byPhone = s.find("mobile", phone);
		User wechat = s.find("unionid", q.get("wechat_unionid"));
		User u = wechat != null ? wechat : byPhone != null ? byPhone : s.newUser(q.get("code"));
		if (byPhone != null && byPhone != u) {
			merge(s, byPhone, u);
		}
		u.mobile = phone;
		if (u.wechat_unionid.isEmpty()) {
			u.wechat_unionid = q.get("wechat_unionid");
		}
		return info(u);
	}

	/** Moves what belongs to the phone account into the WeChat account, which keeps its id. */
	private static void merge(State s, User from, User to) {
		to.balance += from.balance;
		to.newUserClaimed |= from.newUserClaimed;
		if (to.password == null) {
			to.password = from.password;
		}
		if (to.inviter.isEmpty()) {
			to.inviter = from.inviter;
		}
		for (State.Record r : s.wallet) {
			r.user = r.user == from ? to : r.user;
		}
		s.messages.removeIf(m -> m.user == from);
		for (State.Ad a : s.ads) {
			a.owner = a.owner == from ? to : a.owner;
		}
		for (State.View v : s.views) {
			v.user = v.user == from ? to : v.user;
		}
		for (State.Share sh : s.shares) {
			sh.user = sh.user == from ? to : sh.user;
		}
		for (State.Order o : s.orders) {
			o.user = o.user == from ? to : o.user;
		}
		s.users.remove(from);
	}

	private static Object wechatLogin(Req q) {
		String unionid = q.get("unionid");
		if (unionid.isEmpty()) {
			throw new Fail(0, "微信授权信息不全");
		}
		User u = q.s.find("unionid", unionid);
		if (u == null) {
			u = q.s.newUser(q.get("code"));
			u.wechat_unionid = unionid;
			u.name = q.get("name");
			u.avatar_url = q.get("iconurl");
			u.sex = sex(q.get("sex"), 0);
		}
		u.wechat_openid = q.get("openid");
		return info(u);
	}

	private static Object testLogin(Req q) {
		String phone = q.get("phone").isEmpty() ? q.get("mobile") : q.get("phone");
		String password = q.get("password");
		if (phone.isEmpty() || password.isEmpty()) {
			throw new Fail(0, "请输入手机号和密码");
		}
		User u = q.s.find("mobile", phone);
		if (u == null) {
			u = q.s.newUser("");
			u.mobile = phone;
		} else if (u.password != null && !u.password.equals(password)) {
			throw new Fail(0, "密码错误");
		}
		u.password = password;
		return info(u);
	}

	private static Object save(Req q) {
		User u = q.needUser();
		if (!q.get("user_id").isEmpty() && !q.get("user_id").equals(String.valueOf(u.id))) {
			throw new Fail(0, "只能修改自己的资料");
		}
		String avatar = q.get("img_url").isEmpty() ? q.get("avatar_url") : q.get("img_url");
		u.name = q.get("name").isEmpty() ? u.name : q.get("name");
		u.birthday = q.get("birthday").isEmpty() ? u.birthday : q.get("birthday");
		u.avatar_url = avatar.isEmpty() ? u.avatar_url : avatar;
		u.sex = sex(q.get("sex"), u.sex);
		return info(u);
	}

	/** 0 secret, 1 male, 2 female; anything else keeps def. */
	private static int sex(String v, int def) {
		return v.matches("[012]") ? Integer.parseInt(v) : def;
	}
}
