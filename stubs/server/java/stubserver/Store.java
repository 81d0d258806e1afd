package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stand-in server's in-memory data: the school, its classes and the accounts from the seed
 * file, plus named tables of rows (messages, posts, activities, ...) that handlers add to and
 * list from. Everything lives for one server run.
 */
public class Store {

	public static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";
	/** The app's DataConstant.HTTP_PORT. */
	public static final String FILE_HOST = "http://file.school-app.example";

	private final JSONObject seed;
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();

	public Store(JSONObject seed) {
		this.seed = seed;
		for (Object o : seed.getJSONArray("accounts")) {
			JSONObject a = (JSONObject) o;
			accounts.put(a.getString("guid"), a);
		}
		JSONObject t = seed.getJSONObject("tables");
		if (t != null) {
			for (String name : t.keySet()) {
				for (Object o : t.getJSONArray(name)) {
					insert(name, (JSONObject) o);
				}
			}
		}
	}

	/** The folder of the seed file, which also holds seed/, files/ and www/. */
	static File seedDir() {
		return new File(System.getProperty("stub.seed", "stubs/server/seed.json")).getAbsoluteFile().getParentFile();
	}

	/**
	 * Reads the seed file (the system property stub.seed, else stubs/server/seed.json), then each
	 * area's file in the folder seed/ beside it: their "accounts" and "classes" are added to the
	 * seed's, their "tables" rows to the seed's tables.
	 */
	public static Store load() throws Exception {
		File f = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
		JSONObject seed = read(f);
		File[] areas = new File(seedDir(), "seed").listFiles((d, n) -> n.endsWith(".json"));
		if (areas != null) {
			java.util.Arrays.sort(areas);
			for (File a : areas) {
				JSONObject more = read(a);
				for (String list : new String[] { "accounts", "classes" }) {
					if (more.containsKey(list)) {
						seed.getJSONArray(list).addAll(more.getJSONArray(list));
					}
				}
				JSONObject t = more.getJSONObject("tables");
				if (t != null) {
					if (!seed.containsKey("tables")) {
						seed.put("tables", new JSONObject(true));
					}
					for (String name : t.keySet()) {
						JSONArray rows = seed.getJSONObject("tables").getJSONArray(name);
						if (rows == null) {
							seed.getJSONObject("tables").put(name, t.getJSONArray(name));
						} else {
							rows.addAll(t.getJSONArray(name));
						}
					}
				}
			}
		}
		return new Store(seed);
	}

	private static JSONObject read(File f) throws Exception {
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		return JSON.parseObject(text, Feature.OrderedField);
	}

	public synchronized JSONObject config() {
		return seed;
	}

	public synchronized JSONObject school() {
		return seed.getJSONObject("school");
	}

	/** The school for a guid; the store holds one school, so any other guid finds none. */
	public synchronized JSONObject school(String guid) {
		JSONObject s = school();
		return s.getString("guid").equals(guid) ? s : null;
	}

	public synchronized JSONArray classes() {
		return seed.getJSONArray("classes");
	}

	public synchronized JSONObject classByGuid(String guid) {
		for (Object o : classes()) {
			if (((JSONObject) o).getString("guid").equals(guid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	public synchronized JSONObject account(String guid) {
		return accounts.get(guid);
	}

	public synchronized JSONObject accountByLogin(String loginName) {
		for (JSONObject a : accounts.values()) {
			if (a.getString("loginName").equalsIgnoreCase(loginName.trim())) {
				return a;
			}
		}
		return null;
	}

	/** Adds an account (it must carry a guid). */
	public synchronized JSONObject addAccount(JSONObject account) {
		accounts.put(account.getString("guid"), account);
		return account;
	}

	public synchronized List<JSONObject> accounts() {
		return new ArrayList<JSONObject>(accounts.values());
	}

	/** The account's class guids; staff of role 3 have all of the school's classes. */
	public synchronized List<String> classGuidsOf(JSONObject account) {
		List<String> list = new ArrayList<String>();
		if (account.getIntValue("role") == 3) {
			for (Object o : classes()) {
				list.add(((JSONObject) o).getString("guid"));
			}
		} else {
			JSONArray a = account.getJSONArray("classGuids");
			if (a != null) {
				for (Object o : a) {
					list.add(o.toString());
				}
			}
		}
		return list;
	}

	/** A snapshot of the rows of a table, oldest first. */
	public synchronized List<JSONObject> rows(String table) {
		List<JSONObject> t = tables.get(table);
		return t == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(t);
	}

	public synchronized List<JSONObject> rows(String table, Predicate<JSONObject> filter) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : rows(table)) {
			if (filter.test(r)) {
				list.add(r);
			}
		}
		return list;
	}

	public synchronized JSONObject row(String table, String guid) {
		for (JSONObject r : rows(table)) {
			if (guid.equals(r.getString("guid"))) {
				return r;
			}
		}
		return null;
	}

	/** Adds a row; a row without a guid gets a new one. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		if (!row.containsKey("guid")) {
			row.put("guid", newGuid());
		}
		List<JSONObject> t = tables.get(table);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(table, t);
		}
		t.add(row);
		return row;
	}

	public synchronized int remove(String table, Predicate<JSONObject> filter) {
		List<JSONObject> t = tables.get(table);
		if (t == null) {
			return 0;
		}
		int before = t.size();
		t.removeIf(filter);
		return before - t.size();
	}

	/** A field as text, "" when absent. */
	public static String text(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v;
	}

	/** A stored file path ("/upload/...") as a URL on the file host; full URLs and "" stay. */
	public static String fileUrl(String path) {
		return path.startsWith("/") ? FILE_HOST + path : path;
	}

	public static String newGuid() {
		return UUID.randomUUID().toString();
	}

	/** Now in the server's time format, yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Rows sorted newest first by a time field in the server's format (sortable as text). */
	public static List<JSONObject> newestFirst(List<JSONObject> list, final String timeField) {
		list.sort((a, b) -> String.valueOf(b.getString(timeField)).compareTo(String.valueOf(a.getString(timeField))));
		return list;
	}

	/** One page in the {Total, Rows} shape that the app's paged lists parse. */
	public static JSONObject page(List<JSONObject> all, int pageIndex, int pageSize) {
		JSONObject o = new JSONObject(true);
		o.put("Total", all.size());
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		int to = pageSize <= 0 ? all.size() : Math.min(all.size(), from + pageSize);
		o.put("Rows", from >= to ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(all.subList(from, to)));
		return o;
	}
}
