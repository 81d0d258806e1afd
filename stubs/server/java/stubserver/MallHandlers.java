package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop mall (jobs J120-J130). Goods are rows of "mallGoods" {guid, name, intro, rmk, img,
 * imgRect, typeGuid (a second-level type), projectGuid (a topic), isBanner, isTop, begTime,
 * endTime, plans: [{guid, name, img, number (stock), oldprice, price, soldNumber}]}; types of
 * "mallTypes" {guid, name, pGuid (the zero guid for a first-level type), img}; topics of
 * "mallProjects" {guid, name, faceImg}; search words of "mallSearchKeys" {content (words split by
 * commas), isDefault (1: the word put in the search box)}. The cart is rows
 * of "mallCart" {guid, userGuid, activeGuid, planGuid, number}.
 */
public final class MallHandlers {

	private MallHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// Mall/GetMallCartCountInt: the number of rows in the caller's cart, as text.
		s.on("Mall/GetMallCartCountInt", r -> String.valueOf(cartOf(st, r.callerGuid()).size()));

		// Mall/GetMallBannerV2: the banner goods, [SGood].
		s.on("Mall/GetMallBannerV2", r -> goods(st.rows("mallGoods", g -> g.getIntValue("isBanner") == 1)));

		// Mall/GetMallProject: the topics, [{guid, name, faceImg}].
		s.on("Mall/GetMallProject", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : st.rows("mallProjects")) {
				JSONObject o = new JSONObject(true);
				o.putAll(p);
				o.put("faceImg", Store.fileUrl(Store.text(p, "faceImg")));
				list.add(o);
			}
			return list;
		});

		// Mall/GetMallTopItem: the goods on the top list, [SGood].
		s.on("Mall/GetMallTopItem", r -> goods(st.rows("mallGoods", g -> g.getIntValue("isTop") == 1)));

		// Mall/GetMallIndexItem/{pageIndex}/{pageSize}: all goods, {Total, Rows: [SGood]}.
		s.on("Mall/GetMallIndexItem", r -> Store.page(goods(st.rows("mallGoods")), r.intParam(0, 1), r.intParam(1, 10)));

		// Mall/GetMallSearchKey: the search words, [{content, isDefault}].
		s.on("Mall/GetMallSearchKey", r -> st.rows("mallSearchKeys"));

		// POST {name, pageIndex, pageSize}: the goods whose name or intro holds the word.
		s.on("Mall/GetSearchActiveV2", r -> {
			final String word = r.field("name").trim();
			return Store.page(goods(st.rows("mallGoods", g -> !word.isEmpty()
					&& (Store.text(g, "name").contains(word) || Store.text(g, "intro").contains(word)))),
					r.json().getIntValue("pageIndex"), r.json().getIntValue("pageSize"));
		});

		// Mall/GetMallTypes: the first-level types, [{guid, name, img}].
		s.on("Mall/GetMallTypes", r -> types(st, Store.ZERO_GUID));

		// Mall/GetMallTypeSecond/{typeGuid}: the type's second-level types.
		s.on("Mall/GetMallTypeSecond", r -> types(st, r.param(0)));

		// Mall/GetMallTypeSecondItem/{typeGuid}/{pageIndex}/{pageSize}: the goods of a second-level type.
		s.on("Mall/GetMallTypeSecondItem", r -> Store.page(goods(st.rows("mallGoods",
				g -> r.param(0).equals(g.getString("typeGuid")))), r.intParam(1, 1), r.intParam(2, 10)));

		// Mall/GetMallProjectItem/{projectGuid}/{pageIndex}/{pageSize}: a topic's goods.
		s.on("Mall/GetMallProjectItem", r -> Store.page(goods(st.rows("mallGoods",
				g -> r.param(0).equals(g.getString("projectGuid")))), r.intParam(1, 1), r.intParam(2, 10)));
	}

	static List<JSONObject> types(Store st, final String parent) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : st.rows("mallTypes", t -> parent.equals(t.getString("pGuid")))) {
			JSONObject o = new JSONObject(true);
			o.put("guid", t.getString("guid"));
			o.put("name", t.getString("name"));
			o.put("img", Store.fileUrl(Store.text(t, "img")));
			list.add(o);
		}
		return list;
	}

	static List<JSONObject> cartOf(Store st, String user) {
		return st.rows("mallCart", c -> user.equals(c.getString("userGuid")));
	}

	/** Goods in the SGood shape: guid, name, intro, img, faceImg and the lowest plan price. */
	static List<JSONObject> goods(List<JSONObject> rows) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject g : rows) {
			JSONObject o = new JSONObject(true);
			o.put("guid", g.getString("guid"));
			o.put("name", g.getString("name"));
			o.put("intro", Store.text(g, "intro"));
			o.put("img", Store.fileUrl(Store.text(g, "img")));
			o.put("faceImg", Store.fileUrl(Store.text(g, "img")));
			o.put("price", lowestPrice(g));
			list.add(o);
		}
		return list;
	}

	static double lowestPrice(JSONObject good) {
		double min = 0;
		JSONArray plans = good.getJSONArray("plans");
		for (int i = 0; plans != null && i < plans.size(); i++) {
			double p = plans.getJSONObject(i).getDoubleValue("price");
			min = i == 0 ? p : Math.min(min, p);
		}
		return min;
	}
}
