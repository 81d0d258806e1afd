/*
 * Builds its layout in code: a path line above a list of fixed height, both fed from one
 * ArrayAdapter of names. Three nullable fields, province, city and region, hold the steps picked
 * so far. The first null one decides which level is listed: pick fills it, onBackPressed clears
 * the deepest filled one, and showLevel rebuilds the path and list after each change. setData and
 * show clear all three, so every opening starts at the province list.
 */
package com.oblenix.app.view.revise;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblenix.app.model.revise.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen to pick an address step by step: province, city, district,
 * then street. The line on top shows what is picked so far; back goes up one step. Picking the
 * last step (or a step with nothing below it) reports the whole address to the
 * OnAddressChooseListener and closes the dialog.
 */
public class ChooseAddressDialog extends Dialog {

	public interface OnAddressChooseListener {
		void onChoose(String provice, String city, String area, String street);
	}

	private final TextView pathView;
	private final ArrayAdapter<String> adapter;
	private List<Province> provinces = new ArrayList<Province>();
	/**
	 * These are filled strictly in order: city is set only while province is set, and region only
	 * while city is set. Both pick and showLevel rely on that order to find the current level.
	 */
	private Province province;
	private Province.City city;
	private Province.Region region;
	private OnAddressChooseListener listener;

	public ChooseAddressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		pathView = new TextView(context);
		pathView.setPadding(pad, pad, pad, pad);
		pathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		pathView.setTextColor(0xFF333333);
		root.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(context);
		// The adapter starts empty; the constructor's closing showLevel call fills it from the
		// empty province list, and setData or show fills it again later.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(position);
			}
		});
		// The list keeps a fixed 320 dp height, so the dialog stays the same size at every step
		// whatever the number of choices.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (320 * density)));
		setContentView(root);

		Window window = getWindow();
		if (window != null) {
			// Bottom gravity together with a full-width layout makes the dialog sit as a sheet
			// along the bottom edge.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		showLevel();
	}

	public void setOnAddressChooseListener(OnAddressChooseListener listener) {
		this.listener = listener;
	}

	/** The provinces to choose from (with their cities, districts and streets). */
	public void setData(ArrayList<Province> provinces) {
		// A null argument becomes an empty list so showLevel can loop over it. The given list is
		// held by reference.
		this.provinces = provinces != null ? provinces : new ArrayList<Province>();
		province = null;
		city = null;
		region = null;
		showLevel();
	}

	@Override
	public void show() {
		// The reset runs before showing, so a dialog reopened after an earlier choice or a back
		// press starts again at the provinces.
		province = null;
		city = null;
		region = null;
		showLevel();
		super.show();
	}

	@Override
	public void onBackPressed() {
		// Back clears only the deepest filled step and lists that level again. Only at the
		// province list does it fall through to Dialog's own back handling, which closes the
		// dialog.
		if (region != null) {
			region = null;
		} else if (city != null) {
			city = null;
		} else if (province != null) {
			province = null;
		} else {
			super.onBackPressed();
			return;
		}
		showLevel();
	}

	private void pick(int position) {
		if (province == null) {
			// The position indexes the list that showLevel built from this same level, so it maps
			// straight to the picked element. A province with no cities ends the choice at once,
			// reporting its name and three empty strings.
			province = provinces.get(position);
			if (province.array == null || province.array.isEmpty()) {
				finish("");
				return;
			}
		} else if (city == null) {
			city = province.array.get(position);
			if (city.array == null || city.array.isEmpty()) {
				finish("");
				return;
			}
		} else if (region == null) {
			region = city.array.get(position);
			if (region.array == null || region.array.isEmpty()) {
				finish("");
				return;
			}
		} else {
			// At the street level the picked string is itself the street. Province, city and
			// region all stay set, so all four parts are reported.
			finish(region.array.get(position));
			return;
		}
		showLevel();
	}

	private void finish(String street) {
		if (listener != null) {
			listener.onChoose(name(province), city != null ? city.name : "", region != null ? region.name : "",
					street != null ? street : "");
		}
		// The dialog is dismissed even when no listener is set.
		dismiss();
	}

	private static String name(Province p) {
		return p != null && p.name != null ? p.name : "";
	}

	/** Lists the choices of the current step and shows the path picked so far. */
	private void showLevel() {
		List<String> items = new ArrayList<String>();
		StringBuilder path = new StringBuilder();
		if (province == null) {
			for (Province p : provinces) {
				items.add(p.name);
			}
		} else if (city == null) {
			path.append(province.name);
			for (Province.City c : province.array) {
				items.add(c.name);
			}
		} else if (region == null) {
			path.append(province.name).append(' ').append(city.name);
			for (Province.Region r : city.array) {
				items.add(r.name);
			}
		} else {
			path.append(province.name).append(' ').append(city.name).append(' ').append(region.name);
			items.addAll(region.array);
		}
		// The prompt follows the picked path after two spaces; when nothing has been picked it
		// stands alone.
		pathView.setText(path.length() > 0 ? path + "  请选择" : "请选择");
		// The one adapter is cleared and refilled, so the ListView stays bound to it through every
		// step.
		adapter.clear();
		for (String item : items) {
			adapter.add(item);
		}
		adapter.notifyDataSetChanged();
	}
}
