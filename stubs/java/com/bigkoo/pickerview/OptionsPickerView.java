// Stand-in for the outside library com.bigkoo.pickerview (Android-PickerView): an options picker
// shown as a dialog of one or two linked wheels; OK reports the chosen indexes to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The first wheel shows options1Items; with options2Items a second wheel shows the list belonging
 * to the first wheel's item (when linked, else the first list). The last picked indexes are
 * preselected next time. options3 is always 0. Nothing is reported while the first list is empty.
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Context context;
	private ArrayList<T> options1Items = new ArrayList<>();
	private ArrayList<ArrayList<T>> options2Items;
	private boolean linkage;
	private String title;
	private boolean cyclic1;
	private boolean cyclic2;
	private boolean cancelable = true;
	private int selected1;
	private int selected2;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<T> optionsItems) {
		setPicker(optionsItems, null, false);
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
		this.options1Items = options1Items == null ? new ArrayList<T>() : options1Items;
		this.options2Items = options2Items;
		this.linkage = linkage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCyclic(boolean cyclic) {
		cyclic1 = cyclic;
		cyclic2 = cyclic;
	}

	/**
	 * cyclic3 is dropped because this stub has no third wheel; the library passes all three flags
	 * on to its three wheels.
	 */
	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		this.cyclic1 = cyclic1;
		this.cyclic2 = cyclic2;
	}

	public OptionsPickerView<T> setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public void setSelectOptions(int option1) {
		setSelectOptions(option1, 0);
	}

	public void setSelectOptions(int option1, int option2) {
		selected1 = option1;
		selected2 = option2;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		final NumberPicker wheel1 = new NumberPicker(context);
		fill(wheel1, options1Items, selected1, cyclic1);
		wheels.addView(wheel1);
		final NumberPicker wheel2;
		if (options2Items != null) {
			wheel2 = new NumberPicker(context);
			fill(wheel2, second(wheel1.getValue()), selected2, cyclic2);
			wheels.addView(wheel2);
			wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					fill(wheel2, second(newVal), wheel2.getValue(), cyclic2);
				}
			});
		} else {
			wheel2 = null;
		}

		// The wheels sit in a centred AlertDialog with its own 取消/确定 buttons, whereas the library
		// shows its picker as its own panel that slides up from the bottom of the screen.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(wheels)
				.setCancelable(cancelable)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						wheel1.clearFocus();
						if (options1Items.isEmpty()) {
							return;
						}
						selected1 = wheel1.getValue();
						selected2 = 0;
						if (wheel2 != null) {
							wheel2.clearFocus();
							if (!second(selected1).isEmpty()) {
								selected2 = wheel2.getValue();
							}
						}
						if (listener != null) {
							// The third index is always 0 here; the library reports the position
							// of its third wheel.
							listener.onOptionsSelect(selected1, selected2, 0);
						}
					}
				})
				.show();
	}

	private List<T> second(int option1) {
		if (options2Items == null || options2Items.isEmpty()) {
			return new ArrayList<>();
		}
		int index = linkage ? option1 : 0;
		if (index < 0 || index >= options2Items.size() || options2Items.get(index) == null) {
			return new ArrayList<>();
		}
		return options2Items.get(index);
	}

	private static <T> void fill(NumberPicker picker, List<T> items, int selected, boolean cyclic) {
		String[] labels = new String[Math.max(1, items.size())];
		labels[0] = "";
		for (int i = 0; i < items.size(); i++) {
			labels[i] = String.valueOf(items.get(i));
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(labels.length - 1);
		picker.setDisplayedValues(labels);
		picker.setValue(Math.max(0, Math.min(labels.length - 1, selected)));
		picker.setWrapSelectorWheel(cyclic);
	}
}
