package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The [+] shortcut panel's services. The school bus: routes are rows of
 * "busRoutes" {guid, schGuid, routeName, busId, gotime, pickType}; their stations of "busStations"
 * {guid (the stationId), routeGuid, name, time, longitude, latitude, hasGone}; a family's place on
 * a route of "busRiders" {userGuid, routeGuid, stationId, endTime (end of the family's service)};
 * the contact phones of "busPhones" {routeGuid, type (0 bus, 1 teacher on the bus, 2 phone on the
 * bus), name, tel}. The school's own flags are the school's "bus" {location, reminder, and the
 * defaults for a family without the service}. The fixed pages of the project's web hosts that the
 * app shows in a WebView (the school site, the rule pages) are files under www/. Pending album
 * uploads go to school albums, rows of "albums" of kind "school", as pictures of
 * "albumImgs" {albumGuid, userGuid, img, createTimeStr}.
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
			JSONObject rider = rider(st, r.param(0), null);
			if (rider != null) {
				o.put("userLocation", 1);
				o.put("userReminder", 1);
				o.put("endTime", rider.getString("endTime"));
			}
			return o;
		});

		// SbusInfo/GetRouteInfo: the caller's routes, [{busId, gotime, guid, pickType, routeName,
		// stationId}]; a family's with its own station, staff get all of the school's.
		s.on("SbusInfo/GetRouteInfo", r -> {
			JSONObject me = st.account(r.callerGuid());
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject route : routesOf(st, me)) {
				JSONObject rider = rider(st, me.getString("guid"), route.getString("guid"));
				JSONObject o = new JSONObject(true);
				for (String k : new String[] { "busId", "gotime", "guid", "pickType", "routeName" }) {
					o.put(k, Store.text(route, k));
				}
				o.put("stationId", rider == null ? "" : rider.getString("stationId"));
				list.add(o);
			}
			return list;
		});

		// SbusInfo/GetStationsByRouteId/{routeGuid}: the route's stations in time order.
		s.on("SbusInfo/GetStationsByRouteId", r -> stations(st, r.param(0)));

		// SbusInfo/GetPhoneInfo/{userGuid}/{type}/{role}: [{name, routeName, tel}] of the user's routes.
		s.on("SbusInfo/GetPhoneInfo", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject route : routesOf(st, st.account(r.param(0)))) {
				for (JSONObject p : st.rows("busPhones", p -> route.getString("guid").equals(p.getString("routeGuid"))
						&& p.getIntValue("type") == r.intParam(1, -1))) {
					JSONObject o = new JSONObject(true);
					o.put("name", p.getString("name"));
					o.put("routeName", route.getString("routeName"));
					o.put("tel", p.getString("tel"));
					list.add(o);
				}
			}
			return list;
		});

		// SbusInfo/ChangeStation/{userGuid}/{routeGuid}/{stationId}: the family's new station;
		// "true", or "false" for a station not on the route or a family not on it.
		s.on("SbusInfo/ChangeStation", r -> {
			JSONObject rider = rider(st, r.param(0), r.param(1));
			JSONObject station = st.row("busStations", r.param(2));
			if (rider == null || station == null || !r.param(1).equals(station.getString("routeGuid"))) {
				return "false";
			}
			rider.put("stationId", station.getString("guid"));
			return "true";
		});

		// The web map page app4/SbusLocation.html?routeGuid=...: the route and its stations.
		s.on("app4/SbusLocation.html", r -> {
			JSONObject route = st.row("busRoutes", r.field("routeGuid"));
			if (route == null) {
				return new StubServer.Reply(404, page("校车路线", "没有这条线路"));
			}
			StringBuilder body = new StringBuilder();
			for (JSONObject station : stations(st, route.getString("guid"))) {
				body.append("<p>").append(StubServer.escape(station.getString("time"))).append(' ')
						.append(StubServer.escape(station.getString("name")))
						.append(station.getIntValue("hasGone") == 1 ? " 已过站" : "").append("</p>");
			}
			return page(StubServer.escape(route.getString("routeName") + " " + route.getString("busId")), body.toString());
		});
	}

	/** The family's rider row on a route (any route for null), or null. */
	private static JSONObject rider(Store st, String userGuid, String routeGuid) {
		for (JSONObject row : st.rows("busRiders", b -> b.getString("userGuid").equals(userGuid))) {
			if (routeGuid == null || routeGuid.equals(row.getString("routeGuid"))) {
				return row;
			}
		}
		return null;
	}

	/** The routes a parent's child rides, or all of the school's for staff; none for no account. */
	private static List<JSONObject> routesOf(Store st, JSONObject account) {
		if (account == null) {
			return new ArrayList<JSONObject>();
		}
		final String guid = account.getString("guid");
		return st.rows("busRoutes", route -> account.getIntValue("role") != 6
				|| rider(st, guid, route.getString("guid")) != null);
	}

	private static List<JSONObject> stations(Store st, String routeGuid) {
		List<JSONObject> list = st.rows("busStations", b -> routeGuid.equals(b.getString("routeGuid")));
		list.sort((a, b) -> a.getString("time").compareTo(b.getString("time")));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : list) {
			JSONObject o = new JSONObject(true);
			o.putAll(b);
			o.remove("guid");
			o.remove("routeGuid");
			o.put("stationId", b.getString("guid"));
			out.add(o);
		}
		return out;
	}

	/** A web page of a host of the project's, as the WebView shows it. */
	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}
}
