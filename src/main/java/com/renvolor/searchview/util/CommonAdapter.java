/*
 * A list adapter over a List where every row uses the same layout id. The base class answers
 * count, item and id from the list, and getView fetches a holder from ViewHolder and hands it to
 * the subclass's convert to fill.
 */
package com.renvolor.searchview.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**通用适配器：每一行用同一个布局，由子类在convert中填写**/
public abstract class CommonAdapter<T> extends BaseAdapter
{
	protected Context mContext;
	protected List<T> mData;
	protected int mLayoutId;

	public CommonAdapter(Context context, List<T> mData, int mLayoutId)
	{
		this.mContext = context;
		this.mData = mData;
		this.mLayoutId = mLayoutId;
	}

	@Override
	public int getCount()
	{
		// mData must not be null here, because size is called on it.
		return mData.size();
	}

	@Override
	public T getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = ViewHolder.getHolder(mContext, convertView, mLayoutId, parent, position);
		convert(holder, position);
		return holder.getConvertView();
	}

	/**填写一行的视图**/
	public abstract void convert(ViewHolder viewHolder, int position);
}
