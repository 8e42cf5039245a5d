package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in server (see StandInServer): its in-memory state. Amounts are in cents (fen). Tests read and change it
 * through the public fields; they synchronize on the State while the app may be calling.
 */
public final class State {
	public final String base;
	public final List<User> users = new ArrayList<>();
	public final List<Ad> ads = new ArrayList<>();
	public final List<View> views = new ArrayList<>();
	public final List<Share> shares = new ArrayList<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<Record> wallet = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	public final List<Feedback> feedback = new ArrayList<>();
	public final List<Province> cities = new ArrayList<>();
	/** Uploaded and seeded files by object name (e.g. "2024-05/1712345678901234.jpeg"). */
	public final Map<String, byte[]> ossObjects = new LinkedHashMap<>();
	/** STS security tokens handed out, with the user each was given to. */
	public final Map<String, User> stsTokens = new LinkedHashMap<>();
	public final Version version = new Version();
	/** Bytes served at version.download_url. */
	public byte[] apk;
	/** LoginOpen.is_open: 1 shows the test login. */
	public int isOpen = 1;
	/** The new-user envelope, in yuan. */
	public String newUserMoney = "1.00";
	/** Withdrawal amounts offered, in yuan. */
	public List<String> cashOutAmounts = new ArrayList<>(Arrays.asList("1", "5", "10", "50"));
	public String cashOutRule = "1. 余额大于提现金额时可提现；2. 提现后款项原路到账。";
	public final long started = System.currentTimeMillis();
	public User advertiser;
	private int seq = 1000;

	public static final class User {
		public int id;
		public String token, code, mobile = "", name = "", avatar_url = "", birthday = "", wechat_unionid = "",
				wechat_openid = "", inviter = "", password, recommend_url;
		public int sex;
		public long balance;
		public boolean newUserClaimed;
		public long created = System.currentTimeMillis();
	}

	public static final class Ad {
		public int id, type, people, width = 720, height = 1280, viewSeconds = 5, shareCount;
		public User owner;
		public String content = "", web_title = "", web_url = "", cityId = "", distance = "";
		public List<String> medias = new ArrayList<>();
		public long total, left, created = System.currentTimeMillis();
		public Double lat, lng;
		public final Set<Integer> likes = new HashSet<>();
		/** Seeded ads are published; an ordered ad is listed once its order is paid. */
		public boolean published;
		public Order order;

		public boolean live() {
			return published || order != null && order.paid;
		}
	}

	/** One look at an ad (view_id); a grab is a view with grabbed set. */
	public static final class View {
		public int id;
		public Ad ad;
		public User user;
		/** The share link the viewer came through, or null. */
		public Share via;
		public long start = System.currentTimeMillis(), end, grabTime, money;
		public boolean grabbed, doubled;
	}

	/** A user's share link for one ad. */
	public static final class Share {
		public int id;
		public String code;
		public User user;
		public Ad ad;
		public int count;
		public long money, lastShare;
	}

	public static final class Order {
		public String merOrderId;
		public User user;
		public Ad ad;
		public long amount, created = System.currentTimeMillis();
		/** Never set by the server: only a test marks an order paid. */
		public volatile boolean paid;
	}

	/** A wallet record: type 1 look, 2 share, 3 new-user/other, 4 withdrawal (negative money). */
	public static final class Record {
		public int id, type;
		public User user;
		public String type_name, origin = "";
		public long money, time = System.currentTimeMillis();
	}

	/** type 1 system, 2 red envelope; cate 0 text, 1 notice, 2 about an ad. */
	public static final class Message {
		public User user;
		public int type, cate, mediaType;
		public String content = "", notice = "", fromName = "", fromAvatar = "", media = "";
		public long time = System.currentTimeMillis();
		public boolean read;
	}

	public static final class Feedback {
		public User user;
		public String text;
		public List<String> imgs = new ArrayList<>();
		public long time = System.currentTimeMillis();
	}

	public static final class Province {
		public int id;
		public String name;
		public List<City> children = new ArrayList<>();
	}

	public static final class City {
		public int id;
		public String name;
	}

	public static final class Version {
		public String ver_code = "1", ver_name = "1.0", ver_describe = "", download_url, add_time;
		public int is_force;
	}

	State(String base) {
		this.base = base;
		version.download_url = base + "app/download.apk";
		version.add_time = time(started);
		apk = "stand-in package".getBytes();
		seed();
	}

	int next() {
		return ++seq;
	}

	public User byToken(String token) {
		for (User u : users) {
			if (!token.isEmpty() && token.equals(u.token)) {
				return u;
			}
		}
		return null;
	}

	User find(String field, String value) {
		for (User u : users) {
			if (!value.isEmpty() && value.equals("mobile".equals(field) ? u.mobile : "unionid".equals(field) ? u.wechat_unionid : u.code)) {
				return u;
			}
		}
		return null;
	}

