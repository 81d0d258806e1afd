package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages (jobs J20-J32): the staff message home, the inbox and unread counts, accounts sharing
 * a phone number, and the customer-service contacts. Messages are rows of the "messages" table:
 * {guid, userGuid (sender), reciveUserGuid, content, imgs, voices, videos, sendTimeStr, isRead}.
 */
public final class MessageHandlers {

	private MessageHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// Msg/GetTeacherHomeInfoNoInviteV2/{schGuid}/{userGuid}/{role}: the staff message home.
		// The inbox row (sendSource "0") carries the newest message received and the unread count.
		s.on("Msg/GetTeacherHomeInfoNoInviteV2", r -> {
			String user = r.param(1);
			List<Object> list = new ArrayList<Object>();
			List<JSONObject> received = Store.newestFirst(received(st, user), "sendTimeStr");
			if (!received.isEmpty()) {
				JSONObject m = received.get(0);
				JSONObject sender = person(st, m.getString("userGuid"));
				JSONObject o = new JSONObject(true);
				o.put("bodyguid", m.getString("guid"));
				o.put("content", Store.text(m, "content"));
				o.put("voices", Store.text(m, "voices"));
				o.put("imgs", Store.text(m, "imgs"));
				o.put("videos", Store.text(m, "videos"));
				o.put("sendTimeStr", m.getString("sendTimeStr"));
				o.put("headurl", sender.getString("headurl"));
				o.put("type", "0");
				o.put("userGuid", m.getString("userGuid"));
				o.put("userName", sender.getString("userName"));
				o.put("roleType", String.valueOf(sender.getIntValue("roleType")));
				o.put("sendSource", "0");
				o.put("reciveUserGuid", user);
				o.put("reciveUserName", person(st, user).getString("userName"));
				o.put("isRead", unread(received) == 0 ? 1 : 0);
				o.put("unreadNum", unread(received));
				o.put("unReadTotal", unread(received));
				o.put("myGuid", user);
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
	}

	static List<JSONObject> received(Store st, final String user) {
		return st.rows("messages", m -> user.equals(m.getString("reciveUserGuid")));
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

	/** Name, head and role of an account or customer-service contact, by guid. */
	static JSONObject person(Store st, String guid) {
		JSONObject o = new JSONObject(true);
		o.put("userGuid", guid);
		o.put("userName", "");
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
