package server;

import static server.StandInServer.map;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

import server.StandInServer.Fail;
import server.State.Ad;
import server.State.Order;
import server.State.User;

/** Stand-in server (see StandInServer): Orders for publishing an ad. The server never marks an order paid: a test does (Order.paid). */
final class PayRoutes {
	static void register(StandInServer s) {
		s.on("pay/createOrder", q -> {
			User u = q.needUser();
			State st = q.s;
			int people = q.num("people", 0);
			long money = State.cents(q.get("money").isEmpty() ? "0" : q.get("money"));
			if (people <= 0) {
				throw new Fail(0, "红包人数不正确");
			}
			if (money < 100 || money < people) {
				throw new Fail(0, "投放金额不得低于1元，且每人至少0.01元");
			}
			Ad a = new Ad();
			a.id = st.next();
			a.owner = u;
			a.type = q.num("type", 3);
			a.content = q.get("content");
			a.people = people;
			a.total = a.left = money;
			a.web_title = q.get("web_title");
			a.web_url = q.get("web_url");
			a.cityId = q.get("push_city_id");
			a.distance = q.get("push_distance");
			try {
				a.lat = Double.valueOf(q.get("lat"));
				a.lng = Double.valueOf(q.get("lng"));
			} catch (NumberFormatException e) {
				a.lat = a.lng = null;
			}
			for (String m : q.get("medias").split(",")) {
				if (!m.trim().isEmpty()) {
					a.medias.add(m.trim());
				}
			}
			Order o = new Order();
			o.merOrderId = "WV" + o.created + a.id;
			o.user = u;
			o.ad = a;
			o.amount = money;
			a.order = o;
			st.ads.add(a);
			st.orders.add(o);
			Map<String, Object> pay = map("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "wx" + o.merOrderId,
					"package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
					"timestamp", String.valueOf(o.created / 1000));
			pay.put("sign", sha256(pay.toString()));
			pay.put("merOrderId", o.merOrderId);
			return map("pay_status", 0, "merOrderId", o.merOrderId, "pay_data", pay);
		});
		s.on("pay/getPayStatus", q -> {
			for (Order o : q.s.orders) {
				if (o.merOrderId.equals(q.get("merOrderId"))) {
					return map("pay_status", o.paid ? 1 : 0, "merOrderId", o.merOrderId);
				}
			}
			throw new Fail(0, "订单不存在");
		});
	}

	private static String sha256(String text) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
			b.append(String.format("%02X", x));
		}
		return b.toString();
	}
}