	public Ad ad(int id) {
		for (Ad a : ads) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	View view(String id) {
		for (View v : views) {
			if (String.valueOf(v.id).equals(id)) {
				return v;
			}
		}
		throw new StandInServer.Fail(0, "浏览记录不存在");
	}

	/** A new user with token, invite code and invite link; it gets a welcome message. */
	User newUser(String inviterCode) {
		User u = new User();
		u.id = next();
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.code = Integer.toString(u.id * 7 + 100000, 36).toUpperCase();
		u.recommend_url = base + "invite/index?code=" + u.code;
		users.add(u);
		message(u, 1, 0, "欢迎注册！看广告领红包，分享还能赚收益。", "", null);
		User inviter = find("code", inviterCode);
		if (inviter != null && inviter != u) {
			u.inviter = inviterCode;
			message(inviter, 1, 1, "", "你邀请的好友 " + nick(u) + " 已注册", null);
		}
		return u;
	}

	/** Pays money into (or, negative, out of) a wallet with a record. */
	Record pay(User u, long money, int type, String typeName, String origin) {
		Record r = new Record();
		r.id = next();
		r.user = u;
		r.type = type;
		r.type_name = typeName;
		r.money = money;
		r.origin = origin;
		u.balance += money;
		wallet.add(r);
		return r;
	}

	Message message(User u, int type, int cate, String content, String notice, Ad ad) {
		Message m = new Message();
		m.user = u;
		m.type = type;
		m.cate = cate;
		m.content = content;
		m.notice = notice;
		m.fromName = type == 1 ? "系统消息" : "红包消息";
		m.fromAvatar = base + "seed/msg" + type + ".png";
		if (ad != null) {
			m.mediaType = ad.type;
			m.media = ad.medias.isEmpty() ? "" : ad.medias.get(0);
		}
		messages.add(m);
		return m;
	}

	/** The user's share link for an ad, made on first need. */
	Share share(User u, Ad ad) {
		for (Share s : shares) {
			if (s.user == u && s.ad == ad) {
				return s;
			}
		}
		Share s = new Share();
		s.id = next();
		s.user = u;
		s.ad = ad;
		s.code = "S" + s.id + UUID.randomUUID().toString().substring(0, 6).toUpperCase();
		shares.add(s);
		return s;
	}

	List<View> grabs(Ad ad) {
		List<View> list = new ArrayList<>();
		for (View v : views) {
			if (v.grabbed && (ad == null || v.ad == ad)) {
				list.add(0, v);
			}
		}
		return list;
	}

	static String nick(User u) {
		if (u == null) {
			return "游客";
		}
		if (!u.name.isEmpty()) {
			return u.name;
		}
		return u.mobile.length() >= 7 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(u.mobile.length() - 4) : "用户" + u.id;
	}

	static String yuan(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	static long cents(String yuan) {
		return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.DOWN).unscaledValue().longValue();
	}

	static String time(long ms) {
		return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private void seed() {
		advertiser = newUser("");
		advertiser.name = "示例商家";
		advertiser.avatar_url = file("seed/avatar.png", png(0xE53935));
		file("seed/msg1.png", png(0x1E88E5));
		file("seed/msg2.png", png(0xFB8C00));
		String[][] places = {{"北京市", "北京市"}, {"上海市", "上海市"}, {"广东省", "广州市", "深圳市"}, {"浙江省", "杭州市", "宁波市"}};
		for (String[] p : places) {
			Province pr = new Province();
			pr.id = cities.size() + 1;
			pr.name = p[0];
			for (int i = 1; i < p.length; i++) {
				City c = new City();
				c.id = pr.id * 100 + i;
				c.name = p[i];
				pr.children.add(c);
			}
			cities.add(pr);
		}
		Ad shop = seedAd(1, "新店开业，全场八折，进店有礼！", 1000, 20, 0x43A047, 0x8E24AA, 0x00ACC1);
		shop.web_title = "了解详情";
		shop.web_url = base + "web/ad?id=" + shop.id;
		Ad video = seedAd(2, "看视频领红包", 500, 10);
		video.medias.add(file("seed/video.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'}));
		Ad near = seedAd(1, "附近好店，欢迎光临", 300, 3, 0xFDD835);
		near.lat = 39.9087;
		near.lng = 116.3975;
		near.distance = "5";
		seedAd(3, "欢迎使用，看广告领红包", 200, 4);
	}

	private Ad seedAd(int type, String content, long total, int people, int... colors) {
		Ad a = new Ad();
		a.id = ads.size() + 1;
		a.owner = advertiser;
		a.type = type;
		a.content = content;
		a.total = a.left = total;
		a.people = people;
		a.published = true;
		a.created = started - (10 - ads.size()) * 3600_000L;
		for (int i = 0; i < colors.length; i++) {
			a.medias.add(file("seed/ad" + a.id + "-" + i + ".png", png(colors[i])));
		}
		ads.add(a);
		return a;
	}

	private String file(String name, byte[] bytes) {
		ossObjects.put(name, bytes);
		return base + name;
	}

	private static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
