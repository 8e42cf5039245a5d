package server;

import static server.StandInServer.map;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Fail;
import server.State.Message;
import server.State.User;

/** Stand-in server (see StandInServer): Messages (per user, made by events) and feedback. */
final class MessageRoutes {
	private static final String[] TYPE_NAMES = {"", "系统消息", "红包消息"};

	static void register(StandInServer s) {
		s.on("message/index", q -> {
			User u = q.needUser();
			List<Object> rows = new ArrayList<>();
			for (int type = 1; type < TYPE_NAMES.length; type++) {
				Message last = null;
				boolean unread = false;
				for (Message m : q.s.messages) {
					if (m.user == u && m.type == type) {
						last = m;
						unread |= !m.read;
					}
				}
				if (last != null) {
					rows.add(map("type", type, "type_name", TYPE_NAMES[type], "type_icon", last.fromAvatar,
							"content", last.cate == 0 ? last.content : last.notice, "time", State.time(last.time), "show_new", unread ? 1 : 0));
				}
			}
			return rows;
		});
		s.on("message/getList", q -> {
			User u = q.needUser();
			List<Message> mine = new ArrayList<>();
			for (Message m : q.s.messages) {
				if (m.user == u && m.type == q.num("type", 1)) {
					mine.add(0, m);
				}
			}
			java.util.Map<String, Object> page = StandInServer.page(mine, q, 10);
			List<Object> rows = new ArrayList<>();
			for (Object o : (List<?>) page.get("data")) {
				Message m = (Message) o;
				m.read = true;
				rows.add(map("type", m.mediaType, "cate", m.cate, "content", m.content, "create_time", State.time(m.time),
						"notice", m.notice, "user_avatar", m.fromAvatar, "user_name", m.fromName, "ads_media", m.media));
			}
			page.put("data", rows);
			return page;
		});
		s.on("message/checkMsg", q -> {
			User u = q.needUser();
			int count = 0;
			for (Message m : q.s.messages) {
				count += m.user == u && !m.read ? 1 : 0;
			}
			return map("count", count);
		});
		s.on("suggestion/create", q -> {
			if (q.get("contents").isEmpty()) {
				throw new Fail(0, "请填写反馈内容");
			}
			State.Feedback f = new State.Feedback();
			f.user = q.user();
			f.text = q.get("contents");
			for (String img : q.get("imgs").split(",")) {
				if (!img.trim().isEmpty()) {
					f.imgs.add(img.trim());
				}
			}
			q.s.feedback.add(f);
			return map();
		});
	}
}
