package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Class management for teachers (jobs J49-J63): the class list a user may work with.
 */
public final class TeacherClassHandlers {

	private TeacherClassHandlers() {
	}

	public static void register(StubServer s) {
		final Store st = s.store;

		// ClassInfo/GetClassList/{userGuid}/{role}: [{guid, name}]. Role 3 asks for all of the
		// user's school's classes (screens pass "3" to pick any class); other roles get the
		// classes the user belongs to.
		s.on("ClassInfo/GetClassList", r -> {
			List<Object> list = new ArrayList<Object>();
			JSONObject a = st.account(r.param(0));
			if (a == null) {
				return list;
			}
			List<String> guids = r.intParam(1, 0) == 3 ? allClasses(st) : st.classGuidsOf(a);
			for (String g : guids) {
				JSONObject c = st.classByGuid(g);
				if (c != null) {
					JSONObject o = new JSONObject(true);
					o.put("guid", c.getString("guid"));
					o.put("name", c.getString("name"));
					list.add(o);
				}
			}
			return list;
		});
	}

	private static List<String> allClasses(Store st) {
		List<String> list = new ArrayList<String>();
		for (Object o : st.classes()) {
			list.add(((JSONObject) o).getString("guid"));
		}
		return list;
	}
}
