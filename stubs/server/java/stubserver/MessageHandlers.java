package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages (jobs J20-J32): the message homes, one-to-one chat, the inbox and unread counts,
 * system messages and notices, accounts sharing a phone number, and the customer-service
 * contacts. Messages are rows of the "messages" table: {guid, userGuid (sender), reciveUserGuid,
 * content, imgs, voices, videos, sendTimeStr, isRead, sendSource}; the system sends as the zero
 * guid. The 3A notices are rows of "sysNotices": {guid, title, content, updateTimeStr}.
 */
public final class MessageHandlers {

	private MessageHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// Msg/GetTeacherHomeInfoNoInviteV2/{schGuid}/{userGuid}/{role}: the staff message home.
		// The inbox row (sendSource "0") carries the newest message received and the unread count;
		// then one row per person the user exchanged messages with (sendSource "5"), the system
		// messages (the zero guid, sendSource "2") and the newest 3A notice (sendSource "4").
		s.on("Msg/GetTeacherHomeInfoNoInviteV2", r -> {
			String user = r.param(1);
			List<Object> list = new ArrayList<Object>();
			List<JSONObject> received = Store.newestFirst(received(st, user), "sendTimeStr");
			if (!received.isEmpty()) {
				JSONObject o = homeRow(st, user, received.get(0), received.get(0).getString("userGuid"), "0");
				o.put("unreadNum", unread(received));
				o.put("unReadTotal", unread(received));
				list.add(o);
			}
			Map<String, JSONObject> sessions = new LinkedHashMap<String, JSONObject>();
			for (JSONObject m : Store.newestFirst(st.rows("messages"), "sendTimeStr")) {
				String other = user.equals(m.getString("userGuid")) ? m.getString("reciveUserGuid")
						: user.equals(m.getString("reciveUserGuid")) ? m.getString("userGuid") : null;
				if (other != null && !sessions.containsKey(other)) {
					sessions.put(other, m);
				}
			}
			for (Map.Entry<String, JSONObject> e : sessions.entrySet()) {
				boolean system = Store.ZERO_GUID.equals(e.getKey());
				JSONObject o = homeRow(st, user, e.getValue(), e.getKey(), system ? "2" : "5");
				o.put("unreadNum", unread(from(received, e.getKey())));
				o.put("unReadTotal", unread(from(received, e.getKey())));
				list.add(o);
			}
			List<JSONObject> notices = Store.newestFirst(st.rows("sysNotices"), "updateTimeStr");
			if (!notices.isEmpty()) {
				JSONObject n = notices.get(0);
				JSONObject o = new JSONObject(true);
				o.put("bodyguid", n.getString("guid"));
				o.put("content", n.getString("content"));
				o.put("sendTimeStr", n.getString("updateTimeStr"));
				o.put("userGuid", Store.ZERO_GUID);
				o.put("userName", "3A公告");
				o.put("sendSource", "4");
				o.put("type", "0");
				o.put("reciveUserGuid", user);
				list.add(o);
			}
			return list;
		});

