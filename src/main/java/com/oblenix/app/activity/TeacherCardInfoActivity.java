package com.oblenix.app.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 教工卡片: a staff member's attendance cards. Cards belong to a person guid, so this is the card
 * screen of StudentCardInfoActivity (list, rename, photo, enable/disable, and adding a card for
 * the principal or head teacher). With "teacherGuid"/"teacherName" (staff edit screen) it shows
 * that teacher's cards; without them, the signed-in user's own cards.
 */
public class TeacherCardInfoActivity extends StudentCardInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.getStringExtra("teacherGuid") != null) {
			intent.putExtra("studentGuid", intent.getStringExtra("teacherGuid"));
			intent.putExtra("studentName", intent.getStringExtra("teacherName"));
		}
		super.onCreate(savedInstanceState);
	}
}
