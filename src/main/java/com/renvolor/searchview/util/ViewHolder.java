/*
 * Inflates one list or grid row and caches its child views by id, so later lookups skip
 * findViewById. getHolder reuses the holder kept in a recycled row's tag, or inflates a new row
 * when there is none. The setters find a child by id, set its content and return the holder so
 * calls can be chained.
 */
package com.renvolor.searchview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**ViewHolder持有者，抽象出ListView或GridView的Item的Holder**/
public class ViewHolder
{
	/**与GridView或ListView中的每个item绑定的视图，以及一个缓存子视图的SparseArray**/
	private SparseArray<View> mViews;
	private View mConvertView;

	/** 注册ViewHolder的构造函数**/
	public ViewHolder(Context context, int layoutId, ViewGroup parent,
			int position)
	{
		/**从静态方法调用实例化ViewHolder生成布局视图**/
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		mViews = new SparseArray<View>();
		// Keeping the holder in the row's tag is what lets getHolder get it back when the adapter
		// passes this row in again as convertView.
		mConvertView.setTag(this);
	}

	/**主方法，获得ViewHolder的实例化对象**/
	public static ViewHolder getHolder(Context context, View convertView,
			int layoutId, ViewGroup parent, int position)
	{
		// Context, layout id and parent are used only on this branch, so a recycled row keeps the
		// layout it was first inflated with.
		if (convertView == null)
		{
			return new ViewHolder(context, layoutId, parent, position);
		} else
		{
			return (ViewHolder) convertView.getTag();
		}
	}

	/**获得当前视图**/
	public View getConvertView()
	{
		return mConvertView;
	}

	/**通过一个id获得单独的view对象**/
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		// The first request for an id searches the row's hierarchy and caches the match, so repeat
		// calls for that id are only a map lookup.
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**设置TextView显示的text**/
	public ViewHolder setText(int viewId, String text)
	{
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/**设置ImageView用在该item上的图片资源**/
	public ViewHolder setImageResource(int viewId, int resId)
	{
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	/**设置ImageView用在该item上的Bitmap资源**/
	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap)
	{
		ImageView view = getView(viewId);
		view.setImageBitmap(bitmap);
		return this;
	}
}
