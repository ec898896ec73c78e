/*
 * Fills a grid of common brands for one appliance type, with each cell showing a brand logo above
 * its name. The constructor picks a fixed pair of parallel arrays from the type code: string ids
 * go in mBrands and drawable ids in mIcons. getView reads both arrays at the same index, and
 * getCount takes its size from mIcons. Every list ends with a more entry, brand_more paired with
 * selector_more_btn, so the last position of each grid is that entry.
 */
package com.renvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.R;

public class CommonBrandGridAdapter extends BaseAdapter {
    /**
     * Brand name string ids. mBrands[i] labels the logo in mIcons[i], so both arrays must keep the
     * same length and order.
     */
    private int[] mBrands = null;
    private int[] mIcons = null;
    private LayoutInflater inflater;

    /**
     * The type code is matched, ignoring case, against TV, DVD, NETBOX, AC, PROJ, FAN and PA. A
     * code outside that set leaves both arrays null, so getCount then throws NullPointerException.
     * A null type throws at once.
     */
    public CommonBrandGridAdapter(Context context,String type) {
        if (type.equalsIgnoreCase("TV")){
            // TV has sixteen brands plus the closing more entry, for seventeen cells.
            mBrands = new int[] { R.string.brand_skyworth, R.string.brand_tcl, R.string.brand_changhong,
                    R.string.brand_hisense, R.string.brand_konka, R.string.brand_haier,
                    R.string.brand_xiaomi, R.string.brand_letv, R.string.brand_samsung,
                    R.string.brand_lg, R.string.brand_sharp, R.string.brand_sony,
                    R.string.brand_toshiba, R.string.brand_philips, R.string.brand_panasonic,
                    R.string.brand_hitachi,R.string.brand_more};
            mIcons = new int[] { R.drawable.brand_skyworth, R.drawable.brand_tcl, R.drawable.brand_changhong,
                    R.drawable.brand_hisense, R.drawable.brand_konka, R.drawable.brand_haier,
                    R.drawable.brand_xiaomi, R.drawable.brand_letv, R.drawable.brand_samsung,
                    R.drawable.brand_lg, R.drawable.brand_sharp, R.drawable.brand_sony,
                    R.drawable.brand_toshiba, R.drawable.brand_philips, R.drawable.brand_panasonic,
                    R.drawable.brand_hitachi, R.drawable.selector_more_btn};
        }else if (type.equalsIgnoreCase("DVD")){
            // DVD has seven brands plus more, for eight cells.
            mBrands = new int[] { R.string.brand_bbk,
                    R.string.brand_philips, R.string.brand_lg, R.string.brand_samsung,
                    R.string.brand_panasonic, R.string.brand_sony, R.string.brand_pioneer,
                    R.string.brand_more};
            mIcons = new int[] { R.drawable.brand_bbk,
                    R.drawable.brand_philips, R.drawable.brand_lg, R.drawable.brand_samsung,
                    R.drawable.brand_panasonic, R.drawable.brand_sony, R.drawable.brand_pioneer,
                     R.drawable.selector_more_btn};
        }else if (type.equalsIgnoreCase("NETBOX")){
            // NETBOX has twelve brands plus more, for thirteen cells; AC and PROJ below also have
            // thirteen.
            mBrands = new int[] { R.string.brand_huawei, R.string.brand_tmbox,
                    R.string.brand_xiaomi, R.string.brand_diyomate, R.string.brand_letv,
                    R.string.brand_baidu, R.string.brand_kaiboer, R.string.brand_himedia,
                    R.string.brand_inphic, R.string.brand_10moons, R.string.brand_mangohiq,
                    R.string.brand_mygica,R.string.brand_more};
            mIcons = new int[] { R.drawable.brand_huawei, R.drawable.brand_tmbox,
                    R.drawable.brand_xiaomi, R.drawable.brand_diyomate, R.drawable.brand_letv,
                    R.drawable.brand_baidu, R.drawable.brand_kaiboer, R.drawable.brand_himedia,
                    R.drawable.brand_inphic, R.drawable.brand_10moons, R.drawable.brand_mangohiq,
                    R.drawable.brand_mygica, R.drawable.selector_more_btn};
        }else if (type.equalsIgnoreCase("AC")){
            mBrands = new int[] { R.string.brand_gree, R.string.brand_midea,
                    R.string.brand_haier, R.string.brand_hisense, R.string.brand_chigo,
                    R.string.brand_daikin, R.string.brand_aux, R.string.brand_panasonic,
                    R.string.brand_galanz, R.string.brand_chunlan, R.string.brand_kelon,
                    R.string.brand_tcl,R.string.brand_more};
            mIcons = new int[] { R.drawable.brand_gree, R.drawable.brand_midea,
                    R.drawable.brand_haier, R.drawable.brand_hisense, R.drawable.brand_chigo,
                    R.drawable.brand_daikin, R.drawable.brand_aux, R.drawable.brand_panasonic,
                    R.drawable.brand_galanz, R.drawable.brand_chunlan, R.drawable.brand_kelon,
                    R.drawable.brand_tcl, R.drawable.selector_more_btn};
        }else if (type.equalsIgnoreCase("PROJ")){
            mBrands = new int[] { R.string.brand_epson,
                    R.string.brand_benq, R.string.brand_canon, R.string.brand_nec,
                    R.string.brand_acer, R.string.brand_infocus, R.string.brand_optoma,
                    R.string.brand_sony, R.string.brand_panasonic, R.string.brand_coolux,
                    R.string.brand_hitachi, R.string.brand_sanyo, R.string.brand_more};
            mIcons = new int[] { R.drawable.brand_epson,
                    R.drawable.brand_benq, R.drawable.brand_canon, R.drawable.brand_nec,
                    R.drawable.brand_acer, R.drawable.brand_infocus, R.drawable.brand_optoma,
                    R.drawable.brand_sony, R.drawable.brand_panasonic, R.drawable.brand_coolux,
                    R.drawable.brand_hitachi, R.drawable.brand_sanyo, R.drawable.selector_more_btn};
        }else if (type.equalsIgnoreCase("FAN")){
            // FAN and PA each have four brands plus more, for five cells.
            mBrands = new int[] { R.string.brand_pioneer,R.string.brand_aux,
            R.string.brand_gree,R.string.brand_midea,R.string.brand_more};
            mIcons = new int[] { R.drawable.brand_pioneer,
                    R.drawable.brand_aux, R.drawable.brand_gree,R.drawable.brand_midea,
                     R.drawable.selector_more_btn};
        }else if (type.equalsIgnoreCase("PA")){
            mBrands = new int[] { R.string.brand_samsung,R.string.brand_philips,R.string.brand_sony,
                    R.string.brand_pioneer,R.string.brand_more};
            mIcons = new int[] { R.drawable.brand_samsung,
                    R.drawable.brand_philips, R.drawable.brand_sony, R.drawable.brand_pioneer,
                    R.drawable.selector_more_btn};
        }

        // The inflater is kept here so getView does not look it up for every cell.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes from the icon array. If mBrands were shorter, getView would throw at the
        // positions past its end, so the two arrays must match.
        return mIcons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id of the logo, boxed as an Integer, not the brand name.
        return mIcons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The cell is inflated with a null parent, which is what the InflateParams suppression
            // above refers to. As a result, the layout_* attributes on the layout's root are
            // ignored.
            view = inflater.inflate(R.layout.item_gridview_famoustv, null);
            holder.iv = (ImageView) view.findViewById(R.id.item_famoustvicon);
            holder.tv = (TextView) view.findViewById(R.id.item_text);
            view.setTag(holder);
        } else {
            // A recycled cell already carries its holder, so only the image and text are rebound
            // below.
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Both arrays are indexed with the same position; for TV, position 16 binds
        // selector_more_btn and brand_more.
        holder.iv.setImageResource(mIcons[position]);
        holder.tv.setText(mBrands[position]);
        return view;
    }

    /**
     * Caches the two child views of a cell, so findViewById runs only when a cell is first
     * inflated.
     */
    private class ViewHolder {
        ImageView iv;
        TextView tv;
    }

}
