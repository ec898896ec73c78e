package com.renvolor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.identify.TakePhotoActivity;
import com.renvolor.layout.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the city of the cable operator when neither the location nor the phone gives an area
 * code. The server lists the cities it has operators for as "areaCode/city", one row per district;
 * each city shows once, with its first area code, which is the cable "brand" for the photo step.
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept in step with mCities: the same index in both lists holds one city's area code and name,
	 * so a list position indexes either list.
	 */
	private List<String> mAreaCodes = new ArrayList<String>();
	private List<String> mCities = new ArrayList<String>();
	private ListView mCityList;

	@Override
	public int contentView() {
		return R.layout.activity_select_city;
	}

	@Override
	public void findViewsById() {
		mCityList = (ListView) findViewById(R.id.city_list);
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		WebDataManager webData = new WebDataManager();
		List<String> rows = webData.getCableCityBrands();
		// A web error only shows a toast. The loop below still runs on whatever rows came back.
		if (webData.isWebError()) {
			MyToast.show(this, getString(R.string.brandchoose_toast_internetconnectionerror));
		}
		for (String row : rows) {
			String[] parts = row.split("/");
			// A row that does not split into exactly two parts is dropped. A city already listed
			// keeps the area code of its first row, so "010/X" then "011/X" keeps 010.
			if (parts.length == 2 && !mCities.contains(parts[1])) {
				mAreaCodes.add(parts[0]);
				mCities.add(parts[1]);
			}
		}
		mCityList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_textview, mCities));
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectCityActivity.this, TakePhotoActivity.class);
				intent.putExtra("Device", "CABLE");
				// position indexes mAreaCodes because the adapter shows mCities, which is filled
				// in step with it.
				intent.putExtra("Brand", mAreaCodes.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onRestart() {
		// Once a device has been added further along the flow, coming back here closes this picker
		// instead of showing it again.
		if (Globals.addDeviceFlag) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		}
	}
}
