/*
 * List adapter that takes its count, items and ids from a List, while item views come from the
 * AndAdapter base with the given layout and view holder class. The add, set and delete methods
 * call notifyDataSetChanged so the bound list view redraws.
 */
package com.renvolor.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseAdapter<T> extends AndAdapter<T> {
	protected List<T> objects;

	/**
	 * A non-null list is kept, not copied, so outside changes to it show up here. Null becomes an
	 * empty list.
	 */
	public BaseAdapter(Activity activity, List<T> Items, int layout, Class<? extends IViewHolder<T>> viewHolder) {
		super(layout, activity, viewHolder);
		if (Items == null) {
			this.objects = new ArrayList<T>();
		} else {
			this.objects = Items;
		}
	}

	public BaseAdapter(Activity activity, int layout, Class<? extends IViewHolder<T>> viewHolder) {
		this(activity, new ArrayList<T>(), layout, viewHolder);
	}

	public BaseAdapter(Activity activity, int layout) {
		this(activity, new ArrayList<T>(), layout, null);
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the array, so adding or removing items
	 * throws UnsupportedOperationException until setItems replaces the list.
	 */
	public BaseAdapter(Activity activity, T[] Items, int layout, Class<? extends IViewHolder<T>> viewHolder) {
		this(activity, Arrays.asList(Items), layout, viewHolder);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public T getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids shift when earlier items are removed.
		return position;
	}

	public int getItemIndex(T item) {
		return objects.indexOf(item);
	}

	public void addItem(T item) {
		if (item != null) {
			objects.add(item);
			notifyDataSetChanged();
		}
	}

	public void addItems(List<T> items) {
		if (items != null) {
			objects.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void addItems(T... items) {
		addItems(Arrays.asList(items));
	}

	/**
	 * Swaps in a fresh, growable ArrayList before adding, which also detaches any list passed to
	 * the constructor.
	 */
	public void setItems(List<T> items) {
		objects = new ArrayList<T>();
		addItems(items);
	}

	public void setItems(T... items) {
		objects = new ArrayList<T>();
		addItems(items);
	}

	public List<T> getItems() {
		return objects;
	}

	public void deleteItem(T item) {
		if (objects.indexOf(item) != -1) {
			objects.remove(item);
		}
		notifyDataSetChanged();
	}

	public void deleteItem(int position) {
		objects.remove(position);
		notifyDataSetChanged();
	}

	public void deleteItems(List<T> items) {
		objects.removeAll(items);
		notifyDataSetChanged();
	}

	public void deleteAllItems() {
		objects.clear();
		notifyDataSetChanged();
	}

	/**
	 * Leaves the list null, so the adapter can't be used again until setItems assigns a new one.
	 */
	public void release() {
		if (objects != null) {
			objects.clear();
		}
		objects = null;
	}
}
