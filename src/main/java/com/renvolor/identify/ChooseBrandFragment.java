/*
 * Shows a searchable, fast-scroll list of brands for one device type, fetched from WebDataManager,
 * and opens the next identify step for the tapped brand. initValue runs getAndDisplayData first,
 * which fills brandsToDisplay and the adapter's list autoCompleteData. The search view callbacks
 * later refilter those same lists in place. A tapped entry is parsed back into a brand code and
 * passed as an intent extra to either StepIdentifyActivity or TakePhotoActivity, depending on the
 * device type.
 */
package com.renvolor.identify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.base.BaseFragment;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.layout.MyToast;
import com.renvolor.searchview.adapter.SearchAdapter;
import com.renvolor.searchview.widge.SearchView;
import com.renvolor.util.PinYinUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.indexlistview.ContentAdapter;
import com.renvolor.widget.indexlistview.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InflateParams")
public class ChooseBrandFragment extends BaseFragment implements
		View.OnClickListener, SearchView.SearchViewListener {
	private static int DEFAULT_HINT_SIZE = 10000;
	/**
	 * Static, so a value read from one activity's intent stays in force for later instances; -1
	 * means no limit.
	 */
	private static int showSize = DEFAULT_HINT_SIZE;

	private String mDeviceType = "TV";
	private String mBrand;

	private IndexableListView mBrandListView;

	private List<String> mBrandList, autoCompleteData, resultData;

	private List<String> brandsToDisplay;

	private ContentAdapter mContentAdapter;
	private SearchView searchView;
	private SearchAdapter resultAdapter;

	/**
	 * Shared by all instances; a tap sets it and a timer clears it two seconds later, so taps in
	 * between are only logged.
	 */
	private static Boolean isDoubleClick = false;

	public ChooseBrandFragment() {
	}

	@SuppressLint("ValidFragment")
	public ChooseBrandFragment(String d) {
		mDeviceType = d;
	}

	@Override
	public int contentView() {
		return R.layout.identify_choose_brand;
	}

	@Override
	public void findViewsById() {
		mBrandListView = (IndexableListView) findViewById(R.id.brand_list);
		mBrandListView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.v_footview, null), null, false);
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		getAndDisplayData();
		initData();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("ChooseBrand");
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("ChooseBrand");
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		mBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isDoubleClick) {
					isDoubleClick = true;
					// position indexes autoCompleteData, so it matches what the list shows after
					// any filtering.
					mBrand = autoCompleteData.get(position);
					// Entries are built as "a/b (c)/brandFlag"; any other entry shows the error
					// toast.
					String bs[] = mBrand.split("/");
					if (bs.length != 3) {
						MyToast.show(getActivity(),
								getString(R.string.modelchoose_toast_dataAcquireError));
					} else {
						mBrand = bs[1];
						// Takes the text between '(' and the last character: for "a/b
						// (CODE)/brandFlag", bs[1] is "b (CODE)" and the result is "CODE".
						mBrand = mBrand.substring(mBrand.indexOf('(') + 1,
								mBrand.length() - 1);
						WebDataManager webData = new WebDataManager();
						List<String> modelList = webData
								.getAllModelNamesByTypeAndBrand(mDeviceType,
										mBrand);

						// For either model count the destination depends only on the device type:
						// "AC22" goes to step identification, and any other type goes to the photo
						// screen.
						if (modelList.size() > 0 && modelList.size() < 2) {
							if (!mDeviceType.equals("AC22")) {
								takePhoto();
							} else {
								openStepIdentifyActivity(mBrand);
							}
						} else {
							if (!mDeviceType.equals("AC22")) {
								takePhoto();
							} else {
								openStepIdentifyActivity(mBrand);
							}
						}
					}
					// Accept clicks again after two seconds
					Timer timer = new Timer();
					// The reset runs on the Timer's own thread, not on the UI thread.
					timer.schedule(new TimerTask() {
						public void run() {
							isDoubleClick = false;
						}
					}, 2000);
				} else {
					Log.e("ChooseBrandFragment : ", "double click");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int buttonId = v.getId();
		if (buttonId == R.id.back_btn) {
			backToLastFragment();
		}
	}

	/**
	 * Fetches brand records for mDeviceType in the phone's language and turns each into a display
	 * entry of the form "x/y (code)/brandFlag", which the click handler later splits back apart.
	 */
	void getAndDisplayData() {
		WebDataManager webData = new WebDataManager();
		List<String> webDataList = webData.getAllBrandNamesByType(mDeviceType,
				Globals.myPhone.language());
		List<String> brandNames = new ArrayList<String>();
		if (Globals.myPhone.language().equals("ZH"))
			brandNames = PinYinUtil.getInstance()
					.orderArrayByPinYin(webDataList);
		else {
			brandNames = webDataList;
		}

		// After any pinyin ordering, the list is re-sorted by plain String order.
		Collections.sort(brandNames, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});

		brandsToDisplay = new ArrayList<String>();
		brandsToDisplay.clear();

		// On a web error only a toast is shown, and neither the list contents nor its adapter is
		// set up.
		if (webData.isWebError()) {
			MyToast.show(getActivity(),
					getString(R.string.brandchoose_toast_internetconnectionerror));
		} else {

			mBrandList = new ArrayList<String>();

			// Display the list name
			if (Globals.myPhone.language().equals("ZH")) {
				for (int i = 0; i < brandNames.size(); i++) {
					String bs[] = brandNames.get(i).split("/");
					// Chinese records need exactly five '/'-separated fields; "a/b/c/d/e" becomes
					// "a/c (d)/brandFlag", and records with any other count are skipped.
					if (bs.length == 5) {
						mBrandList.add(bs[1]);
						String brand = bs[0] + "/" + bs[2];
						brand = brand + " (" + bs[3] + ")" + "/" + "brandFlag";
						brandsToDisplay.add(brand);
					}
				}
			} else {
				for (int i = 0; i < brandNames.size(); i++) {
					String bs[] = brandNames.get(i).split("/");
					// Other languages need exactly four fields; "a/b/c/d" becomes "a/b
					// (c)/brandFlag".
					if (bs.length == 4) {
						mBrandList.add(bs[0]);
						String brand1 = bs[0] + "/" + bs[1] + " (" + bs[2] + ")" + "/" + "brandFlag";
						brandsToDisplay.add(brand1);
					}
				}
			}

			// The index bar is drawn transparent, so only the grey index letters show.
			mBrandListView.setFastScrollEnabled(true);
			mBrandListView.getScroller().getIndexbarPaint()
					.setColor(Color.TRANSPARENT);
			mBrandListView.getScroller().getIndexPaint()
					.setColor(Color.parseColor("#ffaaaaaa"));

			if (getActivity().getIntent().hasExtra("showSize")) {
				showSize = getActivity().getIntent().getIntExtra("showSize",
						DEFAULT_HINT_SIZE);
			}
			// Example: with 10 entries, showSize 3 keeps the first 3, while showSize -1 keeps all
			// 10 and is itself set to 10.
			if (showSize == -1) {
				showSize = brandsToDisplay.size();
				autoCompleteData = new ArrayList<String>(showSize);
				autoCompleteData.addAll(brandsToDisplay);
			} else {
				autoCompleteData = new ArrayList<String>(showSize);
				if (showSize >= brandsToDisplay.size()) {
					autoCompleteData.addAll(brandsToDisplay);
				} else {
					autoCompleteData.addAll(brandsToDisplay.subList(0,
							showSize));
				}
			}
			// The adapter holds autoCompleteData itself, so later searches edit that list and call
			// notifyDataSetChanged instead of replacing it.
			mContentAdapter = new ContentAdapter(getActivity(),
					R.layout.item_textview, autoCompleteData);
			mBrandListView.setAdapter(mContentAdapter);
		}
	}

	private void openStepIdentifyActivity(String className) {

		Intent in = new Intent(getActivity(), StepIdentifyActivity.class);
		in.putExtra("Device", mDeviceType);
		in.putExtra("Brand", className);
		startActivity(in);
	}

	private void takePhoto() {
		Intent in = new Intent(getActivity(), TakePhotoActivity.class);
		in.putExtra("Device", mDeviceType);
		in.putExtra("Brand", mBrand);
		Log.v("attention", mBrand);
		startActivity(in);
	}

	/**
	 * Sets up the search view.
	 */

	private void initViews() {
		searchView = (SearchView) findViewById(R.id.main_search_layout);
		searchView.setSearchViewListener(this);
	}

	private void initData() {
		getResultData(null);
	}

	/**
	 * Filters the displayed brands by the given text.
	 */
	private void getAutoCompleteData(String s) {
		// Blank or null text restores every entry and ignores showSize; other text keeps the
		// entries that contain it, compared case-insensitively, and stops once showSize matches
		// are found.
		if (autoCompleteData == null) {
			autoCompleteData = new ArrayList<String>(showSize);
		} else {
			if (s == null || "".equals(s.trim())) {
				autoCompleteData.clear();
				autoCompleteData.addAll(brandsToDisplay);
			} else {
				autoCompleteData.clear();
				for (int i = 0; i < brandsToDisplay.size(); i++) {
					if (brandsToDisplay.get(i).toLowerCase()
							.contains(s.trim().toLowerCase())) {
						autoCompleteData.add(brandsToDisplay.get(i));
						if (autoCompleteData.size() >= showSize)
							break;
					}
				}
			}

		}
		if (mContentAdapter != null) {
			mContentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the brands that match the search text.
	 */

	private void getResultData(String s) {
		// The first call, from initData with null, only creates the list; later calls rebuild it
		// from brandsToDisplay with the same case-insensitive match but no size limit.
		if (resultData == null) {
			resultData = new ArrayList<String>();
		} else {
			resultData.clear();
			for (int i = 0; i < brandsToDisplay.size(); i++) {
				if (brandsToDisplay.get(i).toLowerCase()
						.contains(s.trim().toLowerCase())) {
					resultData.add(brandsToDisplay.get(i));
				}
			}
		}

	}

	@Override
	public void onRefreshAutoComplete(String text) {
		// update data
		getAutoCompleteData(text);
	}

	@Override
	public void onSearch(String text) {
		getResultData(text);
		Toast.makeText(getActivity(), "完成搜索", Toast.LENGTH_SHORT).show();
	}
}
