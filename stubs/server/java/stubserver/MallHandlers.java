package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shop mall (jobs J120-J130). Goods are rows of "mallGoods" {guid, name, intro, rmk, img,
 * imgRect, typeGuid (a second-level type), projectGuid (a topic), isBanner, isTop, begTime,
 * endTime, plans: [{guid, name, img, number (stock), oldprice, price, soldNumber}]}; types of
 * "mallTypes" {guid, name, pGuid (the zero guid for a first-level type), img}; topics of
 * "mallProjects" {guid, name, faceImg}; search words of "mallSearchKeys" {content (words split by
 * commas), isDefault (1: the word put in the search box)}. The cart is rows
 * of "mallCart" {guid, userGuid, activeGuid, planGuid, number}; favourites of "mallCollects"
 * {userGuid, activeGuid, createTimeStr}; reviews of "mallReviews" {guid, activeGuid, planGuid,
 * userGuid, orderNo, content, imgs, createTimeStr}.
 */
public final class MallHandlers {

	private MallHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// Mall/GetMallCartCountInt: the number of goods in the caller's cart, as text.
		s.on("Mall/GetMallCartCountInt", r -> String.valueOf(cartOf(st, r.callerGuid()).stream()
				.mapToInt(c -> c.getIntValue("number")).sum()));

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

		// Mall/GetMallActiveDetailV2/{guid}: {code (1: sale ended), data: SGoodDetail}.
		s.on("Mall/GetMallActiveDetailV2", r -> {
			JSONObject g = st.row("mallGoods", r.param(0));
			JSONObject o = new JSONObject(true);
			if (g == null) {
				o.put("code", 2);
				o.put("data", null);
				return o;
			}
			final String guid = g.getString("guid");
			final String me = r.callerGuid();
			JSONObject d = new JSONObject(true);
			for (String k : new String[] { "guid", "begTime", "endTime", "name", "intro", "rmk" }) {
				d.put(k, Store.text(g, k));
			}
			d.put("img", Store.fileUrl(Store.text(g, "img")));
			d.put("imgRect", Store.fileUrl(Store.text(g, "imgRect")));
			List<JSONObject> reviews = Store.newestFirst(st.rows("mallReviews", v -> guid.equals(v.getString("activeGuid"))), "createTimeStr");
			d.put("reviewTimes", reviews.size());
			d.put("reviewImgTimes", reviews.stream().filter(v -> !Store.text(v, "imgs").isEmpty()).count());
			d.put("isCollect", st.rows("mallCollects", c -> me.equals(c.getString("userGuid"))
					&& guid.equals(c.getString("activeGuid"))).isEmpty() ? 0 : 1);
			JSONArray plans = new JSONArray();
			for (Object p : g.getJSONArray("plans")) {
				JSONObject plan = new JSONObject(true);
				plan.putAll((JSONObject) p);
				plan.put("img", Store.fileUrl(Store.text(plan, "img")));
				plans.add(plan);
			}
			d.put("plans", plans);
			d.put("events", new JSONArray());
			d.put("review", reviews.isEmpty() ? null : review(st, reviews.get(0)));
			o.put("code", Store.text(g, "endTime").compareTo(Store.now()) < 0 ? 1 : 0);
			o.put("data", d);
			return o;
		});

