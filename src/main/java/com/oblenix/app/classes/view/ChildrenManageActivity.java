/*
 * An activity that only runs the base activity's creation step and sets no layout of its own.
 */
package com.oblenix.app.classes.view;

import android.os.Bundle;

import com.oblenix.app.activity.BaseActivity;

public class ChildrenManageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
