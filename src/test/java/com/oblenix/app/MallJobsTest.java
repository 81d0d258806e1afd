/*
 * Drives the parent's mall screens end to end under Robolectric: most tests log in through
 * AppDriver, open the mall tab host, tap through its screens and then check the visible texts,
 * toasts and the stub server's Store rows. The helpers chain together: mall() yields the host,
 * tab() and shown() reach the screen inside it, and goods(), open() and orders() tap and then wait
 * for the next screen. Nearly every tap is followed by app.run(), so that queued work and server
 * answers land before the assertions run. Some tests edit Store rows first, such as points, sold
 * numbers or courier numbers, so the app reads the changed data.
 */
package com.oblenix.app;

import static com.oblenix.app.AppDriver.PARENT;
import static com.oblenix.app.AppDriver.PARENT3;
import static com.oblenix.app.AppDriver.click;
import static com.oblenix.app.AppDriver.row;
import static com.oblenix.app.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMallActivity;
import com.oblenix.app.activity.ShopMallHelpDetailActivity;
import com.oblenix.app.activity.ShopMallPayWebActivity;
import com.oblenix.app.activity.revise.ReviseOrderDetailActivity;
import com.oblenix.app.activity.revise.ReviseOrderTraceDetailActivity;
import com.oblenix.app.activity.revise.RevisePayWayActivity;
import com.oblenix.app.activity.revise.ReviseSAccountDiscountActivity;
import com.oblenix.app.activity.revise.ReviseSAddAddressActivity;
import com.oblenix.app.activity.revise.ReviseSAddCommentActivity;
import com.oblenix.app.activity.revise.ReviseSAddOrderActivity;
import com.oblenix.app.activity.revise.ReviseSCartActivity;
import com.oblenix.app.activity.revise.ReviseSCouponActivity;
import com.oblenix.app.activity.revise.ReviseSCouponAllActivity;
import com.oblenix.app.activity.revise.ReviseSGoodDetailActivity;
import com.oblenix.app.activity.revise.ReviseSHelpActivity;
import com.oblenix.app.activity.revise.ReviseSMyAddressActivity;
import com.oblenix.app.activity.revise.ReviseSMyCollectActivity;
import com.oblenix.app.activity.revise.ReviseSNotCommentActivity;
import com.oblenix.app.activity.revise.ReviseSOrderActivity;
import com.oblenix.app.activity.revise.ReviseSPointDiscountActivity;
import com.oblenix.app.activity.revise.ReviseSRefundActivity;
import com.oblenix.app.activity.revise.ReviseSSearchNewActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.activity.revise.ReviseSSortNewActivity;
import com.oblenix.app.activity.revise.ShopMallSecondSortListActivity;
import com.oblenix.app.activity.revise.ShopMallTopicActivity;
import com.oblenix.app.util.Constant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The mall, from [+] 幼教商城; a tall screen, so that whole lists show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MallJobsTest {
	/** 好饿的毛毛虫绘本 and its plan 精装. */
	private static final String CATERPILLAR = "fe488d5c-f35f-4ec3-a3ab-c30252d18991";
	/**
	 * The cart assertion in the goods detail test filters on this plan, so choosing 精装 in the
	 * sheet must store this plan's guid.
	 */
	private static final String HARDCOVER = "9266e3b1-77f5-4eb7-80cf-fdf16293ef37";

	/** parent's seeded orders: to pay, to ship, shipped (with a parcel trace), received. */
	private static final String UNPAID = "b68df42a219ae5f4b4";
	/**
	 * Each of these orders sits in its own state, which is why each of the four order badges in
	 * mall Me reads "1".
	 */
	private static final String TO_SHIP = "0cb5f538bcf96f86bb";
	private static final String SHIPPED = "f290d836f0f2373853";
	private static final String RECEIVED = "b1884942812ff56999";
	/** parent's cancelled order of 磁力拼插积木. */
	private static final String CLOSED = "ddb7f001a9d4788406";
	/** 儿歌三百首, one plan. */
	private static final String SONGS = "84b926e9-29d7-4dce-9739-c5412c47e4cf";
	/** parent's seeded cart rows: 儿歌三百首 标准版 and 木质积木100粒 原木色, one each. */
	private static final String SONGS_IN_CART = "9bfc6fdb-de32-432d-9f08-077bbdde77f3";
	/**
	 * Deleting 原木色 in the cart is checked through this row's guid vanishing from the Store.
	 */
	private static final String BLOCKS_IN_CART = "0843b358-5e63-45d5-9a28-e1cd3684a513";

	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own driver.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * Used to seed data before the app reads it and to check what the app wrote, by table name and
	 * filter or by guid.
	 */
	private final Store store = AppDriver.store();

	/** Logs in, opens [+] 幼教商城 and returns the mall's tab host. */
	private Activity mall(String user, String password) {
		// The login returns the main frame; the [+] button there opens a menu whose 幼教商城 entry is
		// found by its text.
		Activity frame = app.login(user, password);
		frame.findViewById(R.id.fastBtn).performClick();
		// Gives the menu time to appear before the text click; without it the 幼教商城 view may not
		// exist yet.
		app.run(900);
		click(frame.getWindow().getDecorView(), "幼教商城");
		app.runUntil(ShopMallActivity.class, 5000);
		// The extra run after the mall appears lets its first server answers arrive.
		app.run(500);
		return app.settled(); // the home's goods and topics come from the server in several answers
	}

	/** The screen shown in the mall's tab host (its views are not found through the host). */
	private static Activity shown(Activity mall) {
		// Views inside a tab belong to the child activity's window, so lookups must go through
		// this activity.
		return ((TabActivity) mall).getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a tab of the mall (indexBtn, sortBtn, shopcarBtn, myBtn) and returns its screen. */
	private Activity tab(Activity mall, int button) {
		mall.findViewById(button).performClick();
		app.run(500);
		return shown(mall);
	}

	/** Clicks the view and lets the app run a moment (ButterKnife takes one click per moment). */
	private void tap(View v) {
		// The assertion fails if the view has no click listener, which catches taps on the wrong
		// view early.
		assertTrue(v.performClick());
		// The pause separates successive taps so the second one is not dropped.
		app.run(100);
	}

	/** Taps the item of the list whose row shows the text. */
	static void clickItem(AdapterView<?> list, String text) {
		// Only the rows on screen exist as children, so a row whose text lies off screen is never
		// found.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				// Child indexes count from the first visible row, so the adapter position adds
				// that offset: with row 3 first on screen, child 2 is position 5.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		// Fails the test rather than silently tapping nothing.
		throw new AssertionError("no row shows " + text);
	}

	@Test
	public void homeShowsGoodsAndTopics() {
		Activity mall = mall("parent", "parent123");
		List<String> texts = app.visibleTexts();
		// The home needs both the topics strip and the goods grid loaded, which the settled mall()
		// wait provides.
		assertTrue(texts.containsAll(Arrays.asList("六一儿童节", "暑期阅读", "动物大块拼图", "¥129.00")));
		clickItem((AdapterView<?>) shown(mall).findViewById(R.id.horizontalListView), "六一儿童节");
		app.runUntil(ShopMallTopicActivity.class, 3000);
		app.run(500);
		texts = app.visibleTexts();
		assertTrue(texts.contains("木质积木100粒"));
		assertTrue(texts.contains("动物大块拼图"));
		// The 六一儿童节 topic holds the blocks and the puzzle but not 儿歌三百首, so the topic screen shows
		// only its own goods.
		assertFalse(texts.contains("儿歌三百首"));
	}

	/** On a phone whose locale writes decimals with a comma, the mall home still shows its prices. */
	@Test
	public void homeShowsPricesOnAPhoneWithACommaLocale() {
		// The default locale is saved before it is changed, because it is shared by the whole JVM.
		Locale locale = Locale.getDefault();
		// German writes decimals with a comma, so a price formatted through the default locale
		// would read 129,00 instead of 129.00.
		Locale.setDefault(Locale.GERMANY);
		try {
			mall("parent", "parent123");
			assertTrue(app.visibleTexts().containsAll(Arrays.asList("动物大块拼图", "¥129.00")));
		} finally {
			// Restored in finally so that a failed assertion does not leave later tests running
			// under the German locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void searchFindsGoodsOrShowsEmptyState() {
		Activity mall = mall("parent", "parent123");
		shown(mall).findViewById(R.id.rightImage).performClick();
		Activity search = app.runUntil(ReviseSSearchNewActivity.class, 3000);
		app.run(300);
		EditText word = (EditText) search.findViewById(R.id.findET);
		// The search box opens prefilled with 毛毛虫, and the hot words 绘本, 积木 and 拼图 are listed
		// below it.
		assertEquals("毛毛虫", word.getText().toString());
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("绘本", "积木", "拼图")));
		// A single space counts as empty input: the toast is checked right after the click, before
		// any run, so the check happens on the click itself.
		word.setText(" ");
		search.findViewById(R.id.findBtn).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		app.run(100);
		word.setText("积木");
		search.findViewById(R.id.findBtn).performClick();
		app.run(500);
		List<String> texts = app.visibleTexts();
		assertTrue(texts.containsAll(Arrays.asList("木质积木100粒", "磁力拼插积木")));
		assertFalse(texts.contains("儿歌三百首"));
		// A word with no match must replace the earlier results with the empty-state text, not
		// keep the 积木 results on screen.
		word.setText("火箭");
		search.findViewById(R.id.findBtn).performClick();
		app.run(500);
		texts = app.visibleTexts();
		assertTrue(texts.contains("没有找到相关商品"));
		assertFalse(texts.contains("磁力拼插积木"));
	}

	@Test
	public void categoriesListTheirGoods() {
		Activity sort = tab(mall("parent", "parent123"), R.id.sortBtn);
		assertTrue(sort instanceof ReviseSSortNewActivity);
		List<String> texts = app.visibleTexts();
		assertTrue(texts.containsAll(Arrays.asList("图书绘本", "玩具教具", "绘本", "儿歌")));
		// 积木 is a sub-category of 玩具教具, so it stays hidden until that top category is picked in
		// the left list.
		assertFalse(texts.contains("积木"));
		clickItem((AdapterView<?>) sort.findViewById(R.id.itemList), "玩具教具");
		app.run(500);
		texts = app.visibleTexts();
		assertTrue(texts.containsAll(Arrays.asList("积木", "拼图")));
		assertFalse(texts.contains("儿歌"));
		// The sub-category is tapped by its text on the right side and opens a list holding only
		// the goods of that sub-category.
		click(sort.getWindow().getDecorView(), "积木");
		app.runUntil(ShopMallSecondSortListActivity.class, 3000);
		app.run(500);
		texts = app.visibleTexts();
		assertTrue(texts.containsAll(Arrays.asList("积木", "木质积木100粒", "磁力拼插积木")));
		assertFalse(texts.contains("动物大块拼图"));
	}

	/** Opens the goods of that name from the mall home. */
	private Activity goods(Activity mall, String name) {
		// The goods are found by their visible text on the home, so the name must be on screen.
		click(shown(mall).getWindow().getDecorView(), name);
		app.runUntil(ReviseSGoodDetailActivity.class, 3000);
		// app.run returns the activity in front, which is the detail screen at this point.
		return app.run(500);
	}

	/** In the detail's plan sheet, picks the plan and number and confirms. */
	private void pickPlan(Activity detail, String plan, int number) {
		// The plan sheet is a DialogFragment found by its tag, so addShopCart (or whatever opens
		// the sheet) must have been clicked and run first.
		Dialog sheet = ((DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager()
				.findFragmentByTag("fragment_bottom_dialog")).getDialog();
		// The plan is chosen by its label text inside the sheet's own window.
		click(sheet.getWindow().getDecorView(), plan);
		((EditText) sheet.findViewById(R.id.editNum)).setText(String.valueOf(number));
		sheet.findViewById(R.id.submit).performClick();
		app.run(500);
	}

	@Test
	public void goodsDetailCollectsAddsToCartAndShowsReviews() {
		Activity detail = goods(mall("parent", "parent123"), "好饿的毛毛虫绘本");
		List<String> texts = app.visibleTexts();
		// The review count and a review text already show on the main detail tab.
		assertTrue(texts.containsAll(Arrays.asList("好饿的毛毛虫绘本", "¥29.80", "评价(2)", "精装版很结实，印刷清楚。")));
		detail.findViewById(R.id.collect).performClick();
		app.run(300);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Exactly one favourite row for this user and goods proves the collect tap stored one row.
		assertEquals(1, store.rows("mallCollects", c -> PARENT.equals(c.getString("userGuid"))
				&& CATERPILLAR.equals(c.getString("activeGuid"))).size());
		detail.findViewById(R.id.addShopCart).performClick();
		app.run(300);
		pickPlan(detail, "精装", 2);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// A single row with number 2 shows that the sheet's quantity field is what gets stored.
		List<JSONObject> cart = store.rows("mallCart", c -> PARENT.equals(c.getString("userGuid"))
				&& HARDCOVER.equals(c.getString("planGuid")));
		assertEquals(1, cart.size());
		assertEquals(2, cart.get(0).getIntValue("number"));
		// layout3 opens the reviews part of the detail, where 全部(2) counts both seeded reviews.
		detail.findViewById(R.id.layout3).performClick();
		app.run(500);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("全部(2)", "孩子每天睡前都要读一遍，洞洞设计很有趣。", "精装版很结实，印刷清楚。")));
		// Switching back to layout1 is done before tapping contact, on the main detail part.
		detail.findViewById(R.id.layout1).performClick();
		app.run(300);
		detail.findViewById(R.id.contact).performClick();
		Activity chat = app.runUntil(ReviseSessionNew2Activity.class, 3000);
		// The chat opens with a fixed target user guid, the same one the mall Me service entry
		// opens.
		assertEquals("a9e00000-0000-4000-8000-0000000000f1", chat.getIntent().getStringExtra("targetUserGuid"));
	}

	@Test
	public void addingToTheCartAfterDeletingFromItCountsFromTheCartLeft() {
		Activity mall = mall("parent", "parent123");
		Activity detail = goods(mall, "好饿的毛毛虫绘本");
		TextView badge = (TextView) detail.findViewById(R.id.shopCartNum);
		// The badge counts items in the parent's cart: the two seeded rows of one each make "2".
		assertEquals("2", badge.getText().toString());
		Activity cart = open(detail.findViewById(R.id.shopCart), ReviseSCartActivity.class);
		// The right button switches the cart into edit mode, where the operate button deletes the
		// checked rows.
		tap(cart.findViewById(R.id.right));
		CheckBox box = (CheckBox) row((ListView) cart.findViewById(R.id.listView), "原木色").findViewById(R.id.checkBox);
		// The box is clicked only when unchecked, since a click on a checked box would uncheck it.
		if (!box.isChecked()) {
			box.performClick();
		}
		cart.findViewById(R.id.operate).performClick();
		app.run(300);
		assertNull(store.row("mallCart", BLOCKS_IN_CART));
		// The left button goes back to the detail that is still open.
		tap(cart.findViewById(R.id.left));
		app.runUntil(ReviseSGoodDetailActivity.class, 3000);
		detail.findViewById(R.id.addShopCart).performClick();
		app.run(300);
		pickPlan(detail, "精装", 2);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// The count starts from what is left in the cart: one 儿歌三百首 plus two 精装 makes 3, not 2
		// plus 2.
		assertEquals("3", badge.getText().toString());
		// The mall host's own badge must follow the same count, not only the detail's badge.
		assertEquals("3", ((TextView) mall.findViewById(R.id.shopCartNum)).getText().toString());
	}

	@Test
	public void cartChangesNumbersAndDeletes() {
		Activity mall = mall("parent", "parent123");
		// The host shows the badge before any tab is opened.
		assertEquals("2", ((TextView) mall.findViewById(R.id.shopCartNum)).getText().toString());
		Activity cart = tab(mall, R.id.shopcarBtn);
		assertTrue(cart instanceof ReviseSCartActivity);
		ListView list = (ListView) cart.findViewById(R.id.listView);
		List<String> texts = texts(list);
		assertTrue(texts.containsAll(Arrays.asList("儿歌三百首", "木质积木100粒", "原木色", "×1")));
		// The bottom bar's checkbox selects every row, so the total covers both rows: ¥107.90,
		// with ¥19.90 for 儿歌三百首 and ¥88.00 for the blocks.
		tap(cart.findViewById(R.id.bottomLayout).findViewById(R.id.checkBox));
		assertEquals("合计:¥107.90", ((TextView) cart.findViewById(R.id.totalMoney)).getText().toString());
		// The first right tap enters edit mode, addNum raises 标准版, and the second right tap leaves
		// edit mode and saves the change to the server.
		tap(cart.findViewById(R.id.right));
		row(list, "标准版").findViewById(R.id.addNum).performClick();
		cart.findViewById(R.id.right).performClick();
		app.run(300);
		assertEquals(2, store.row("mallCart", SONGS_IN_CART).getIntValue("number"));
		// One more ¥19.90 copy lifts the total from ¥107.90 to ¥127.80.
		assertEquals("合计:¥127.80", ((TextView) cart.findViewById(R.id.totalMoney)).getText().toString());
		tap(cart.findViewById(R.id.right));
		// Sets each box to checked exactly when its row shows 原木色, clicking only where the current
		// state differs; rows without a checkbox are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.checkBox);
			if (box != null && box.isChecked() != texts(list.getChildAt(i)).contains("原木色")) {
				box.performClick();
			}
		}
		// In edit mode the operate button reads 删除所选, which confirms the cart is in delete mode
		// before the click.
		assertEquals("删除所选", ((TextView) cart.findViewById(R.id.operate)).getText().toString());
		cart.findViewById(R.id.operate).performClick();
		app.run(300);
		assertNull(store.row("mallCart", BLOCKS_IN_CART));
		// Only the checked row goes, and the other stays in both the Store and the list.
		assertNotNull(store.row("mallCart", SONGS_IN_CART));
		texts = texts(list);
		assertTrue(texts.contains("儿歌三百首"));
		assertFalse(texts.contains("木质积木100粒"));
	}

	/** Taps the view of the screen, and runs until the screen it opens is in front. */
	private Activity open(View v, Class<? extends Activity> screen) {
		tap(v);
		// Fails if the screen is not in front within three seconds; the instance check guards the
		// returned activity's type.
		Activity front = app.runUntil(screen, 3000);
		assertTrue(screen.isInstance(front));
		// The pause lets the new screen's first answers load.
		app.run(300);
		return front;
	}

	/** Types into the screen's number field and confirms, as the discount screens take it. */
	private void discount(Activity screen, String value) {
		((EditText) screen.findViewById(R.id.num)).setText(value);
		// The submit tap returns the value to the order screen, which recomputes its price.
		tap(screen.findViewById(R.id.submit));
	}

	@Test
	public void orderUsesAddressCouponPointsAndBalance() {
		Activity mall = mall("parent", "parent123");
		// Points are seeded before the goods are opened, so the order screen reads 1000.
		store.account(PARENT).put("points", 1000);
		// The balance is read before the order so that the deduction can be checked against it.
		double balance = store.account(PARENT).getDoubleValue("money");
		Activity detail = goods(mall, "儿歌三百首");
		Activity order = open(detail.findViewById(R.id.buyNow), ReviseSAddOrderActivity.class);
		List<String> texts = app.visibleTexts();
		// 儿歌三百首 costs ¥19.90 and the order adds ¥10.00, so the real price starts at ¥29.90.
		assertTrue(texts.containsAll(Arrays.asList("刘建国", "阳光市幸福路8号3栋201", "儿歌三百首", "¥19.90", "¥10.00")));
		TextView realPrice = (TextView) order.findViewById(R.id.realPrice);
		assertEquals("¥29.90", realPrice.getText().toString());
		Activity coupons = open(order.findViewById(R.id.couponLayout), ReviseSCouponActivity.class);
		texts = app.visibleTexts();
		assertTrue(texts.containsAll(Arrays.asList("新人代金券", "六一代金券")));
		// 春节代金券 is not offered for this order, while mall Me lists it under another coupon tab.
		assertFalse(texts.contains("春节代金券"));
		clickItem((AdapterView<?>) coupons.findViewById(R.id.listView), "六一代金券");
		app.run(200);
		// Choosing 六一代金券 takes ¥10.00 off, bringing ¥29.90 down to ¥19.90.
		assertEquals("¥19.90", realPrice.getText().toString());
		discount(open(order.findViewById(R.id.pointsDiscountLayout), ReviseSPointDiscountActivity.class), "500");
		// 500 points are worth ¥5.00 off.
		assertEquals("-¥5.00", ((TextView) order.findViewById(R.id.pointsDiscountPrice)).getText().toString());
		discount(open(order.findViewById(R.id.accountDiscountLayout), ReviseSAccountDiscountActivity.class), "4.9");
		// The real price goes ¥19.90 − ¥5.00 points − ¥4.90 balance = ¥10.00.
		assertEquals("¥10.00", realPrice.getText().toString());
		((EditText) order.findViewById(R.id.note)).setText("请尽快发货");
		Activity pay = open(order.findViewById(R.id.submit), RevisePayWayActivity.class);
		// The pay screen writes the amount with one decimal, ¥10.0, unlike the order screen's
		// ¥10.00.
		assertTrue(app.visibleTexts().contains("¥10.0"));
		// The order number passed to the pay screen is how the stored order is found.
		JSONObject placed = order(pay.getIntent().getStringExtra("orderNo"));
		assertEquals(10.0, placed.getDoubleValue("orderAmount"), 0.001);
		assertEquals(0, placed.getIntValue("isPay"));
		assertEquals("请尽快发货", placed.getString("rmk"));
		assertEquals("阳光市幸福路8号3栋201", placed.getString("receiverAddress"));
		// The chosen coupon is marked used as soon as the order is placed, before any payment.
		assertEquals(1, store.row("mallCoupons", "5ed6906a-73f5-4b39-821b-c72193fbd71c").getIntValue("isUsed"));
		// 1000 seeded points minus the 500 spent leaves 500.
		assertEquals(500, store.account(PARENT).getIntValue("points"));
		assertEquals(balance - 4.9, store.account(PARENT).getDoubleValue("money"), 0.001);
	}

	@Test
	public void buyingNowLeavesTheCartCountAsItIs() {
		Activity mall = mall("parent", "parent123");
		Activity order = open(goods(mall, "儿歌三百首").findViewById(R.id.buyNow), ReviseSAddOrderActivity.class);
		open(order.findViewById(R.id.submit), RevisePayWayActivity.class);
		// Buy now places the order without touching the cart, so the host badge still reads 2.
		assertEquals("2", ((TextView) mall.findViewById(R.id.shopCartNum)).getText().toString());
	}

	@Test
	public void aBalanceTypedOverTheShownAmountReplacesIt() {
		Activity order = open(goods(mall("parent", "parent123"), "儿歌三百首").findViewById(R.id.buyNow), ReviseSAddOrderActivity.class);
		EditText num = (EditText) open(order.findViewById(R.id.accountDiscountLayout), ReviseSAccountDiscountActivity.class).findViewById(R.id.num);
		// Edits go through the Editable one step at a time, as keys would arrive, so the screen's
		// text watcher sees each change.
		num.getText().replace(0, num.length(), "4"); // the shown 0.00 selected and typed over
		num.getText().append(".");
		num.getText().append("9");
		// app.current() is the discount screen, which is in front after open().
		tap(app.current().findViewById(R.id.submit));
		assertEquals("-¥4.90", ((TextView) order.findViewById(R.id.accountDiscountPrice)).getText().toString());
		// With no coupon or points used, ¥29.90 − ¥4.90 = ¥25.00, so 4.9 replaced the shown 0.00
		// rather than being added to it.
		assertEquals("¥25.00", ((TextView) order.findViewById(R.id.realPrice)).getText().toString());
	}

	@Test
	public void orderNeedsAnAddressAndGoodsInStock() {
		// parent3 has no saved address, so the order screen offers 添加收货地址.
		Activity order = open(goods(mall("parent3", "parent3123"), "儿歌三百首").findViewById(R.id.buyNow),
				ReviseSAddOrderActivity.class);
		assertTrue(app.visibleTexts().contains("添加收货地址"));
		// Submitting without an address is refused by a toast.
		tap(order.findViewById(R.id.submit));
		assertEquals("请填写收货信息", ShadowToast.getTextOfLatestToast());
		Activity add = open(order.findViewById(R.id.receiverLayout), ReviseSAddAddressActivity.class);
		((EditText) add.findViewById(R.id.name)).setText("赵刚");
		((EditText) add.findViewById(R.id.phone)).setText("13800000008");
		// The right button saves the address; with name and phone filled but no detail, a toast
		// asks for the detail.
		tap(add.findViewById(R.id.right));
		assertEquals("请填写详细地址信息", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addressDetail)).setText("和平街1号");
		add.findViewById(R.id.address).performClick();
		// The region picker is the latest dialog; its content's first child holds the list of
		// places at child 1.
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// Province, city, district and street are each picked in turn from the same list as it
		// refills.
		for (String place : new String[] { "广东省", "深圳市", "福田区", "园岭街道" }) {
			app.tapRow((ListView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(1), place);
		}
		tap(add.findViewById(R.id.right));
		app.run(300);
		// The saved address joins the picked region and the typed detail with no separator.
		assertEquals("广东省深圳市福田区园岭街道和平街1号", store.rows("mallAddresses", a -> PARENT3.equals(a.getString("userGuid"))).get(0).getString("address"));
		assertEquals("广东省深圳市福田区园岭街道和平街1号", ((TextView) order.findViewById(R.id.aAddress)).getText().toString());
		// Setting the first plan's sold number equal to its number leaves none in stock.
		JSONObject plan = (JSONObject) store.row("mallGoods", SONGS).getJSONArray("plans").get(0);
		plan.put("soldNumber", plan.getIntValue("number"));
		tap(order.findViewById(R.id.submit));
		app.run(300);
		assertEquals("提交订单失败", ShadowToast.getTextOfLatestToast());
		// A refused order stores nothing for parent3.
		assertTrue(store.rows("mallOrders", o -> PARENT3.equals(o.getString("userGuid"))).isEmpty());
	}

	/** The stored order of that number. */
	private JSONObject order(String orderNo) {
		List<JSONObject> orders = store.rows("mallOrders", o -> orderNo.equals(o.getString("orderNo")));
		// Exactly one match is required, so a missing or duplicated order number fails here.
		assertEquals(1, orders.size());
		return orders.get(0);
	}

	/** Opens mall Me ▸ the order list of that entry (myOrder, notPay, notShip, hadShip, notComment). */
	private Activity orders(Activity mall, int entry) {
		// The entry views sit on the mall Me tab, which is opened first.
		return open(tab(mall, R.id.myBtn).findViewById(entry), ReviseSOrderActivity.class);
	}

	/** Taps the button of that label in the order row of that number. */
	private void orderAction(Activity orders, String orderNo, String label) {
		// The row is the one showing the order number, and the button within it is found by its
		// label.
		click(row((ViewGroup) orders.findViewById(R.id.listView), orderNo), label);
		app.run(300);
	}

	/** Confirms the app's two-button dialog with the button of that label. */
	private void confirm(String label) {
		// Uses the most recent dialog, so the confirm must follow the action that opened it.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		app.run(500);
	}

	@Test
	public void payingLeavesTheOrderUnpaidWhenNoPaymentIsMade() {
		Activity mall = mall("parent", "parent123");
		Activity list = orders(mall, R.id.notPay);
		assertTrue(texts(list.findViewById(R.id.listView)).containsAll(Arrays.asList(UNPAID, "等待买家付款", "¥39.80")));
		orderAction(list, UNPAID, "立即支付");
		Activity pay = app.runUntil(RevisePayWayActivity.class, 3000);
		app.run(300);
		// The pay screen shows the order's ¥39.80 in its one-decimal form.
		assertTrue(app.visibleTexts().contains("¥39.8"));
		// In this test neither pay button completes a payment, so the screen stays in front, not
		// finishing, and the order stays unpaid.
		tap(pay.findViewById(R.id.aliPay));
		app.run(500);
		tap(pay.findViewById(R.id.weChatPay));
		app.run(500);
		assertTrue(app.current() == pay && !pay.isFinishing());
		assertEquals(0, order(UNPAID).getIntValue("isPay"));
		// Leaving the pay screen asks for confirmation first.
		pay.onBackPressed();
		confirm("确定");
		Activity after = app.runUntil(ReviseSOrderActivity.class, 3000);
		// Confirming opens a fresh order list rather than returning to the old one, and the order
		// still shows as waiting for payment.
		assertTrue(after != list);
		app.run(500);
		assertTrue(texts(after.findViewById(R.id.listView)).containsAll(Arrays.asList(UNPAID, "等待买家付款")));
	}

	/** The web payment page (mall orders, school fees) finishing its load is no payment yet. */
	@Test
	public void thePayWebPageLoadingLeavesTheOrderUnpaid() {
		String page = "https://pay.example/cashier?orderNo=" + UNPAID;
		Activity web = app.open(new Intent(RuntimeEnvironment.getApplication(), ShopMallPayWebActivity.class).putExtra("payUrl", page));
		WebView view = (WebView) web.findViewById(R.id.webView);
		// Calls the page-finished callback directly through the WebView's shadow, as if the page
		// had loaded.
		shadowOf(view).getWebViewClient().onPageFinished(view, page);
		app.run(300);
		assertFalse(web.isFinishing());
		// No pay-OK broadcast may be among those sent, so a finished load alone is not taken as a
		// payment.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(Constant.ACTION_PAY_OK.equals(sent.getAction()));
		}
	}

	/** A paid answer from Alipay, which only this test gives. */
	@Implements(PayTask.class)
	public static class PaidAlipay {
		/**
		 * Replaces PayTask.payV2 so no payment SDK runs; the map holds only resultStatus, the one
		 * key this test gives.
		 */
		@Implementation
		protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
			Map<String, String> result = new HashMap<String, String>();
			result.put("resultStatus", "9000");
			return result;
		}
	}

	/**
	 * Robolectric applies shadows only to instrumented classes, so the Alipay SDK package must be
	 * listed for PaidAlipay to take effect.
	 */
	@Test
	@Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk")
	public void aPaidAnswerOpensTheOrdersToShip() {
		Activity list = orders(mall("parent", "parent123"), R.id.notPay);
		orderAction(list, UNPAID, "立即支付");
		Activity pay = app.runUntil(RevisePayWayActivity.class, 3000);
		tap(pay.findViewById(R.id.aliPay));
		Activity after = app.runUntil(ReviseSOrderActivity.class, 3000);
		// After a paid answer, the pay screen finishes and a new order list opens.
		assertTrue(after != list && pay.isFinishing());
		// The new list's type extra must be 2.
		assertEquals(2, after.getIntent().getIntExtra("type", 0));
	}

	@Test
	public void myOrdersTrackRemindConfirmCancelBuyAgainAndDelete() {
		Activity list = orders(mall("parent", "parent123"), R.id.myOrder);
		// The full order list holds all five seeded orders with their states.
		assertTrue(texts(list.findViewById(R.id.listView)).containsAll(Arrays.asList(UNPAID, TO_SHIP, SHIPPED, RECEIVED, CLOSED, "卖家已发货", "订单关闭")));
		orderAction(list, SHIPPED, "查看物流");
		app.runUntil(ReviseOrderTraceDetailActivity.class, 3000);
		app.run(300);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("顺丰速运", "SF1234567890", "快件正在派送中，派送员：小张")));
		// Reminding to ship stores one message for the parent whose content ends with the order
		// number.
		orderAction(list, TO_SHIP, "催一催");
		assertEquals("提醒成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.rows("messages", m -> PARENT.equals(m.getString("userGuid"))
				&& m.getString("content").endsWith(TO_SHIP)).size());
		orderAction(list, UNPAID, "取消订单");
		confirm("确认");
		// A confirmed cancel moves the order to dealState 8.
		assertEquals(8, order(UNPAID).getIntValue("dealState"));
		// 重新购买 puts the closed order's goods back in the cart and opens the cart; the long run
		// lets the cart load.
		orderAction(list, CLOSED, "重新购买");
		app.runUntil(ReviseSCartActivity.class, 3000);
		app.run(1500);
		assertTrue(app.visibleTexts().contains("磁力拼插积木"));
		assertEquals(1, store.rows("mallCart", c -> PARENT.equals(c.getString("userGuid"))
				&& "f1f1b3a6-e82c-41c0-b2db-cff5bb91244c".equals(c.getString("planGuid"))).size());
		// Only the closed order offers deletion; it must leave both the Store and the list.
		orderAction(list, CLOSED, "删除订单");
		confirm("删除");
		assertTrue(store.rows("mallOrders", o -> CLOSED.equals(o.getString("orderNo"))).isEmpty());
		assertFalse(texts(list.findViewById(R.id.listView)).contains(CLOSED));
		orderAction(list, SHIPPED, "确认收货");
		confirm("确认收货");
		// Confirming receipt moves the order to dealState 2.
		assertEquals(2, order(SHIPPED).getIntValue("dealState"));
		// The list reloads after the confirm; the one now in front holds the received orders and
		// not TO_SHIP.
		app.run(1500);
		ListView received = (ListView) list.findViewById(R.id.listView);
		List<String> texts = texts(received);
		assertTrue(texts.containsAll(Arrays.asList(SHIPPED, RECEIVED, "已收货")));
		assertFalse(texts.contains(TO_SHIP));
		clickItem(received, RECEIVED);
		Activity detail = app.runUntil(ReviseOrderDetailActivity.class, 3000);
		app.run(500);
		// A received order that is not yet reviewed opens with the title 待评价.
		assertEquals("待评价", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The detail writes the courier and number joined by a colon, and a total paid of ¥94.80.
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("订单号:    " + RECEIVED, "中通快递:ZT9876543210", "儿歌三百首", "实付:¥94.80")));
	}

	@Test
	public void trackingAParcelWhoseNumberIsNotInYetShowsItsCourier() {
		// A courier number ending at the colon, with no number after it, stands for a parcel not
		// yet tracked.
		order(SHIPPED).getJSONArray("bodyList").getJSONObject(0).put("courierNumber", "顺丰速运:");
		Activity list = orders(mall("parent", "parent123"), R.id.myOrder);
		orderAction(list, SHIPPED, "查看物流");
		app.runUntil(ReviseOrderTraceDetailActivity.class, 3000);
		app.run(300);
		// The visible texts are the failure message, so a failed run shows what the trace screen
		// showed instead.
		assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(Arrays.asList("顺丰速运", "已发货，物流信息稍后更新")));
	}

	@Test
	public void refundIsAskedWithAReasonAndCanBeWithdrawn() {
		Activity list = orders(mall("parent", "parent123"), R.id.notComment);
		orderAction(list, RECEIVED, "申请退款");
		Activity refund = app.runUntil(ReviseSRefundActivity.class, 3000);
		app.run(300);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("好饿的毛毛虫绘本", "儿歌三百首")));
		// Submitting with no reason chosen or typed is refused by a toast.
		tap(refund.findViewById(R.id.submit));
		assertEquals("请选择或输入退货原因", ShadowToast.getTextOfLatestToast());
		click(refund.getWindow().getDecorView(), "商品质量问题");
		((EditText) refund.findViewById(R.id.note)).setText("封面破损");
		tap(refund.findViewById(R.id.submit));
		app.run(300);
		assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
		JSONObject asked = order(RECEIVED);
		assertEquals(3, asked.getIntValue("dealState"));
		// The log keeps the chosen reason and the typed note joined with no separator.
		assertEquals("商品质量问题封面破损", asked.getJSONArray("logs").getJSONObject(0).getString("actionMsg"));
		clickItem((ListView) list.findViewById(R.id.listView), RECEIVED);
		Activity detail = app.runUntil(ReviseOrderDetailActivity.class, 3000);
		app.run(500);
		assertEquals("申请退款中", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// On a refund under way, the first operate button offers to withdraw it.
		TextView withdraw = (TextView) detail.findViewById(R.id.operateText1);
		assertEquals("取消退款", withdraw.getText().toString());
		tap(withdraw);
		app.run(300);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Withdrawing moves the order to dealState 4.
		assertEquals(4, order(RECEIVED).getIntValue("dealState"));
	}

	@Test
	public void receivedGoodsAreReviewed() {
		Activity mall = mall("parent", "parent123");
		orderAction(orders(mall, R.id.notComment), RECEIVED, "马上点评");
		Activity goodsToReview = app.runUntil(ReviseSNotCommentActivity.class, 3000);
		app.run(500);
		ListView list = (ListView) goodsToReview.findViewById(R.id.listView);
		assertTrue(texts(list).containsAll(Arrays.asList("好饿的毛毛虫绘本", "儿歌三百首")));
		// Each goods row of the order has its own action button, so only 儿歌三百首 is reviewed here.
		row(list, "儿歌三百首").findViewById(R.id.action).performClick();
		Activity review = app.runUntil(ReviseSAddCommentActivity.class, 3000);
		app.run(300);
		// Sending with empty content is refused by a toast.
		tap(review.findViewById(R.id.right));
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) review.findViewById(R.id.content)).setText("字很大，孩子自己会翻着看");
		((CheckBox) review.findViewById(R.id.checkBox)).setChecked(true);
		tap(review.findViewById(R.id.right));
		app.run(300);
		assertTrue(review.isFinishing());
		List<JSONObject> reviews = store.rows("mallReviews", v -> RECEIVED.equals(v.getString("orderNo")));
		assertEquals(1, reviews.size());
		assertEquals(SONGS, reviews.get(0).getString("activeGuid"));
		assertEquals(1, reviews.get(0).getIntValue("isAnonymous"));
		// Once reviewed, the order is back at dealState 2.
		assertEquals(2, order(RECEIVED).getIntValue("dealState"));
		// Returning to the home tab makes its goods clickable again for goods().
		tab(mall, R.id.indexBtn);
		goods(mall, "儿歌三百首");
		// The new review shows on the goods' detail, counted and labelled 匿名.
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("评价(1)", "匿名", "字很大，孩子自己会翻着看")));
	}

	/** Long-presses the row of the list that shows the text. */
	private void longPress(ListView list, String text) {
		// Long-pressing a row opens that list's menu or confirm dialog.
		row(list, text).performLongClick();
		app.run(300);
	}

	@Test
	public void mallMeShowsCountsAddressesFavouritesCouponsHelpAndSupport() {
		Activity mall = mall("parent", "parent123");
		Activity me = tab(mall, R.id.myBtn);
		for (int badge : new int[] { R.id.notPayNum, R.id.notShipNum, R.id.hadShipNum, R.id.notCommentNum }) {
			assertEquals("1", ((TextView) me.findViewById(badge)).getText().toString());
		}
		// The favourites entry shows the count of the parent's two seeded favourites.
		assertEquals("2个收藏", ((TextView) me.findViewById(R.id.collectNum)).getText().toString());

		ListView addresses = (ListView) open(me.findViewById(R.id.myAddr), ReviseSMyAddressActivity.class).findViewById(R.id.listView);
		assertTrue(texts(addresses).containsAll(Arrays.asList("刘建国", "陈丽", "阳光市创业大道100号A座12楼")));
		longPress(addresses, "陈丽");
		clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListView), "设为默认");
		app.run(300);
		// Setting one address as default clears the flag on the other.
		assertEquals(1, store.row("mallAddresses", "6ce10277-bdf4-4151-a789-fc86994f2823").getIntValue("isDefault"));
		assertEquals(0, store.row("mallAddresses", "57c30e77-a109-4a7d-b58c-f6569c1a156a").getIntValue("isDefault"));
		longPress(addresses, "刘建国");
		clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogListView), "删除地址");
		app.run(300);
		// The delete menu choice asks for confirmation before the address goes.
		confirm("确定");
		assertNull(store.row("mallAddresses", "57c30e77-a109-4a7d-b58c-f6569c1a156a"));
		assertFalse(texts(addresses).contains("刘建国"));

		ListView favourites = (ListView) open(me.findViewById(R.id.myCollect), ReviseSMyCollectActivity.class).findViewById(R.id.listView);
		assertTrue(texts(favourites).containsAll(Arrays.asList("木质积木100粒", "动物大块拼图", "¥35.00")));
		longPress(favourites, "动物大块拼图");
		confirm("确定");
		// One favourite is left of the two after deleting one.
		assertEquals(1, store.rows("mallCollects", c -> PARENT.equals(c.getString("userGuid"))).size());
		assertFalse(texts(favourites).contains("动物大块拼图"));

		Activity coupons = open(me.findViewById(R.id.myCoupon), ReviseSCouponAllActivity.class);
		assertTrue(app.visibleTexts().containsAll(Arrays.asList("新人代金券", "六一代金券")));
		// layout3 switches the coupon screen to another tab, which lists 春节代金券 and not 六一代金券.
		tap(coupons.findViewById(R.id.layout3));
		app.run(300);
		List<String> texts = app.visibleTexts();
		assertTrue(texts.contains("春节代金券"));
		assertFalse(texts.contains("六一代金券"));

		Activity help = open(open(me.findViewById(R.id.help), ReviseSHelpActivity.class).findViewById(R.id.SPLayout), ShopMallHelpDetailActivity.class);
		assertTrue(app.visibleTexts().contains("商品保证"));
		// The help detail loads a page whose title is the help topic.
		assertTrue(AppDriver.page(help).contains("<title>商品保证</title>"));

		Activity chat = open(me.findViewById(R.id.service), ReviseSessionNew2Activity.class);
		// The service entry opens the same chat target as the goods detail's contact button.
		assertEquals("a9e00000-0000-4000-8000-0000000000f1", chat.getIntent().getStringExtra("targetUserGuid"));
	}
}
