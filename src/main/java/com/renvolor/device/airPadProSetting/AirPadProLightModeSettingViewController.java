/*
 * Shows three light modes as a list with a marker on the current one, taken from the saved integer
 * "AirPadProLightMode", which is 0 when absent. Tapping a row moves the marker and posts an
 * EventMsg with the matching LIGHT_MODE_n key on AirPadProSettingRxBus. It then calls
 * BleService.changeLight() and redraws the list. The flow matches the color screen, but these rows
 * have no color circle and use a different row layout.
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

public class AirPadProLightModeSettingViewController extends BaseActivity implements View.OnClickListener {

    private ListView mListview;
    private String[] mLightMode;
    private MyAdapter mAdapter;
    /**
     * Holds -1 and is never reassigned in this class, so it matches no row and the marker follows
     * departmentSelectedPosition.
     */
    private int selectedPosition = -1;

    /**
     * Current row index: it is set from preferences in initValue, replaced on each tap, and
     * compared against every row in getView.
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

        // Only the stored values 0, 1 and 2 are copied; any other value leaves the field at its
        // initial 0, so the first mode is marked.
        switch (MainApplication.getSharedPreferencesUtil().getInt("AirPadProLightMode",0)){
            case 0:
                departmentSelectedPosition = 0;
                break;
            case 1:
                departmentSelectedPosition = 1;
                break;
            case 2:
                departmentSelectedPosition = 2;
                break;
        }

        mListview = (ListView) findViewById(R.id.lightModeListView);
        // Order must match the LIGHT_MODE_n keys sent in onItemClick: row n sends LIGHT_MODE_n.
        mLightMode = new String[]{getString(R.string.LIGHT_MODE_0),getString(R.string.LIGHT_MODE_1),getString(R.string.LIGHT_MODE_2)};

        // The adapter keeps these arguments, but it reads the outer mLightMode for its count and
        // labels.
        mAdapter = new MyAdapter(AirPadProLightModeSettingViewController.this.getActivity(), mLightMode);
        mListview.setAdapter(mAdapter);


        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Set before the redraw so getView marks the tapped row.
                departmentSelectedPosition = position; // 记录当前所在位置

                EventMsg eventMsg = new EventMsg();
                // Any position outside 0 to 2 falls back to LIGHT_MODE_0.
                switch (position) {
                    case 0:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_MODE_0);
                        break;
                    case 1:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_MODE_1);
                        break;
                    case 2:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_MODE_2);
                        break;
                    default:
                        eventMsg.setMsg(AirPadProSettingConfig.LIGHT_MODE_0);
                        break;
                }
                AirPadProSettingRxBus.getInstance().post(eventMsg);

                BleService.changeLight();

                // The redraw moves the marker from the old row to the tapped one.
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
            // Reports zero rows until initValue has created mLightMode.
            return mLightMode == null ? 0 : mLightMode.length;
        }

        @Override
        public Object getItem(int position) {
            return mLightMode[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views recycled by the list keep their ViewHolder in the tag, so the lookups run once
            // per created row view.
            if (convertView == null) {
                convertView = View.inflate(AirPadProLightModeSettingViewController.this, R.layout.item_choose_scene, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.scene_name);
                holder.iv = (ImageView) convertView.findViewById(R.id.program_list_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(mLightMode[position]);
            // Both branches set all three states because a recycled view may still carry the
            // previous row's marker.
            if (selectedPosition == position) {
                convertView.setSelected(true);
                convertView.setPressed(true);
                holder.iv.setVisibility(View.VISIBLE);

            } else {
                convertView.setSelected(false);
                convertView.setPressed(false);
                holder.iv.setVisibility(View.INVISIBLE);
            }

            // Runs after the block above and overrides it for the current row; e.g. with
            // departmentSelectedPosition 1, only row 1 shows its marker.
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
        }
    }


}
