/*
 * Array adapter that inflates the layout id given to its constructor for each new row and fills
 * the row's title, desc and type text views from the RowItem at that position.
 */
package com.t47.ringscoop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the three strings of a RowItem in the given row layout.
 */
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {
	int resourceId;

	public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a null one is inflated, with attachToRoot false
		// since the list adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
		}
		RowItem rowItem = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(rowItem.getTitle());
		((TextView) convertView.findViewById(R.id.desc)).setText(rowItem.getDesc());
		((TextView) convertView.findViewById(R.id.type)).setText(rowItem.getType());
		return convertView;
	}
}
