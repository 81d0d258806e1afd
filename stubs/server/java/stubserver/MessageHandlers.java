package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages: the message homes, one-to-one chat, the inbox and unread counts,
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
				// No sender name: the row is the inbox (收件箱), whoever wrote last.
				o.put("userName", "");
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
					read(m);
				}
				JSONObject o = new JSONObject(true);
				o.put("bodyGuid", m.getString("guid"));
				o.put("sendUserGuid", m.getString("userGuid"));
				o.put("content", Store.text(m, "content"));
				o.put("sendTimeStr", m.getString("sendTimeStr"));
				o.put("voices", Store.fileUrl(Store.text(m, "voices")));
				o.put("imgs", ClassHandlers.urls(Store.text(m, "imgs")));
				o.put("thumbImgs", o.getString("imgs"));
				o.put("videos", Store.fileUrl(Store.text(m, "videos")));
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
				read(m);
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
					read(m);
				}
			}
			return "OK";
		});

		// EmailInfo/MarkAllSmsAsRead/{userGuid}: everything the user received is read. "OK".
		s.on("EmailInfo/MarkAllSmsAsRead", r -> {
			for (JSONObject m : received(st, r.param(0))) {
				read(m);
			}
			return "OK";
		});
		registerGroups(s);
	}

	/**
	 * Contacts, group messages and SMS, and class-change invitations. A
	 * group send is a row of "sendings" {guid, userGuid, content, imgs, voices, videos,
	 * sendTimeStr, sms} plus one message per recipient carrying its guid as headGuid (sendSource
	 * 5), whose isRead is the recipient's read state; sms 1 means it went out as a text message
	 * (no SMS gateway here: the row is the record). An account with "appInstalled": 0 has not
	 * installed the app. Invitations are rows of "classInvites" {guid, stuGuid, inviterGuid,
	 * toClassGuid, inviteType}.
	 */
	static void registerGroups(StubServer s) {
		final Store st = s.store;

		// Msg/GetTeacherContact/{schGuid}/{userGuid}/{role}: the staff (type 1) and, per class of
		// the user, its parents (type 2; phoneType 4: the app is not installed).
		s.on("Msg/GetTeacherContact", r -> {
			JSONObject me = st.account(r.param(1));
			List<Object> groups = new ArrayList<Object>();
			if (me == null) {
				return groups;
			}
			groups.add(contactGroup("教职工", st.school().getString("guid"), 1, staff(st)));
			for (String c : st.classGuidsOf(me)) {
				groups.add(contactGroup(st.classByGuid(c).getString("name"), c, 2, parents(st, c)));
			}
			return groups;
		});

		// MsgInfo/GetSmsInfoPersonStu/{userGuid}: the parents of the user's classes.
		s.on("MsgInfo/GetSmsInfoPersonStu", r -> {
			List<Object> list = new ArrayList<Object>();
			JSONObject me = st.account(r.param(0));
			for (String c : me == null ? new ArrayList<String>() : st.classGuidsOf(me)) {
				for (JSONObject a : parents(st, c)) {
					JSONObject o = new JSONObject(true);
					o.put("userGuid", a.getString("guid"));
					o.put("userName", contactName(a));
					o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
					o.put("tel", Store.text(a, "tel"));
					o.put("type", 1);
					o.put("phoneType", installed(a) ? 5 : 4);
					o.put("isOnline", 0);
					o.put("device", "");
					list.add(o);
				}
			}
			return list;
		});

		// Msg/GetAppInstallStu/{classGuid}: the class's parents without the app; isInstallSms 1
		// once an invitation SMS went to them.
		s.on("Msg/GetAppInstallStu", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject a : parents(st, r.param(0))) {
				if (!installed(a)) {
					final String guid = a.getString("guid");
					JSONObject o = new JSONObject(true);
					o.put("userGuid", guid);
					o.put("userName", contactName(a));
					o.put("headUrl", Store.fileUrl(Store.text(a, "headImg")));
					o.put("tel", Store.text(a, "tel"));
					o.put("isCanSms", 1);
					o.put("isInstallSms", st.rows("messages", m -> guid.equals(m.getString("reciveUserGuid"))
							&& m.getIntValue("sms") == 1 && "install".equals(m.getString("kind"))).isEmpty() ? 0 : 1);
					list.add(o);
				}
			}
			return list;
		});

		// POST JSON {userName, userGuid, content, targetUserGuids "a,b,"}: the invitation SMS.
		s.on("Msg/SendAppInstallSms", r -> {
			List<JSONObject> to = new ArrayList<JSONObject>();
			for (String g : r.field("targetUserGuids").split(",")) {
				JSONObject a = st.account(g.trim());
				if (a != null && !installed(a)) {
					to.add(a);
				}
			}
			return groupSend(st, r.field("userGuid"), r.json(), to, true, "install");
		});

		// Msg/GetSmsPersonType/{schGuid}/{userGuid}/{role}: the groups a message can go to.
		s.on("Msg/GetSmsPersonType", r -> {
			List<Object> list = new ArrayList<Object>();
			JSONObject me = st.account(r.param(1));
			if (me == null) {
				return list;
			}
			list.add(smsGroup("全体教工", st.school().getString("guid"), 0, staff(st).size()));
			for (String c : st.classGuidsOf(me)) {
				list.add(smsGroup(st.classByGuid(c).getString("name"), c, 1, parents(st, c).size()));
			}
			return list;
		});

		// Msg/GetSmsPerson/{schGuid}/{userGuid}/{role}/{groupGuid}/{groupType}: a group's people.
		s.on("Msg/GetSmsPerson", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject a : members(st, r.param(3))) {
				JSONObject o = new JSONObject(true);
				o.put("name", contactName(a));
				o.put("guid", a.getString("guid"));
				o.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
				list.add(o);
			}
			return list;
		});

		// POST SendMessage {objType, objGuids, objTypeGuids, userGuid, content, imgs, voices,
		// videos, isReservation, sendTime, isEmergency}. objType 0: all staff, 1: all children's
		// parents, 2: the parents of the sender's classes, 3: the chosen people and groups. An
		// urgent message (isEmergency 1) goes out as SMS.
		s.on("Msg/SendTeacherSms", r -> {
			JSONObject me = st.account(r.field("userGuid"));
			List<JSONObject> to = new ArrayList<JSONObject>();
			if (me != null) {
				int objType = r.json().getIntValue("objType");
				if (objType == 0) {
					to.addAll(staff(st));
				} else if (objType == 1 || objType == 2) {
					for (Object c : objType == 1 ? st.classes() : st.classGuidsOf(me)) {
						to.addAll(parents(st, c instanceof JSONObject ? ((JSONObject) c).getString("guid") : (String) c));
					}
				} else {
					for (String g : r.field("objTypeGuids").split(",")) {
						to.addAll(members(st, g.trim()));
					}
					for (String g : r.field("objGuids").split(",")) {
						if (st.account(g.trim()) != null) {
							to.add(st.account(g.trim()));
						}
					}
				}
			}
			return groupSend(st, r.field("userGuid"), r.json(), to, r.json().getIntValue("isEmergency") == 1, "group");
		});

		// POST JSON {guid, name, schGuid, content, roleType, reciveObj, reciveGuid, replyGuid}:
		// the quick reply to a message, or, with the zero guid and reciveObj 6, a message to the
		// head teachers of the sender's class (a parent's leave note). "true" once stored.
		s.on("EmailInfo/SendAppMsg", r -> {
			JSONObject sender = st.account(r.field("guid"));
			List<String> to = new ArrayList<String>();
			if (sender != null && st.account(r.field("reciveGuid")) != null) {
				to.add(r.field("reciveGuid"));
			} else if (sender != null && r.json().getIntValue("reciveObj") == 6) {
				String cls = ClassHandlers.callerClass(st, r, sender);
				for (JSONObject a : st.accounts()) {
					if (a.getIntValue("role") == 4 && st.classGuidsOf(a).contains(cls)) {
						to.add(a.getString("guid"));
					}
				}
			}
			if (to.isEmpty() || r.field("content").isEmpty()) {
				return "false";
			}
			for (String g : to) {
				JSONObject m = new JSONObject(true);
				m.put("userGuid", sender.getString("guid"));
				m.put("reciveUserGuid", g);
				m.put("content", r.field("content"));
				m.put("imgs", "");
				m.put("voices", "");
				m.put("videos", "");
				m.put("sendTimeStr", Store.now());
				m.put("isRead", 0);
				m.put("sendSource", 0);
				m.put("replyGuid", r.field("replyGuid"));
				st.insert("messages", m);
			}
			JSONObject replied = st.row("messages", r.field("replyGuid"));
			if (replied != null) {
				read(replied);
			}
			return "true";
		});

		// POST {pageIndex, pageSize, searchContent, userGuid} (the older screen sends flagBeginTime
		// and flagEndTime in place of userGuid: for the caller): the user's group sends, newest first.
		s.on("Msg/PostSmsTeacherSmsSend", r -> {
			final String user = r.field("userGuid").isEmpty() ? r.callerGuid() : r.field("userGuid");
			return sentPage(st, r, st.rows("sendings", x -> user.equals(x.getString("userGuid"))), false);
		});

		// POST {pageIndex, pageSize, searchContent, schGuid, type}: the group sends of parents
		// (type 0), teachers (1) or the system (2).
		s.on("Msg/PostSmsTeacherSmsSendOther", r -> {
			final int type = r.json().getIntValue("type");
			return sentPage(st, r, st.rows("sendings", x -> {
				JSONObject a = st.account(x.getString("userGuid"));
				int role = a == null ? 0 : a.getIntValue("role");
				return type == 0 ? role == 6 : type == 1 ? role == 4 || role == 5 : a == null;
			}), true);
		});

		// POST {guids "a,b,"}: those sends and their messages are gone. "true".
		s.on("Msg/DeleteTeacherSmsSend", r -> {
			int n = 0;
			for (final String g : r.field("guids").split(",")) {
				n += st.remove("sendings", x -> x.getString("guid").equals(g.trim()));
				st.remove("messages", m -> g.trim().equals(m.getString("headGuid")));
			}
			return String.valueOf(n > 0);
		});

		// EmailInfo/GetReciveObj/{guid} and Msg/GetTeacherSmsSendObj/{guid}/{type}: who a send
		// went to; type 0: not read yet, 1: read, 2: not delivered (no app and no SMS).
		s.on("EmailInfo/GetReciveObj", r -> recipients(st, r.param(0), -1));
		s.on("Msg/GetTeacherSmsSendObj", r -> recipients(st, r.param(0), r.intParam(1, -1)));

		// Msg/TeacherSmsPush/{messageGuid}: reminds one recipient who has the app and has not read
		// it; Msg/TeacherPushAll/{guid}: all of them. "true" when someone was reminded.
		s.on("Msg/TeacherSmsPush", r -> {
			JSONObject m = st.row("messages", r.param(0));
			return String.valueOf(m != null && remind(st, m));
		});
		s.on("Msg/TeacherPushAll", r -> {
			boolean any = false;
			for (JSONObject m : st.rows("messages", m -> r.param(0).equals(m.getString("headGuid")))) {
				any |= remind(st, m);
			}
			return String.valueOf(any);
		});

		// PersonInfo/GetInviteChange/{classGuid}: invitations to move a child into the class.
		s.on("PersonInfo/GetInviteChange", r -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject i : st.rows("classInvites", x -> r.param(0).equals(x.getString("toClassGuid")))) {
				JSONObject stu = st.account(i.getString("stuGuid"));
				JSONObject inviter = person(st, i.getString("inviterGuid"));
				List<String> from = stu == null ? new ArrayList<String>() : st.classGuidsOf(stu);
				JSONObject o = new JSONObject(true);
				o.put("guid", i.getString("guid"));
				o.put("userGuid", inviter.getString("userGuid"));
				o.put("userName", inviter.getString("userName"));
				o.put("headurl", inviter.getString("headurl"));
				o.put("clsName", from.isEmpty() ? "" : st.classByGuid(from.get(0)).getString("name"));
				o.put("stuName", stu == null ? "" : stu.getString("name"));
				o.put("inviteType", i.getIntValue("inviteType"));
				list.add(o);
			}
			return list;
		});

		// PersonInfo/InviteChangeAgree/{guid}: the child moves into the inviting class; Refuse
		// drops the invitation. "true" when the invitation existed.
		s.on("PersonInfo/InviteChangeAgree", r -> {
			JSONObject i = st.row("classInvites", r.param(0));
			JSONObject stu = i == null ? null : st.account(i.getString("stuGuid"));
			if (stu == null) {
				return "false";
			}
			synchronized (st) {
				com.alibaba.fastjson.JSONArray to = new com.alibaba.fastjson.JSONArray();
				to.add(i.getString("toClassGuid"));
				stu.put("classGuids", to);
			}
			st.remove("classInvites", x -> x.getString("guid").equals(r.param(0)));
			return "true";
		});
		s.on("PersonInfo/InviteChangeRefuse", r -> String.valueOf(st.remove("classInvites", x -> x.getString("guid").equals(r.param(0))) > 0));
	}

	/** Records a group send to the given people: {SendResult, SendMsg}. */
	static JSONObject groupSend(Store st, String user, JSONObject body, List<JSONObject> to, boolean sms, String kind) {
		JSONObject o = new JSONObject(true);
		Map<String, JSONObject> people = new LinkedHashMap<String, JSONObject>();
		for (JSONObject a : to) {
			if (!a.getString("guid").equals(user)) {
				people.put(a.getString("guid"), a);
			}
		}
		if (st.account(user) == null || people.isEmpty() || Store.text(body, "content").trim().isEmpty()
				&& Store.text(body, "imgs").isEmpty() && Store.text(body, "voices").isEmpty() && Store.text(body, "videos").isEmpty()) {
			o.put("SendResult", "false");
			o.put("SendMsg", people.isEmpty() ? "没有接收人" : "内容为空");
			return o;
		}
		String time = body.getIntValue("isReservation") == 1 && !Store.text(body, "sendTime").isEmpty()
				? Store.text(body, "sendTime") + ":00" : Store.now();
		JSONObject send = new JSONObject(true);
		send.put("userGuid", user);
		for (String k : new String[] { "content", "imgs", "voices", "videos" }) {
			send.put(k, Store.text(body, k));
		}
		send.put("sendTimeStr", time);
		send.put("sms", sms ? 1 : 0);
		send.put("kind", kind);
		st.insert("sendings", send);
		for (JSONObject a : people.values()) {
			JSONObject m = new JSONObject(true);
			m.put("userGuid", user);
			m.put("reciveUserGuid", a.getString("guid"));
			for (String k : new String[] { "content", "imgs", "voices", "videos" }) {
				m.put(k, send.getString(k));
			}
			m.put("sendTimeStr", time);
			m.put("isRead", 0);
			m.put("sendSource", 5);
			m.put("headGuid", send.getString("guid"));
			m.put("sms", sms ? 1 : 0);
			m.put("kind", kind);
			st.insert("messages", m);
		}
		o.put("SendResult", "true");
		o.put("SendMsg", "已发送" + people.size() + "人" + (sms ? "（短信）" : ""));
		return o;
	}

	/** One page of group sends as BulkMessage rows, with their read counts; the user's own rows carry no sender name. */
	static JSONObject sentPage(Store st, Request r, List<JSONObject> sends, boolean others) {
		String search = r.field("searchContent");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject x : Store.newestFirst(sends, "sendTimeStr")) {
			if (!search.isEmpty() && !Store.text(x, "content").contains(search)) {
				continue;
			}
			final String guid = x.getString("guid");
			List<JSONObject> to = st.rows("messages", m -> guid.equals(m.getString("headGuid")));
			JSONObject p = person(st, x.getString("userGuid"));
			JSONObject o = new JSONObject(true);
			o.put("guid", guid);
			o.put("userGuid", x.getString("userGuid"));
			if (others) {
				o.put("username", p.getString("userName"));
			}
			o.put("headUrl", p.getString("headurl"));
			for (String k : new String[] { "content", "imgs", "voices", "videos", "sendTimeStr" }) {
				o.put(k, Store.text(x, k));
			}
			o.put("imgs", ClassHandlers.urls(Store.text(x, "imgs")));
			o.put("thumbImgs", o.getString("imgs"));
			o.put("recTotal", to.size());
			o.put("unReadTotal", unread(to));
			o.put("readTotal", to.size() - unread(to));
			rows.add(o);
		}
		JSONObject page = Store.page(rows, r.json().containsKey("pageIndex") ? r.json().getIntValue("pageIndex") : 1,
				r.json().containsKey("pageSize") ? r.json().getIntValue("pageSize") : 0);
		page.put("flagBeginTime", "");
		page.put("flagEndTime", Store.now());
		return page;
	}

	/** The recipients of a group send as SmsSendObj rows; type -1: all of them. */
	static List<Object> recipients(Store st, final String guid, int type) {
		List<Object> list = new ArrayList<Object>();
		for (JSONObject m : st.rows("messages", x -> guid.equals(x.getString("headGuid")))) {
			JSONObject a = st.account(m.getString("reciveUserGuid"));
			boolean app = a != null && installed(a);
			boolean read = m.getIntValue("isRead") == 1;
			boolean failed = !app && m.getIntValue("sms") == 0;
			if (type == 0 && (read || failed) || type == 1 && !read || type == 2 && !failed) {
				continue;
			}
			List<String> classes = a == null ? new ArrayList<String>() : st.classGuidsOf(a);
			JSONObject o = new JSONObject(true);
			o.put("bodyGuid", m.getString("guid"));
			o.put("userGuid", m.getString("reciveUserGuid"));
			o.put("userName", a == null ? "" : contactName(a));
			o.put("reciveUserGuid", m.getString("reciveUserGuid"));
			o.put("reciveUserName", a == null ? "" : a.getString("name"));
			o.put("headurl", a == null ? "" : Store.fileUrl(Store.text(a, "headImg")));
			o.put("depClassName", a != null && a.getIntValue("role") == 6 && !classes.isEmpty()
					? st.classByGuid(classes.get(0)).getString("name") : "教职工");
			o.put("isOnline", 0);
			o.put("phoneType", app ? 0 : 2);
			o.put("device", app ? "android" : "");
			o.put("readTimeStr", Store.text(m, "readTimeStr"));
			list.add(o);
		}
		return list;
	}

	/** A reminder push to an unread recipient who has the app; counted on the message. */
	static boolean remind(Store st, JSONObject m) {
		JSONObject a = st.account(m.getString("reciveUserGuid"));
		if (m.getIntValue("isRead") == 1 || a == null || !installed(a)) {
			return false;
		}
		m.put("reminded", m.getIntValue("reminded") + 1);
		return true;
	}

	static boolean installed(JSONObject a) {
		return !a.containsKey("appInstalled") || a.getIntValue("appInstalled") == 1;
	}

	/** Staff show as "name(post)", parents as "child(家长)". */
	static String contactName(JSONObject a) {
		return a.getString("name") + "(" + (a.getIntValue("role") == 6 ? "家长" : Store.text(a, "grpName")) + ")";
	}

	static List<JSONObject> staff(Store st) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : st.accounts()) {
			if (a.getIntValue("role") >= 3 && a.getIntValue("role") <= 5) {
				list.add(a);
			}
		}
		return list;
	}

	static List<JSONObject> parents(Store st, String classGuid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : st.accounts()) {
			if (a.getIntValue("role") == 6 && st.classGuidsOf(a).contains(classGuid)) {
				list.add(a);
			}
		}
		return list;
	}

	/** The people of a group: the school's guid stands for its staff, a class guid for its parents. */
	static List<JSONObject> members(Store st, String group) {
		return group.equals(st.school().getString("guid")) ? staff(st) : parents(st, group);
	}

	static JSONObject contactGroup(String name, String guid, int type, List<JSONObject> people) {
		List<Object> users = new ArrayList<Object>();
		for (JSONObject a : people) {
			JSONObject u = new JSONObject(true);
			u.put("name", contactName(a));
			u.put("guid", a.getString("guid"));
			u.put("headurl", Store.fileUrl(Store.text(a, "headImg")));
			u.put("tel", Store.text(a, "tel"));
			u.put("phoneType", installed(a) ? 5 : 4);
			u.put("isOnline", 0);
			u.put("device", "");
			users.add(u);
		}
		JSONObject g = new JSONObject(true);
		g.put("depart", name);
		g.put("departGuid", guid);
		g.put("total", users.size());
		g.put("type", type);
		g.put("users", users);
		return g;
	}

	static JSONObject smsGroup(String name, String guid, int type, int total) {
		JSONObject g = new JSONObject(true);
		g.put("name", name);
		g.put("guid", guid);
		g.put("type", type);
		g.put("total", total);
		return g;
	}

	/** A message as a row of the message lists (Message, MyReceivedMsgTeacher): who sent it to whom. */
	static JSONObject homeRow(Store st, String user, JSONObject m, String other, String sendSource) {
		JSONObject p = person(st, other);
		JSONObject o = new JSONObject(true);
		o.put("bodyguid", m.getString("guid"));
		o.put("content", Store.text(m, "content"));
		o.put("voices", Store.fileUrl(Store.text(m, "voices")));
		o.put("imgs", ClassHandlers.urls(Store.text(m, "imgs")));
		o.put("videos", Store.fileUrl(Store.text(m, "videos")));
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

	/** Marks a message read, keeping when it was first read. */
	static void read(JSONObject m) {
		if (m.getIntValue("isRead") == 0) {
			m.put("isRead", 1);
			m.put("readTimeStr", Store.now());
		}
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