		// POST JSON {lastNoticeTime, schGuid, userGuid}: per sender, the newest message received
		// since lastNoticeTime and that sender's unread count; flagEndTime is the next
		// lastNoticeTime.
		s.on("Msg/GetAllReciveMsgV3", r -> {
			String user = r.field("userGuid");
			String since = r.field("lastNoticeTime");
			String now = Store.now();
			Map<String, List<JSONObject>> bySender = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject m : Store.newestFirst(received(st, user), "sendTimeStr")) {
				List<JSONObject> l = bySender.get(m.getString("userGuid"));
				if (l == null) {
					l = new ArrayList<JSONObject>();
					bySender.put(m.getString("userGuid"), l);
				}
				l.add(m);
			}
			List<Object> rows = new ArrayList<Object>();
			for (Map.Entry<String, List<JSONObject>> e : bySender.entrySet()) {
				JSONObject m = e.getValue().get(0);
				if (!since.isEmpty() && m.getString("sendTimeStr").compareTo(since) <= 0) {
					continue;
				}
				JSONObject sender = person(st, e.getKey());
				JSONObject o = new JSONObject(true);
				o.put("userGuid", e.getKey());
				o.put("userName", sender.getString("userName"));
				o.put("headurl", sender.getString("headurl"));
				o.put("roleType", sender.getIntValue("roleType"));
				o.put("activityGuid", Store.text(m, "activityGuid"));
				o.put("rmk", Store.text(m, "rmk"));
				o.put("reciveUserGuid", user);
				o.put("sendTimeStr", m.getString("sendTimeStr"));
				o.put("unReadTotal", unread(e.getValue()));
				o.put("content", Store.text(m, "content"));
				o.put("imgs", Store.text(m, "imgs"));
				o.put("videos", Store.text(m, "videos"));
				o.put("voices", Store.text(m, "voices"));
				rows.add(o);
			}
			JSONObject o = new JSONObject(true);
			o.put("Total", rows.size());
			o.put("days", 0);
			o.put("flagBeginTime", since);
			o.put("flagEndTime", now);
			o.put("Rows", rows);
			return o;
		});

		// Msg/GetPersonUnReadTotal/{schGuid}/{userGuid}: a bare number.
		s.on("Msg/GetPersonUnReadTotal", r -> String.valueOf(unread(received(st, r.param(1)))));

		// Msg/GetPersonBySameTel/{tel}: the accounts that share this phone number.
		s.on("Msg/GetPersonBySameTel", r -> {
			String tel = r.param(0);
			List<Object> list = new ArrayList<Object>();
			for (JSONObject a : st.accounts()) {
				if (!tel.isEmpty() && tel.equals(a.getString("tel"))) {
					JSONObject o = new JSONObject(true);
					o.put("userGuid", a.getString("guid"));
					o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
					o.put("userName", a.getString("name"));
					o.put("schGuid", st.school().getString("guid"));
					o.put("unReadNum", unread(received(st, a.getString("guid"))));
					list.add(o);
				}
			}
			return list;
		});

		// MsgInfo/GetKeFuContacts/{agentGuid}: the agent's customer-service contacts.
		s.on("MsgInfo/GetKeFuContacts", r -> {
			JSONObject agent = st.config().getJSONObject("agent");
			return agent.getString("guid").equals(r.param(0)) ? agent.getJSONArray("kefu") : new ArrayList<Object>();
		});

		// POST JSON {userGuid (the viewer), targetUserGuid, isMarkRead, flagBeginTime,
		// flagEndTime}: the newest page of the chat between the two sent after flagBeginTime and
		// before flagEndTime ("" for open ends). Total counts the older ones left in that span;
		// flagBeginTime/flagEndTime of the answer are the oldest and newest times it holds.
		s.on("MsgInfo/GetSessionPageV2", r -> {
			final String user = r.field("userGuid");
			final String target = r.field("targetUserGuid");
			final String begin = r.field("flagBeginTime");
			final String end = r.field("flagEndTime");
			List<JSONObject> chat = Store.newestFirst(st.rows("messages", m -> between(m, user, target)
					&& (begin.isEmpty() || m.getString("sendTimeStr").compareTo(begin) > 0)
					&& (end.isEmpty() || m.getString("sendTimeStr").compareTo(end) < 0)), "sendTimeStr");
			List<JSONObject> page = chat.subList(0, Math.min(10, chat.size()));
			List<Object> rows = new ArrayList<Object>();
			for (JSONObject m : page) {
				if (!"0".equals(r.field("isMarkRead")) && user.equals(m.getString("reciveUserGuid"))) {
					m.put("isRead", 1);
				}
				JSONObject o = new JSONObject(true);
				o.put("bodyGuid", m.getString("guid"));
				o.put("sendUserGuid", m.getString("userGuid"));
				o.put("content", Store.text(m, "content"));
				o.put("sendTimeStr", m.getString("sendTimeStr"));
				o.put("voices", Store.text(m, "voices"));
				o.put("imgs", Store.text(m, "imgs"));
				o.put("thumbImgs", Store.text(m, "imgs"));
				o.put("videos", Store.text(m, "videos"));
				o.put("msgType", target.equals(m.getString("userGuid")));
				rows.add(o);
			}
			JSONObject o = new JSONObject(true);
			o.put("Total", chat.size() - page.size());
			o.put("flagBeginTime", page.isEmpty() ? begin : page.get(page.size() - 1).getString("sendTimeStr"));
			o.put("flagEndTime", page.isEmpty() ? end : page.get(0).getString("sendTimeStr"));
			o.put("Rows", rows);
			return o;
		});

		// POST JSON SessionSend {userGuid, targetUserGuids (comma-separated), content, imgs,
		// voices, videos}: one message to each target. Answers {code, points, SendMsg}.
		StubServer.Handler send = r -> {
			JSONObject sender = st.account(r.field("userGuid"));
			List<String> targets = new ArrayList<String>();
			for (String t : r.field("targetUserGuids").split(",")) {
				if (!t.trim().isEmpty()) {
					targets.add(t.trim());
				}
			}
			JSONObject o = new JSONObject(true);
			o.put("points", sender == null ? 0 : sender.getIntValue("points"));
			if (sender == null || targets.isEmpty()) {
				o.put("code", 0);
				o.put("SendMsg", "接收人不存在");
				return o;
			}
			for (String t : targets) {
				if (st.account(t) == null && person(st, t).getString("userName").isEmpty()) {
					o.put("code", 0);
					o.put("SendMsg", "接收人不存在");
					return o;
				}
			}
			for (String t : targets) {
				JSONObject m = new JSONObject(true);
				m.put("userGuid", sender.getString("guid"));
				m.put("reciveUserGuid", t);
				for (String k : new String[] { "content", "imgs", "voices", "videos" }) {
					m.put(k, r.field(k));
				}
				m.put("sendTimeStr", Store.now());
				m.put("isRead", 0);
				m.put("sendSource", 0);
				st.insert("messages", m);
			}
			o.put("code", 1);
			o.put("SendMsg", "");
			return o;
		};
		s.on("MsgInfo/SendMediaSms", send);
		s.on("MsgInfo/SendMsgPoints", send);

		// MsgInfo/GetUserTel/{userGuid}: {code 0, message: tel} when the account has a phone number.
		s.on("MsgInfo/GetUserTel", r -> {
			JSONObject a = st.account(r.param(0));
			JSONObject o = new JSONObject(true);
			boolean has = a != null && !Store.text(a, "tel").isEmpty();
			o.put("code", has ? 0 : 1);
			o.put("message", has ? a.getString("tel") : "");
			return o;
		});

		// MsgInfo/GetOneSmsNew/{smsGuid}/{receiverGuid}: that message, as a one-row list.
		s.on("MsgInfo/GetOneSmsNew", r -> {
			List<Object> list = new ArrayList<Object>();
			JSONObject m = st.row("messages", r.param(0));
			if (m != null && m.getString("reciveUserGuid").equals(r.param(1))) {
				list.add(homeRow(st, r.param(1), m, m.getString("userGuid"), Store.text(m, "sendSource")));
			}
			return list;
		});

		// MsgInfo/DeleteReciveSms/{guid}, DeleteSendSms/{guid}: "true" once the message is gone.
		s.on("MsgInfo/DeleteReciveSms", r -> String.valueOf(st.remove("messages", m -> m.getString("guid").equals(r.param(0))) > 0));
		s.on("MsgInfo/DeleteSendSms", r -> String.valueOf(st.remove("messages", m -> m.getString("guid").equals(r.param(0))) > 0));
		// MsgInfo/DeleteReciveSmsByUser/{senderGuid}/{receiverGuid}: all from one sender.
		s.on("MsgInfo/DeleteReciveSmsByUser", r -> String.valueOf(st.remove("messages",
				m -> m.getString("userGuid").equals(r.param(0)) && m.getString("reciveUserGuid").equals(r.param(1))) > 0));

		// MsgInfo/GetSysArticleModel/{zero guid}: the newest 3A notice.
		s.on("MsgInfo/GetSysArticleModel", r -> {
			List<JSONObject> notices = Store.newestFirst(st.rows("sysNotices"), "updateTimeStr");
			JSONObject o = new JSONObject(true);
			JSONObject n = notices.isEmpty() ? new JSONObject() : notices.get(0);
			o.put("guid", Store.text(n, "guid"));
			o.put("bodyGuid", Store.text(n, "guid"));
			o.put("title", Store.text(n, "title"));
			o.put("content", Store.text(n, "content"));
			o.put("updateTimeStr", Store.text(n, "updateTimeStr"));
			return o;
		});

		// MsgInfo/GetSessionPage/{userGuid}/{senderGuid}/{page}/{size}: one page of the messages
		// the sender (the zero guid: the system) sent the user, newest first, marked read.
		s.on("MsgInfo/GetSessionPage", r -> {
			final String user = r.param(0);
			final String sender = r.param(1);
			List<JSONObject> all = Store.newestFirst(st.rows("messages", m -> user.equals(m.getString("reciveUserGuid"))
					&& sender.equals(m.getString("userGuid"))), "sendTimeStr");
			JSONObject page = Store.page(all, r.intParam(2, 1), r.intParam(3, 10));
			List<Object> rows = new ArrayList<Object>();
			for (Object x : page.getJSONArray("Rows")) {
				JSONObject m = (JSONObject) x;
				m.put("isRead", 1);
				JSONObject o = new JSONObject(true);
				o.put("bodyGuid", m.getString("guid"));
				o.put("content", Store.text(m, "content"));
				o.put("sendTimeStr", m.getString("sendTimeStr"));
				rows.add(o);
			}
			page.put("Rows", rows);
			return page;
		});

		// Msg/GetSmsReciveListTeacher/{userGuid}/{page}/{size}: the staff inbox, newest first.
		s.on("Msg/GetSmsReciveListTeacher", r -> {
			String user = r.param(0);
			JSONObject page = Store.page(Store.newestFirst(received(st, user), "sendTimeStr"), r.intParam(1, 1), r.intParam(2, 10));
			List<Object> rows = new ArrayList<Object>();
			for (Object x : page.getJSONArray("Rows")) {
				JSONObject m = (JSONObject) x;
				JSONObject o = homeRow(st, user, m, m.getString("userGuid"), Store.text(m, "sendSource"));
				o.put("bodyGuid", m.getString("guid"));
				o.put("roleType", person(st, m.getString("userGuid")).getIntValue("roleType"));
				o.put("sendSource", m.getIntValue("sendSource"));
				rows.add(o);
			}
			page.put("Rows", rows);
			return page;
		});

		// POST a JSON array [{guid}]: those messages are read. "OK".
		s.on("EmailInfo/MarkSmsAsRead", r -> {
			for (Object x : JSON.parseArray(r.bodyText())) {
				JSONObject m = st.row("messages", ((JSONObject) x).getString("guid"));
				if (m != null) {
					m.put("isRead", 1);
				}
			}
			return "OK";
		});

		// EmailInfo/MarkAllSmsAsRead/{userGuid}: everything the user received is read. "OK".
		s.on("EmailInfo/MarkAllSmsAsRead", r -> {
			for (JSONObject m : received(st, r.param(0))) {
				m.put("isRead", 1);
			}
			return "OK";
		});
	}

	/** A message as a row of the message lists (Message, MyReceivedMsgTeacher): who sent it to whom. */
	static JSONObject homeRow(Store st, String user, JSONObject m, String other, String sendSource) {
		JSONObject p = person(st, other);
		JSONObject o = new JSONObject(true);
		o.put("bodyguid", m.getString("guid"));
		o.put("content", Store.text(m, "content"));
		o.put("voices", Store.text(m, "voices"));
		o.put("imgs", Store.text(m, "imgs"));
		o.put("videos", Store.text(m, "videos"));
		o.put("sendTimeStr", m.getString("sendTimeStr"));
		o.put("headurl", p.getString("headurl"));
		o.put("type", "0");
		o.put("userGuid", other);
		o.put("userName", p.getString("userName"));
		o.put("roleType", String.valueOf(p.getIntValue("roleType")));
		o.put("sendSource", sendSource);
		o.put("reciveUserGuid", user);
		o.put("reciveUserName", person(st, user).getString("userName"));
		o.put("isRead", m.getIntValue("isRead"));
		o.put("myGuid", user);
		return o;
	}

	static boolean between(JSONObject m, String a, String b) {
		return a.equals(m.getString("userGuid")) && b.equals(m.getString("reciveUserGuid"))
				|| b.equals(m.getString("userGuid")) && a.equals(m.getString("reciveUserGuid"));
	}

	static List<JSONObject> received(Store st, final String user) {
		return st.rows("messages", m -> user.equals(m.getString("reciveUserGuid")));
	}

	static List<JSONObject> from(List<JSONObject> messages, String sender) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : messages) {
			if (sender.equals(m.getString("userGuid"))) {
				list.add(m);
			}
		}
		return list;
	}

	static int unread(List<JSONObject> messages) {
		int n = 0;
		for (JSONObject m : messages) {
			if (m.getIntValue("isRead") == 0) {
				n++;
			}
		}
		return n;
	}

	/** Name, head and role of an account, customer-service contact or the system, by guid. */
	static JSONObject person(Store st, String guid) {
		JSONObject o = new JSONObject(true);
		o.put("userGuid", guid);
		o.put("userName", Store.ZERO_GUID.equals(guid) ? "系统消息" : "");
		o.put("headurl", "");
		o.put("roleType", 0);
		JSONObject a = st.account(guid);
		if (a != null) {
			o.put("userName", a.getString("name"));
			o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
			o.put("roleType", a.getIntValue("role"));
		} else {
			for (Object k : st.config().getJSONObject("agent").getJSONArray("kefu")) {
				if (guid.equals(((JSONObject) k).getString("userGuid"))) {
					o.put("userName", ((JSONObject) k).getString("username"));
				}
			}
		}
		return o;
	}
}