		// Mall/GetMallReview/{guid}/{hasImage}/{pageIndex}/{pageSize}: the goods' reviews, newest
		// first; hasImage 1: those with pictures only.
		s.on("Mall/GetMallReview", r -> {
			final boolean images = r.intParam(1, 0) == 1;
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject v : Store.newestFirst(st.rows("mallReviews", v -> r.param(0).equals(v.getString("activeGuid"))
					&& (!images || !Store.text(v, "imgs").isEmpty())), "createTimeStr")) {
				list.add(review(st, v));
			}
			return Store.page(list, r.intParam(2, 1), r.intParam(3, 10));
		});

		// Mall/AddMallCollect/{guid}, Mall/DelMallCollect/{guid}: the caller's favourite; true or false.
		s.on("Mall/AddMallCollect", r -> {
			final String me = r.callerGuid();
			if (st.row("mallGoods", r.param(0)) == null || st.account(me) == null) {
				return false;
			}
			st.remove("mallCollects", c -> me.equals(c.getString("userGuid")) && r.param(0).equals(c.getString("activeGuid")));
			JSONObject c = new JSONObject(true);
			c.put("userGuid", me);
			c.put("activeGuid", r.param(0));
			c.put("createTimeStr", Store.now());
			st.insert("mallCollects", c);
			return true;
		});
		s.on("Mall/DelMallCollect", r -> st.remove("mallCollects",
				c -> r.callerGuid().equals(c.getString("userGuid")) && r.param(0).equals(c.getString("activeGuid"))) > 0);

		// POST {userGuid, activeGuid, planGuid, number}: adds to the cart (to the same plan's row if
		// there is one); false for an unknown plan or more than its stock.
		s.on("Mall/AddMallCart", r -> {
			final String me = r.field("userGuid").isEmpty() ? r.callerGuid() : r.field("userGuid");
			JSONObject plan = plan(st, r.field("activeGuid"), r.field("planGuid"));
			int number = Math.max(1, r.json().getIntValue("number"));
			if (plan == null || st.account(me) == null) {
				return false;
			}
			List<JSONObject> same = st.rows("mallCart", c -> me.equals(c.getString("userGuid"))
					&& r.field("planGuid").equals(c.getString("planGuid")));
			int total = number + (same.isEmpty() ? 0 : same.get(0).getIntValue("number"));
			if (total > stock(plan)) {
				return false;
			}
			if (same.isEmpty()) {
				JSONObject c = new JSONObject(true);
				c.put("userGuid", me);
				c.put("activeGuid", r.field("activeGuid"));
				c.put("planGuid", r.field("planGuid"));
				c.put("number", number);
				st.insert("mallCart", c);
			} else {
				same.get(0).put("number", total);
			}
			return true;
		});

		// Mall/GetMallCartV2: the caller's cart, [SShopCart]; maxnumber is what is left of the plan.
		s.on("Mall/GetMallCartV2", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : cartOf(st, r.callerGuid())) {
				JSONObject g = st.row("mallGoods", c.getString("activeGuid"));
				JSONObject plan = plan(st, c.getString("activeGuid"), c.getString("planGuid"));
				JSONObject o = new JSONObject(true);
				o.put("guid", c.getString("guid"));
				o.put("activeGuid", c.getString("activeGuid"));
				o.put("planGuid", c.getString("planGuid"));
				o.put("number", c.getIntValue("number"));
				o.put("isOnline", plan == null || Store.text(g, "endTime").compareTo(Store.now()) < 0 ? 0 : 1);
				o.put("maxnumber", plan == null ? 0 : Math.max(0, stock(plan)));
				o.put("name", g == null ? "" : g.getString("name"));
				o.put("img", Store.fileUrl(plan == null ? "" : Store.text(plan, "img")));
				o.put("planname", plan == null ? "" : plan.getString("name"));
				o.put("price", plan == null ? 0 : plan.getDoubleValue("price"));
				list.add(o);
			}
			return list;
		});

		// POST {items: [{cartGuid, number}]}: sets the numbers of the caller's cart rows.
		s.on("Mall/UpdateMallCart", r -> {
			JSONArray items = r.json().getJSONArray("items");
			for (int i = 0; items != null && i < items.size(); i++) {
				JSONObject c = st.row("mallCart", items.getJSONObject(i).getString("cartGuid"));
				if (c != null && r.callerGuid().equals(c.getString("userGuid"))) {
					c.put("number", Math.max(1, items.getJSONObject(i).getIntValue("number")));
				}
			}
			return true;
		});

		// POST {cartGuids: "guid,guid"}: removes those rows of the caller's cart.
		s.on("Mall/DelMallCartV2", r -> {
			final List<String> guids = Arrays.asList(r.field("cartGuids").split(","));
			return st.remove("mallCart", c -> r.callerGuid().equals(c.getString("userGuid"))
					&& guids.contains(c.getString("guid"))) > 0;
		});

		// Mall/GetMallProjectItem/{projectGuid}/{pageIndex}/{pageSize}: a topic's goods.
		s.on("Mall/GetMallProjectItem", r -> Store.page(goods(st.rows("mallGoods",
				g -> r.param(0).equals(g.getString("projectGuid")))), r.intParam(1, 1), r.intParam(2, 10)));
	}

	/** A review in the SGoodComment shape. */
	static JSONObject review(Store st, JSONObject v) {
		JSONObject a = st.account(Store.text(v, "userGuid"));
		JSONObject o = new JSONObject(true);
		o.put("schName", st.school().getString("name"));
		o.put("userName", a == null ? "" : a.getString("name"));
		o.put("headurl", a == null ? "" : Store.fileUrl(Store.text(a, "headImg")));
		o.put("createTimeStr", v.getString("createTimeStr"));
		o.put("imgs", Store.text(v, "imgs"));
		o.put("thumbImgs", Store.text(v, "imgs"));
		o.put("content", v.getString("content"));
		o.put("orderNo", Store.text(v, "orderNo"));
		return o;
	}

	/** The goods' plan of that guid, or null. */
	static JSONObject plan(Store st, String activeGuid, String planGuid) {
		JSONObject g = st.row("mallGoods", activeGuid);
		for (int i = 0; g != null && i < g.getJSONArray("plans").size(); i++) {
			if (g.getJSONArray("plans").getJSONObject(i).getString("guid").equals(planGuid)) {
				return g.getJSONArray("plans").getJSONObject(i);
			}
		}
		return null;
	}

	/** What is left of a plan: its number less those sold. */
	static int stock(JSONObject plan) {
		return plan.getIntValue("number") - plan.getIntValue("soldNumber");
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
