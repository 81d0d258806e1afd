package com.oblenix.app.util.revise;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Input filters that keep spaces or special characters out of an EditText. Each call adds its
 * filter to those already set, so both can be applied to one field.
 */
public class EditTextUtils {

	private static final Pattern SPECIAL = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘’；：“”。，、？\\\\\"_\\-]");

	/** Refuses typed or pasted spaces. */
	public static void setEditTextInhibitInputSpace(EditText editText) {
		addFilter(editText, new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				if (text.contains(" ")) {
					return text.replace(" ", "");
				}
				return null;
			}
		});
	}

	/** Refuses typed or pasted punctuation and symbols (ASCII and full-width). */
	public static void setEditTextInhibitInputSpeChat(EditText editText) {
		addFilter(editText, new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				String cleaned = SPECIAL.matcher(text).replaceAll("");
				return cleaned.equals(text) ? null : cleaned;
			}
		});
	}

	private static void addFilter(EditText editText, InputFilter filter) {
		if (editText == null) {
			return;
		}
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}
}
