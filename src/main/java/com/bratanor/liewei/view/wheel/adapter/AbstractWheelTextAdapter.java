/*
 * Supplies the wheel's rows as single-line, centred TextViews. getItem reuses a passed-in TextView
 * or creates one, restyles it on every call and fills it from the subclass's getItemText.
 * Subclasses provide the texts and, through WheelViewAdapter, the item count. Registered observers
 * are held in a DataSetObservable.
 */
package com.bratanor.liewei.view.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are one-line TextViews holding getItemText(index)
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	/**
	 * Read in configureTextView on each getItem call, so a change applies only to views fetched
	 * after it.
	 */
	private int textSize = 24;

	private final DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * Sets the item text size in sp
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 8 dp of padding above and below, together with the text size, sets each row's height, since
	 * WheelView measures the items to size its rows.
	 */
	protected void configureTextView(TextView view) {
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		view.setTextColor(0xFF585858);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Returns null outside the count, so callers that measure or draw the result must stay in
		// range.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// The cast expects any convertView to be a TextView from this method.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		configureTextView(view);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
