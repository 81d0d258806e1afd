package com.oblenix.app.adapter.revise;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Week pages of the attendance calendar. The screen swaps in new week fragments as the user pages,
 * so every page is rebuilt on a data change.
 */
public class ReviseCalendarPagerAdapter extends FragmentStatePagerAdapter {

	private List<? extends Fragment> fragments;

	public ReviseCalendarPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
