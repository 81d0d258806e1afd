/*
 * Activity whose creation only runs the base class; it sets no layout and binds no views.
 */
package com.oblenix.app.classes.view;

import android.os.Bundle;

import com.oblenix.app.activity.BaseActivity;

public class EditChildActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
