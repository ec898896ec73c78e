/*
 * Shows a list of five light colors, each row with its name and a circle tinted from
 * AirPadProSettingConfig.LIGHT_COLOR at the same index, and marks one row as current. The first
 * mark comes from the saved integer "AirPadProColorSelection", which is 0 when absent. Tapping a
 * row moves the mark and posts an EventMsg with the matching LIGHT_COLOR_n key on
 * AirPadProSettingRxBus. It then calls BleService.changeLight() and redraws the list. This screen
 * only reads that preference and never writes it.
 */
package com.renvolor.device.airPadProSetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.MainApplication;
import com.renvolor.R;
import com.renvolor.ble.BleService;

public class AirPadProColorSelectionSettingViewController extends BaseActivity implements View.OnClickListener {

    private ListView mListview;
    private String[] mColorSelection;
    private MyAdapter mAdapter;
    /**
     * Starts at -1, which matches no row, and no code in this class assigns it, so the mark in
     * getView is decided by departmentSelectedPosition.
     */
    private int selectedPosition = -1;

    /**
     * Index of the row drawn as current: it is read from preferences in initValue, replaced on
     * each tap, and compared against every row in getView.
     */
    private int departmentSelectedPosition = 0; // 记录当前所在位置



    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back_btn) {
            onBackPressed();
        }

    }

    @Override
    public void initValue() {
        // A saved index outside 0 to 4 leaves no row marked, because getView compares it only
        // against positions 0 to 4.
        departmentSelectedPosition = MainApplication.getSharedPreferencesUtil().getInt("AirPadProColorSelection", 0);
        mListview = (ListView) findViewById(R.id.lightModeListView);
        // Label order must match LIGHT_COLOR and the LIGHT_COLOR_n keys: row n is tinted with
        // LIGHT_COLOR[n] and sends LIGHT_COLOR_n when tapped.
        mColorSelection = new String[]{getString(R.string.LIGHT_COLOR_0),getString(R.string.LIGHT_COLOR_1),getString(R.string.LIGHT_COLOR_2),getString(R.string.LIGHT_COLOR_3),getString(R.string.LIGHT_COLOR_4)};

        mAdapter = new MyAdapter(AirPadProColorSelectionSettingViewController.this.getActivity(), mColorSelection);
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Updated before the redraw below so that getView moves the mark to the tapped
                // row.
                departmentSelectedPosition = position; // 记录当前所在位置

                // Positions map one to one onto keys, and the default branch sends LIGHT_COLOR_0
                // for any position outside 0 to 4.
                EventMsg eventMsg = new EventMsg();
                switch (position) {
                    case 0:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_COLOR_0);
                        break;
                    case 1:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_COLOR_1);
                        break;
                    case 2:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_COLOR_2);
                        break;
                    case 3:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_COLOR_3);
                        break;
                    case 4:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_COLOR_4);
                        break;
                    default:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_COLOR_0);
                        break;
                }
                AirPadProSettingRxBus.getInstance().post(eventMsg);

                BleService.changeLight();

                // Redraws every row so the mark leaves the old row and appears on the tapped one.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public int contentView() {
        return R.layout.air_pad_pro_light_mode_setting;
    }

    @Override
    public void findViewsById() {

    }

    class MyAdapter extends BaseAdapter {

        private Context context;
        private String[] datas;

        public MyAdapter(Context context, String[] datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // Reports zero rows while mColorSelection is still null, that is, before initValue has
            // filled it.
            return mColorSelection == null ? 0 : mColorSelection.length;
        }

        @Override
        public Object getItem(int position) {
            return mColorSelection[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A row view is inflated only when the list offers no recycled view; recycled
                // views carry their ViewHolder in the tag, so the lookups below run once per
                // created view.
                convertView = View.inflate(AirPadProColorSelectionSettingViewController.this, R.layout.airpad_pro_color_selection_choose_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.scene_name);
                holder.iv = (ImageView) convertView.findViewById(R.id.program_list_btn);
                holder.cs = (ImageView) convertView.findViewById(R.id.colorSelectionCircleView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(mColorSelection[position]);

            // position indexes LIGHT_COLOR directly, so the list must not have more rows than that
            // array has entries, which is five.
            holder.cs.setColorFilter(AirPadProSettingConfig.LIGHT_COLOR[position]);


            // A recycled view may still show the mark from its previous row, so both branches set
            // the selected state, the pressed state and the marker visibility explicitly.
            if (selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                holder.iv.setVisibility(View.VISIBLE);

            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                holder.iv.setVisibility(View.INVISIBLE);
            }

            // Runs after the block above, so this row is marked even when the first check hid it;
            // e.g. with selectedPosition -1 and departmentSelectedPosition 2, rows 0, 1, 3 and 4
            // stay hidden and row 2 shows its marker.
            if (position == departmentSelectedPosition) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                holder.iv.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
            ImageView cs;
        }
    }
}
