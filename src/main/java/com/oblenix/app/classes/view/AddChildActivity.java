/*
 * Activity that sets no layout or state of its own and only runs the base onCreate.
 */
package com.oblenix.app.classes.view;

import android.os.Bundle;

import com.oblenix.app.activity.BaseActivity;

public class AddChildActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
