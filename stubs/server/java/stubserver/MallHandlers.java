package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shop mall. Goods are rows of "mallGoods" {guid, name, intro, rmk, img,
 * imgRect, typeGuid (a second-level type), projectGuid (a topic), isBanner, isTop, begTime,
 * endTime, plans: [{guid, name, img, number, soldNumber (what is left is number - soldNumber),
 * oldprice, price}]}; types of "mallTypes" {guid, name, pGuid (the zero guid for a first-level
 * type), img}; topics of "mallProjects" {guid, name, faceImg}; search words of "mallSearchKeys"
 * {content (words split by commas), isDefault (1: the word put in the search box)}. The cart is
 * rows of "mallCart" {guid, userGuid, activeGuid, planGuid, number}; favourites of "mallCollects"
 * {userGuid, activeGuid, createTimeStr}; reviews of "mallReviews" {guid, activeGuid, planGuid,
 * userGuid, orderNo, content, imgs, isAnonymous, createTimeStr}; addresses of "mallAddresses"
 * {guid, userGuid, name, tel, address, isDefault}; coupons of "mallCoupons" {guid, userGuid,
 * prizeName, money, isUsed, createTimeStr, endTime}; parcel traces of "mallTraces" {logisticCode,
 * acceptTime, acceptStation}. The one row of "mallSettings" holds pointsToMoney (100 x this many
 * points make 1 yuan), maxPoints and maxMoney (the most points and balance one order may use),
 * payMinutes (the time to pay an order), postage and postageEvent. An account's points are its
 * "points" field and its balance its "money" field, as the wallet keeps them. Orders are rows of "mallOrders" {guid, id, orderNo (the
 * last 18 digits of the guid), userGuid, isPay, dealState, orderAmount, orderDateStr, name, tel,
 * receiverAddress, rmk, postageName, postageMoney, couponGuid, couponMoney, points,
 * pointsDeductMoney, moneyDeduct, bodyList: [SOrderBody], logs: [{action, actionMsg,
 * actionDateStr, actionN}]}; dealState, unpaid: 0 waiting for payment, 7 timed out, 8 cancelled by
 * the buyer; paid: 0 to ship, 1 shipped, 2 received, 3 refund asked, 4 refund withdrawn, 5
 * refunded, 6 refund refused, 9 reviewed.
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

		// Mall/GetMallCollect/{pageIndex}/{pageSize}: the caller's favourites, newest first,
		// {Total, Rows: [SCollectGood]}.
		s.on("Mall/GetMallCollect", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : Store.newestFirst(st.rows("mallCollects", c -> r.callerGuid().equals(c.getString("userGuid"))), "createTimeStr")) {
				JSONObject g = st.row("mallGoods", c.getString("activeGuid"));
				if (g != null) {
					JSONObject o = new JSONObject(true);
					o.put("activeGuid", g.getString("guid"));
					o.put("itemImg", Store.fileUrl(Store.text(g, "img")));
					o.put("itemName", g.getString("name"));
					o.put("itemIntro", Store.text(g, "intro"));
					o.put("itemPrice", String.format("%.2f", lowestPrice(g)));
					o.put("createTimeStr", c.getString("createTimeStr"));
					list.add(o);
				}
			}
			return Store.page(list, r.intParam(0, 1), r.intParam(1, 10));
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

		// The mall's address book, also the points prizes' (the gift exchange, whose add screen's
		// Mall/AddMallAddress is PointsHandlers').

		// Mall/GetMallAddress/{userGuid}: the user's addresses, the default first.
		s.on("Mall/GetMallAddress", r -> addressesOf(st, r.param(0)));

		// POST SAddress {guid (the user's), name, tel, address, isDefault}: {result, guid}.
		s.on("Mall/AddMallAddressV2", r -> {
			String me = r.callerGuid().isEmpty() ? r.field("guid") : r.callerGuid();
			JSONObject o = new JSONObject(true);
			o.put("result", false);
			if (st.account(me) == null || r.field("name").isEmpty() || r.field("tel").isEmpty() || r.field("address").isEmpty()) {
				return o;
			}
			JSONObject address = new JSONObject(true);
			address.put("userGuid", me);
			address.put("name", r.field("name"));
			address.put("tel", r.field("tel"));
			address.put("address", r.field("address"));
			address.put("isDefault", 0);
			st.insert("mallAddresses", address);
			if (r.json().getIntValue("isDefault") == 1 || addressesOf(st, me).size() == 1) {
				setDefault(st, address);
			}
			o.put("result", true);
			o.put("guid", address.getString("guid"));
			return o;
		});

		// POST SAddress {guid, name, tel, address, isDefault}: changes the caller's address.
		s.on("Mall/UpdateMallAddress", r -> {
			JSONObject address = st.row("mallAddresses", r.field("guid"));
			if (address == null || !r.callerGuid().equals(address.getString("userGuid")) || r.field("address").isEmpty()) {
				return false;
			}
			for (String k : new String[] { "name", "tel", "address" }) {
				address.put(k, r.field(k));
			}
			if (r.json().getIntValue("isDefault") == 1) {
				setDefault(st, address);
			} else {
				address.put("isDefault", 0);
			}
			return true;
		});

		// Mall/DeleteMallAddress/{guid}, Mall/SetMallAddressDefault/{guid}: the caller's address.
		s.on("Mall/DeleteMallAddress", r -> st.remove("mallAddresses",
				a -> r.param(0).equals(a.getString("guid")) && r.callerGuid().equals(a.getString("userGuid"))) > 0);
		s.on("Mall/SetMallAddressDefault", r -> {
			JSONObject address = st.row("mallAddresses", r.param(0));
			if (address == null || !r.callerGuid().equals(address.getString("userGuid"))) {
				return false;
			}
			setDefault(st, address);
			return true;
		});

		// Mall/GetMyCoupon/{type}: the caller's coupons; 1 usable, 2 used, 3 expired.
		s.on("Mall/GetMyCoupon", r -> {
			final int type = r.intParam(0, 1);
			final String now = Store.now();
			return Store.newestFirst(st.rows("mallCoupons", c -> r.callerGuid().equals(c.getString("userGuid"))
					&& (c.getIntValue("isUsed") == 1 ? type == 2
							: Store.text(c, "endTime").compareTo(now) < 0 ? type == 3 : type == 1)), "createTimeStr");
		});

		// POST {items: [{cardGuid, activeGuid, planGuid, number}]}: {code, msg, data: SConfirmOrder},
		// each item's code 0 on sale, 1 off sale, 2 short of stock.
		s.on("Mall/GetConfirmMallOrder", r -> {
			JSONObject set = settings(st);
			JSONObject a = st.account(r.callerGuid());
			JSONObject data = new JSONObject(true);
			JSONArray items = new JSONArray();
			JSONArray asked = r.json().getJSONArray("items");
			for (int i = 0; asked != null && i < asked.size(); i++) {
				items.add(orderItem(st, asked.getJSONObject(i)));
			}
			data.put("items", items);
			JSONObject account = new JSONObject(true);
			account.put("points", a == null ? 0 : a.getIntValue("points"));
			account.put("money", a == null ? 0 : a.getDoubleValue("money"));
			data.put("account", account);
			data.put("isEnablePoints", true);
			data.put("isEnableMoney", true);
			data.put("pointsToMoney", set.getIntValue("pointsToMoney"));
			data.put("maxPoints", set.getIntValue("maxPoints"));
			data.put("maxMoney", set.getDoubleValue("maxMoney"));
			data.put("postage", set.get("postage"));
			data.put("postageEvent", set.get("postageEvent"));
			data.put("activeEvent", null);
			JSONObject o = new JSONObject(true);
			o.put("code", 0);
			o.put("msg", "");
			o.put("data", data);
			return o;
		});

		// POST SAddOrder: places the order of those plans, with the coupon, points and balance it
		// uses, and takes them and the cart rows it came from; {result, message, orderNo, amount}.
		s.on("Mall/AddMallOrderV2", r -> placeOrder(st, r));

		// Mall/GetMallOrderList/{type}/{pageIndex}/{pageSize}: the caller's orders, newest first;
		// type 0 all, 1 to pay, 2 to ship, 3 shipped, 4 received.
		s.on("Mall/GetMallOrderList", r -> {
			final int type = r.intParam(0, 0);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : Store.newestFirst(ordersOf(st, r.callerGuid()), "orderDateStr")) {
				if (type == 0 || state(o) == type) {
					list.add(order(st, o, false));
				}
			}
			return Store.page(list, r.intParam(1, 1), r.intParam(2, 10));
		});

		// Mall/GetMallOrderBodyReview/{orderNo}: the goods of the caller's received order not yet
		// reviewed, [SOrderBody].
		s.on("Mall/GetMallOrderBodyReview", r -> {
			JSONObject o = orderOf(st, r.callerGuid(), r.param(0));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; o != null && o.getIntValue("isPay") == 1 && i < o.getJSONArray("bodyList").size(); i++) {
				JSONObject b = o.getJSONArray("bodyList").getJSONObject(i);
				if (!reviewed(st, o, b.getString("activeGuid"))) {
					list.add(b);
				}
			}
			return list;
		});

		// POST {activeGuid, orderNo, content, imgs (uploaded URLs, comma-separated), userName (""
		// for an anonymous review), headurl}: reviews goods of the caller's received order, {code,
		// message}; once all its goods are reviewed the order is reviewed (dealState 9).
		s.on("Mall/AddMallReview", r -> {
			JSONObject o = orderOf(st, r.callerGuid(), r.field("orderNo"));
			JSONObject reply = new JSONObject(true);
			JSONObject body = null;
			for (int i = 0; o != null && i < o.getJSONArray("bodyList").size(); i++) {
				if (o.getJSONArray("bodyList").getJSONObject(i).getString("activeGuid").equals(r.field("activeGuid"))) {
					body = o.getJSONArray("bodyList").getJSONObject(i);
				}
			}
			if (body == null || o.getIntValue("isPay") != 1 || o.getIntValue("dealState") != 2 || reviewed(st, o, r.field("activeGuid"))
					|| r.field("content").isEmpty() && r.field("imgs").isEmpty()) {
				reply.put("code", 0);
				reply.put("message", "评价失败");
				return reply;
			}
			List<String> imgs = new ArrayList<String>();
			for (String img : r.field("imgs").split(",")) {
				if (!img.trim().isEmpty()) {
					imgs.add(Store.fileUrl(img.trim()));
				}
			}
			JSONObject v = new JSONObject(true);
			v.put("activeGuid", r.field("activeGuid"));
			v.put("planGuid", body.getString("planGuid"));
			v.put("userGuid", r.callerGuid());
			v.put("orderNo", o.getString("orderNo"));
			v.put("content", r.field("content"));
			v.put("imgs", String.join(",", imgs));
			v.put("isAnonymous", r.field("userName").isEmpty() ? 1 : 0);
			v.put("createTimeStr", Store.now());
			st.insert("mallReviews", v);
			boolean all = true;
			for (Object b : o.getJSONArray("bodyList")) {
				all &= reviewed(st, o, ((JSONObject) b).getString("activeGuid"));
			}
			if (all) {
				o.put("dealState", 9);
			}
			reply.put("code", 1);
			reply.put("message", "");
			return reply;
		});

		// Mall/GetMallOrderTJV2: the caller's order counts by state, and favourites.
		s.on("Mall/GetMallOrderTJV2", r -> {
			int[] counts = new int[5];
			for (JSONObject o : ordersOf(st, r.callerGuid())) {
				counts[state(o)]++;
			}
			JSONObject o = new JSONObject(true);
			o.put("CountUnPay", counts[1]);
			o.put("CountUnSend", counts[2]);
			o.put("CountUnConfirm", counts[3]);
			o.put("CountUnReview", counts[4]);
			o.put("CountCollect", st.rows("mallCollects", c -> r.callerGuid().equals(c.getString("userGuid"))).size());
			return o;
		});

		// Mall/GetMallOrderDetailV2/{orderNo}: {code, msg, data: SOrderDetail}.
		s.on("Mall/GetMallOrderDetailV2", r -> {
			JSONObject o = orderOf(st, r.callerGuid(), r.param(0));
			JSONObject reply = new JSONObject(true);
			reply.put("code", o == null ? 1 : 0);
			reply.put("msg", o == null ? "订单不存在" : "");
			reply.put("data", o == null ? null : order(st, o, true));
			return reply;
		});

		// Mall/AliPay/{orderNo}: the order string for Alipay to sign and pay, {ReturnCode, ErrorMessage,
		// sign}; ReturnCode 0000 for an order waiting for payment.
		s.on("Mall/AliPay", r -> {
			JSONObject o = orderOf(st, r.callerGuid(), r.param(0));
			JSONObject reply = payable(o);
			if ("0000".equals(reply.getString("ReturnCode"))) {
				reply.put("sign", "out_trade_no=" + o.getString("orderNo") + "&total_amount="
						+ String.format("%.2f", o.getDoubleValue("orderAmount")) + "&subject=" + st.school().getString("name") + "商城订单");
			}
			return reply;
		});

		// Mall/WeiXinPay/{orderNo}: the WeChat prepay order, {ReturnCode, ErrorMessage, prepayid,
		// noncestr, timestamp, sign}.
		s.on("Mall/WeiXinPay", r -> {
			JSONObject o = orderOf(st, r.callerGuid(), r.param(0));
			JSONObject reply = payable(o);
			if ("0000".equals(reply.getString("ReturnCode"))) {
				reply.put("prepayid", "wx" + o.getString("guid").replace("-", ""));
				reply.put("noncestr", Store.newGuid().replace("-", ""));
				reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				reply.put("sign", Integer.toHexString((reply.getString("prepayid") + reply.getString("noncestr")).hashCode()));
			}
			return reply;
		});

		// Mall/CancelOrder/{orderNo}: the buyer cancels an unpaid order; its coupon, points, balance
		// and stock come back.
		s.on("Mall/CancelOrder", r -> {
			JSONObject o = orderOf(st, r.callerGuid(), r.param(0));
			if (o == null || o.getIntValue("isPay") != 0 || o.getIntValue("dealState") != 0) {
				return false;
			}
			o.put("dealState", 8);
			JSONObject coupon = st.row("mallCoupons", Store.text(o, "couponGuid"));
			if (coupon != null) {
				coupon.put("isUsed", 0);
			}
			JSONObject a = st.account(o.getString("userGuid"));
			a.put("points", a.getIntValue("points") + o.getIntValue("points"));
			a.put("money", cents(a.getDoubleValue("money") + o.getDoubleValue("moneyDeduct")));
			for (Object b : o.getJSONArray("bodyList")) {
				JSONObject plan = plan(st, ((JSONObject) b).getString("activeGuid"), ((JSONObject) b).getString("planGuid"));
				if (plan != null) {
					plan.put("soldNumber", plan.getIntValue("soldNumber") - ((JSONObject) b).getIntValue("qty"));
				}
			}
			return true;
		});

		// Mall/ConfirmMallOrder/{userGuid}/{id}/{orderNo}: the buyer received a shipped order.
		s.on("Mall/ConfirmMallOrder", r -> step(orderOf(st, r.callerGuid(), r.param(2)), 1, 2, "确认收货", ""));

		// Mall/CancelMallOrder/{userGuid}/{id}/{orderNo}: the buyer withdraws the refund asked for.
		s.on("Mall/CancelMallOrder", r -> step(orderOf(st, r.callerGuid(), r.param(2)), 3, 4, "取消退款", ""));

		// POST {userGuid, id, orderNo, rmk}: the buyer asks a refund of a received order (or again
		// after a withdrawn or refused one).
		s.on("Mall/RefundMallOrder", r -> {
			JSONObject o = orderOf(st, r.callerGuid(), r.field("orderNo"));
			int from = o == null ? -1 : o.getIntValue("dealState");
			return (from == 2 || from == 4 || from == 6) && step(o, from, 3, "申请退款", r.field("rmk"));
		});

		// Mall/DeleteMallOrder/{id}/{orderNo}: the buyer deletes a closed, refunded or reviewed order.
		s.on("Mall/DeleteMallOrder", r -> {
			JSONObject o = orderOf(st, r.callerGuid(), r.param(1));
			if (o == null || !(o.getIntValue("isPay") == 0 ? o.getIntValue("dealState") >= 7
					: Arrays.asList(4, 5, 6, 9).contains(o.getIntValue("dealState")))) {
				return false;
			}
			return st.remove("mallOrders", x -> x == o) > 0;
		});

		// POST {courierNumber: "company:number,..."}: the parcels' traces, [{logisticCode, traces:
		// [{acceptTime, acceptStation}]}], oldest trace first.
		s.on("MallInfo/QueryOrderTrace", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String number : r.field("courierNumber").split(",")) {
				final String code = number.substring(number.indexOf(':') + 1).trim();
				List<JSONObject> traces = st.rows("mallTraces", t -> code.equals(t.getString("logisticCode")));
				traces.sort((x, y) -> x.getString("acceptTime").compareTo(y.getString("acceptTime")));
				JSONObject o = new JSONObject(true);
				o.put("logisticCode", code);
				o.put("traces", traces);
				list.add(o);
			}
			return list;
		});

		// Mall/GetMallProjectItem/{projectGuid}/{pageIndex}/{pageSize}: a topic's goods.
		s.on("Mall/GetMallProjectItem", r -> Store.page(goods(st.rows("mallGoods",
				g -> r.param(0).equals(g.getString("projectGuid")))), r.intParam(1, 1), r.intParam(2, 10)));
	}

	static JSONObject settings(Store st) {
		return st.rows("mallSettings").get(0);
	}

	static List<JSONObject> addressesOf(Store st, final String user) {
		List<JSONObject> list = st.rows("mallAddresses", a -> user.equals(a.getString("userGuid")));
		list.sort((x, y) -> y.getIntValue("isDefault") - x.getIntValue("isDefault"));
		return list;
	}

	static List<JSONObject> ordersOf(Store st, final String user) {
		return st.rows("mallOrders", o -> user.equals(o.getString("userGuid")));
	}

	static JSONObject orderOf(Store st, String user, String orderNo) {
		for (JSONObject o : ordersOf(st, user)) {
			if (o.getString("orderNo").equals(orderNo)) {
				return o;
			}
		}
		return null;
	}

	/** The order list an order is under: 1 to pay, 2 to ship, 3 shipped, 4 received, else 0. */
	static int state(JSONObject o) {
		int deal = o.getIntValue("dealState");
		return o.getIntValue("isPay") == 0 ? (deal == 0 ? 1 : 0) : deal <= 2 ? deal + 2 : 0;
	}

	/** An order in the SOrder shape, or with detail in the SOrderDetail shape. */
	static JSONObject order(Store st, JSONObject o, boolean detail) {
		JSONObject d = new JSONObject(true);
		for (String k : new String[] { "id", "orderNo", "isPay", "dealState", "orderAmount", "orderDateStr", "bodyList" }) {
			d.put(k, o.get(k));
		}
		long paid = 0;
		try {
			paid = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.getString("orderDateStr")).getTime();
		} catch (java.text.ParseException e) {
			paid = System.currentTimeMillis();
		}
		d.put("orderPaySeconds", Math.max(0, settings(st).getIntValue("payMinutes") * 60 - (System.currentTimeMillis() - paid) / 1000));
		if (detail) {
			for (String k : new String[] { "name", "tel", "receiverAddress", "rmk", "postageName", "couponMoney",
					"pointsDeductMoney", "moneyDeduct", "logs" }) {
				d.put(k, o.get(k));
			}
			JSONObject postage = settings(st).getJSONObject("postage");
			boolean free = o.getDoubleValue("postageMoney") == 0;
			d.put("postageGuid", free ? Store.ZERO_GUID : postage.getString("guid"));
			d.put("postageMoney", free ? postage.getDoubleValue("price") : o.getDoubleValue("postageMoney"));
			d.put("eventName", "");
			d.put("eventDiscountMoney", 0);
		}
		return d;
	}

	static boolean reviewed(Store st, final JSONObject order, final String activeGuid) {
		return !st.rows("mallReviews", v -> order.getString("orderNo").equals(v.getString("orderNo"))
				&& activeGuid.equals(v.getString("activeGuid"))).isEmpty();
	}

	/** Whether an order can be paid: {ReturnCode 0000, ErrorMessage ""} or 0001 with the reason. */
	static JSONObject payable(JSONObject o) {
		JSONObject reply = new JSONObject(true);
		boolean ok = o != null && o.getIntValue("isPay") == 0 && o.getIntValue("dealState") == 0;
		reply.put("ReturnCode", ok ? "0000" : "0001");
		reply.put("ErrorMessage", ok ? "" : o == null ? "订单不存在" : "订单已支付或已关闭");
		return reply;
	}

	/** Moves a paid order from one dealState to the next, with a log line; false from another state. */
	static boolean step(JSONObject o, int from, int to, String action, String msg) {
		if (o == null || o.getIntValue("isPay") != 1 || o.getIntValue("dealState") != from) {
			return false;
		}
		o.put("dealState", to);
		JSONObject log = new JSONObject(true);
		log.put("action", action);
		log.put("actionMsg", msg);
		log.put("actionDateStr", Store.now());
		log.put("actionN", (int) Math.round(o.getDoubleValue("orderAmount")));
		o.getJSONArray("logs").add(log);
		return true;
	}

	/** Makes the address its user's one default. */
	static void setDefault(Store st, JSONObject address) {
		for (JSONObject a : addressesOf(st, address.getString("userGuid"))) {
			a.put("isDefault", 0);
		}
		address.put("isDefault", 1);
	}

	/** An item to buy {activeGuid, planGuid, number} in the SOrderGoodItem shape. */
	static JSONObject orderItem(Store st, JSONObject item) {
		JSONObject g = st.row("mallGoods", Store.text(item, "activeGuid"));
		JSONObject plan = plan(st, Store.text(item, "activeGuid"), Store.text(item, "planGuid"));
		int number = item.getIntValue("number");
		JSONObject o = new JSONObject(true);
		o.put("activeGuid", Store.text(item, "activeGuid"));
		o.put("planGuid", Store.text(item, "planGuid"));
		o.put("name", g == null ? "" : g.getString("name"));
		o.put("img", Store.fileUrl(plan == null ? "" : Store.text(plan, "img")));
		o.put("planname", plan == null ? "" : plan.getString("name"));
		o.put("price", plan == null ? 0 : plan.getDoubleValue("price"));
		o.put("buyNumber", number);
		o.put("maxNumber", plan == null ? 0 : Math.max(0, stock(plan)));
		o.put("isEvent", 0);
		o.put("isEnableMoney", 1);
		o.put("isEnablePoints", 1);
		boolean off = plan == null || Store.text(g, "endTime").compareTo(Store.now()) < 0;
		o.put("code", off ? 1 : number < 1 || number > stock(plan) ? 2 : 0);
		o.put("message", off ? "已下架" : o.getIntValue("code") == 2 ? "缺货" : "");
		return o;
	}

	static JSONObject orderReply(boolean result, String message, String orderNo, double amount) {
		JSONObject o = new JSONObject(true);
		o.put("result", result);
		o.put("message", message);
		o.put("orderNo", orderNo);
		o.put("amount", amount);
		return o;
	}

	/** An order's number: the last 18 digits of its guid, as the app reads it from a push. */
	static String orderNo(String guid) {
		String hex = guid.replace("-", "");
		return hex.substring(hex.length() - 18);
	}

	static double cents(double yuan) {
		return Math.round(yuan * 100) / 100.0;
	}

	static synchronized JSONObject placeOrder(Store st, Request r) {
		final String me = r.callerGuid();
		JSONObject a = st.account(me);
		JSONObject set = settings(st);
		JSONObject in = r.json();
		JSONArray asked = in.getJSONArray("items");
		if (a == null || asked == null || asked.isEmpty()) {
			return orderReply(false, "没有要购买的商品", "", 0);
		}
		if (Store.text(in, "name").isEmpty() || Store.text(in, "tel").isEmpty() || Store.text(in, "address").isEmpty()) {
			return orderReply(false, "请填写收货信息", "", 0);
		}
		double total = 0;
		JSONArray body = new JSONArray();
		for (int i = 0; i < asked.size(); i++) {
			JSONObject item = orderItem(st, asked.getJSONObject(i));
			if (item.getIntValue("code") != 0) {
				return orderReply(false, item.getString("name") + item.getString("message"), "", 0);
			}
			total += item.getDoubleValue("price") * item.getIntValue("buyNumber");
			JSONObject b = new JSONObject(true);
			b.put("activeGuid", item.getString("activeGuid"));
			b.put("planGuid", item.getString("planGuid"));
			b.put("itemName", item.getString("name"));
			b.put("itemPlanName", item.getString("planname"));
			b.put("img", item.getString("img"));
			b.put("price", item.getDoubleValue("price"));
			b.put("qty", item.getIntValue("buyNumber"));
			b.put("courierNumber", "");
			body.add(b);
		}
		JSONObject postage = set.getJSONObject("postage");
		JSONObject free = set.getJSONObject("postageEvent");
		double postageMoney = free != null && total >= free.getDoubleValue("conditionPrice") ? 0 : postage.getDoubleValue("price");
		JSONObject coupon = null;
		if (!Store.text(in, "couponGuid").isEmpty() && !Store.ZERO_GUID.equals(in.getString("couponGuid"))) {
			coupon = st.row("mallCoupons", in.getString("couponGuid"));
			if (coupon == null || !me.equals(coupon.getString("userGuid")) || coupon.getIntValue("isUsed") == 1
					|| Store.text(coupon, "endTime").compareTo(Store.now()) < 0) {
				return orderReply(false, "代金券不可用", "", 0);
			}
		}
		double points = Math.max(0, Math.floor(in.getDoubleValue("points")));
		double money = cents(Math.max(0, in.getDoubleValue("money")));
		if (points > set.getIntValue("maxPoints") || money > set.getDoubleValue("maxMoney")
				|| points > a.getIntValue("points") || money > a.getDoubleValue("money")) {
			return orderReply(false, "积分或余额不足", "", 0);
		}
		double pointsMoney = Math.floor(points / (set.getIntValue("pointsToMoney") * 100.0) * 100) / 100;
		double couponMoney = coupon == null ? 0 : coupon.getDoubleValue("money");
		double amount = cents(Math.max(0, total + postageMoney - couponMoney - pointsMoney - money));
		for (Object o : body) {
			JSONObject plan = plan(st, ((JSONObject) o).getString("activeGuid"), ((JSONObject) o).getString("planGuid"));
			plan.put("soldNumber", plan.getIntValue("soldNumber") + ((JSONObject) o).getIntValue("qty"));
		}
		if (coupon != null) {
			coupon.put("isUsed", 1);
		}
		a.put("points", a.getIntValue("points") - (int) points);
		a.put("money", cents(a.getDoubleValue("money") - money));
		final List<String> cartGuids = Arrays.asList(Store.text(in, "cartGuids").split(","));
		st.remove("mallCart", c -> me.equals(c.getString("userGuid")) && cartGuids.contains(c.getString("guid")));
		if (in.getIntValue("isDefault") == 1 && addressesOf(st, me).isEmpty()) {
			JSONObject address = new JSONObject(true);
			address.put("userGuid", me);
			address.put("name", in.getString("name"));
			address.put("tel", in.getString("tel"));
			address.put("address", in.getString("address"));
			address.put("isDefault", 1);
			st.insert("mallAddresses", address);
		}
		int id = 1;
		for (JSONObject o : st.rows("mallOrders")) {
			id = Math.max(id, o.getIntValue("id") + 1);
		}
		JSONObject order = new JSONObject(true);
		order.put("guid", Store.newGuid());
		order.put("id", id);
		order.put("orderNo", orderNo(order.getString("guid")));
		order.put("userGuid", me);
		order.put("isPay", amount > 0 ? 0 : 1);
		order.put("dealState", 0);
		order.put("orderAmount", amount);
		order.put("orderDateStr", Store.now());
		order.put("name", in.getString("name"));
		order.put("tel", in.getString("tel"));
		order.put("receiverAddress", in.getString("address"));
		order.put("rmk", Store.text(in, "rmk"));
		order.put("postageName", postage.getString("name"));
		order.put("postageMoney", postageMoney);
		order.put("couponGuid", coupon == null ? Store.ZERO_GUID : coupon.getString("guid"));
		order.put("couponMoney", couponMoney);
		order.put("points", points);
		order.put("pointsDeductMoney", pointsMoney);
		order.put("moneyDeduct", money);
		order.put("bodyList", body);
		order.put("logs", new JSONArray());
		st.insert("mallOrders", order);
		return orderReply(true, "", order.getString("orderNo"), amount);
	}

	/** A review in the SGoodComment shape. */
	static JSONObject review(Store st, JSONObject v) {
		JSONObject a = st.account(Store.text(v, "userGuid"));
		JSONObject o = new JSONObject(true);
		o.put("schName", st.school().getString("name"));
		boolean named = a != null && v.getIntValue("isAnonymous") == 0;
		o.put("userName", named ? a.getString("name") : "");
		o.put("headurl", named ? Store.fileUrl(Store.text(a, "headImg")) : "");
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
