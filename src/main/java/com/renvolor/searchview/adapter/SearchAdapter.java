/*
 * Binds a list of strings to rows. The generic adapter supplies a holder for each row, and convert
 * puts the string at that position into the row's text1 view.
 */
package com.renvolor.searchview.adapter;

import android.content.Context;

import com.renvolor.R;
import com.renvolor.searchview.util.CommonAdapter;
import com.renvolor.searchview.util.ViewHolder;

import java.util.List;

/**SearchAdapter适配器，继承自自定义BaseAdapter**/
public class SearchAdapter extends CommonAdapter<String>
{
	/**SearchAdapter的构造方法**/
	public SearchAdapter(Context context, List<String> mData,
			int mLayoutId)
	{
		super(context, mData, mLayoutId);
	}

	/**实现重写CommonAdapter的抽象转换方法**/
	@Override
	public void convert(ViewHolder viewHolder, int position)
	{
		viewHolder.setText(R.id.text1, mData.get(position));
	}
}
