/*
 * Supplies wheel rows from an array, each as a TextView showing the item's toString(), with null
 * items shown as empty text; WheelView reads the text back from the returned view.
 */
package com.tellefen.airepair.util.timeselect;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数组数据源, 每个条目是显示 toString() 的 TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index out of range returns null, and WheelView skips that row when drawing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView tv;
		// A TextView passed in is reused, which is how WheelView refills its single scrap view for
		// each row.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
		}
		T item = items[index];
		tv.setText(item == null ? "" : item.toString());
		return tv;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A reused TextView is blanked; any other non-null view is returned as it is.
		if (convertView instanceof TextView) {
			((TextView) convertView).setText("");
			return convertView;
		}
		if (convertView != null) {
			return convertView;
		}
		return new TextView(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Null observers and repeats are not added, so each observer is held once.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	@Override
	public int getItemId(int position) {
		return position;
	}
}
