package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The [+] shortcut panel's services: the school-bus business that decides whether 校车定位 shows.
 */
public final class ShortcutHandlers {

	private ShortcutHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// SbusInfo/GetSbusBusiness/{userGuid}: {location, reminder, userLocation, userReminder,
		// endTime}; 1 = the school (location) or the family (userLocation) has the service.
		s.on("SbusInfo/GetSbusBusiness", r -> {
			if (st.account(r.param(0)) == null) {
				return StubServer.failure(1, "用户不存在");
			}
			JSONObject o = new JSONObject(true);
			o.putAll(st.school().getJSONObject("bus"));
			return o;
		});
	}
}
