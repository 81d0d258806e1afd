// Stand-in for the outside library com.QuareTo.integrate (the host web-app SDK screen). The
// web-app engine is not present here, so the screen only says so and can be left again.
package com.QuareTo.integrate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The web-app screen: a message that the web app is not available and a button that closes it.
 */
public class SDK_WebApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.WHITE);

		TextView message = new TextView(this);
		message.setText("网页应用在此不可用");
		message.setTextColor(Color.DKGRAY);
		message.setTextSize(18);
		message.setGravity(Gravity.CENTER);
		root.addView(message);

		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(back);

		setContentView(root);
	}
}
