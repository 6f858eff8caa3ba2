package com.bratanor.liewei.view.wheel.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
@SuppressWarnings("unchecked")
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
	private T items[];

	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		
		this.items = items;
       
	}
	
	public void risetSchool(T[] items){
		this.items = items;
		
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array returns null instead of throwing. Items that are not already
		// text fall back to toString().
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
