package com.t47.ringscoop;

import android.content.Context;

import java.util.List;

/**
 * The contact list's adapter; rows are drawn as in the schedule list.
 */
public class Customadap extends CustomListViewAdapter {

	public Customadap(Context context, int resourceId, List<RowItem> items) {
		super(context, resourceId, items);
	}
}
