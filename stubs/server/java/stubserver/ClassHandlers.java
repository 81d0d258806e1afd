package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class life (jobs J33-J48): the class-circle feed, the class name and cover, the school's
 * feature switches and the school calendar. Feed items are rows of the "dynamics" table in the
 * app's ClassDynamic shape plus schGuid and classGuid.
 */
public final class ClassHandlers {

	/** The school calendar: this many weeks, starting this many weeks before the current one. */
	private static final int TERM_WEEKS = 20;
	private static final int WEEKS_BEFORE = 8;

	private ClassHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// ClassInfo/GetStudentClsDynamicPager/{schGuid}/{classGuid}/{pageIndex}/{pageSize}
		s.on("ClassInfo/GetStudentClsDynamicPager", r -> {
			final String sch = r.param(0);
			final String cls = r.param(1);
			List<JSONObject> all = st.rows("dynamics",
					d -> sch.equals(d.getString("schGuid")) && cls.equals(d.getString("classGuid")));
			return Store.page(Store.newestFirst(all, "updateTimeStr"), r.intParam(2, 1), r.intParam(3, 10));
		});

		// ClassInfo/GetClassImg/{classGuid}: {name, img, schName}.
		s.on("ClassInfo/GetClassImg", r -> {
			JSONObject c = st.classByGuid(r.param(0));
			if (c == null) {
				return StubServer.failure(1, "班级不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("guid", c.getString("guid"));
			o.put("name", c.getString("name"));
			o.put("img", Store.fileUrl(Store.text(c, "img")));
			o.put("schName", st.school().getString("name"));
			return o;
		});

		// Schsetting/GetschsettingCache/{schGuid}: the FunSetting switches.
		s.on("Schsetting/GetschsettingCache", r -> {
			JSONObject school = st.school(r.param(0));
			if (school == null) {
				return StubServer.failure(1, "学校不存在");
			}
			JSONObject o = new JSONObject(true);
			o.put("schGuid", school.getString("guid"));
			o.putAll(school.getJSONObject("settings"));
			return o;
		});

		// FoodTempInfo/GetSchCalendar/{schGuid}: the term's weeks [{week, CldS, CldE}], Monday to
		// Sunday, around today.
		s.on("FoodTempInfo/GetSchCalendar", r -> {
			List<Object> weeks = new ArrayList<Object>();
			if (st.school(r.param(0)) == null) {
				return weeks;
			}
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			// Back to this week's Monday (DAY_OF_WEEK: Sunday 1 ... Saturday 7), then WEEKS_BEFORE more.
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7 * WEEKS_BEFORE);
			for (int w = 1; w <= TERM_WEEKS; w++) {
				JSONObject o = new JSONObject(true);
				o.put("week", w);
				o.put("CldS", day.format(c.getTime()));
				c.add(Calendar.DAY_OF_MONTH, 6);
				o.put("CldE", day.format(c.getTime()));
				c.add(Calendar.DAY_OF_MONTH, 1);
				weeks.add(o);
			}
			return weeks;
		});
	}
}
