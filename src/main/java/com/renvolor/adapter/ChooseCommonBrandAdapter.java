/*
 * Fills a grid or list with brand cover images loaded over the network with Glide, and dims every
 * cell except the chosen one once a choice has been made. The owner passes in the brand list, may
 * swap it through update, and marks the chosen row through setSelection. Both of those only change
 * fields, so the cells change on the next redraw.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvolor.R;
import com.renvolor.data.retrofit.bean.IRElecApncBrand;
import com.renvolor.data.web.WebDataManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChooseCommonBrandAdapter extends BaseAdapter {

	private Context context;
	private List<IRElecApncBrand> datas;
	final int position = 0;
	/**
	 * Index of the chosen row. The starting value -1 means no choice has been made yet, and in
	 * that case every cell is drawn at full opacity.
	 */
	private int clickTemp = -1;

	public ChooseCommonBrandAdapter(Context context, List<IRElecApncBrand> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IRElecApncBrand item = (IRElecApncBrand) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choose_common_brand_item_layout, null);
			holder = new ViewHolder();
			holder.brandImage = ((ImageView) convertView.findViewById(R.id.iv));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cover URL from the item is appended to the vendor server's address, so it is expected
		// to be a relative path.
		String url = WebDataManager.kWebAddress+"/"+item.getCoverUrl();
		WeakReference<ImageView> imageSoftReference = new WeakReference<ImageView>(holder.brandImage) ;
        ImageView image = imageSoftReference.get();
        //如果有的话
        if(image != null){
        	Glide.with(context).load(url).into(image);
        }
		// ImageView.setAlpha(int) takes 0 to 255. The chosen cell and the no-choice case get 255.
		// With clickTemp at 2, every other row, such as 0 or 5, gets 50.
		if (clickTemp == position) {
			holder.brandImage.setAlpha(255);
		}else if (clickTemp == -1){
			holder.brandImage.setAlpha(255);
		}else {
			holder.brandImage.setAlpha(50);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView brandImage;
	}

	public void update(List<IRElecApncBrand> datas) {
		this.datas = datas;
	}
	public void setSelection(int position) {
		this.clickTemp = position;
	}
}
