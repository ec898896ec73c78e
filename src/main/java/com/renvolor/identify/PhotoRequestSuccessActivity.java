/*
 * Lists stored photo requests that have a device, one row per distinct device name, and opens
 * TakePhotoSuccessActivity for a tapped row. getAndDisplayData fills solvedRequests and names in
 * step, so a row position indexes both lists. It runs at start, after a confirmed long-press
 * delete, and on restart. Requests with a repeated name are deleted from UserDataManager while the
 * list is built. On restart the screen closes once no rows remain.
 */
package com.renvolor.identify;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvolor.BaseActivity;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.data.Device;
import com.renvolor.data.PhotoRequest;
import com.renvolor.data.UserDataManager;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;
import com.renvolor.widget.indexlistview.ContentAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoRequestSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public int contentView() {
		return R.layout.photo_request_success;
	}

	private ListView photo_device_list_view;

	@Override
	public void findViewsById() {
		photo_device_list_view = (ListView) findViewById(R.id.photo_device_list);
	}

	private List<PhotoRequest> solvedRequests;
	private UserDataManager mUserDataManager;
	/**
	 * Request of the last tapped or long-pressed row; the delete dialog's confirm handler reads it
	 * later.
	 */
	private PhotoRequest request;
	private List<String> names;

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());

		mUserDataManager = DataManager.getInstance().getUserDataManager();
		getAndDisplayData();
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("DownloadAdminDevice");
		TraceUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("DownloadAdminDevice");
		TraceUtil.onPause(this);
	}

	@Override
	public void initListener() {
		this.findViewById(R.id.back_btn).setOnClickListener(this);

		photo_device_list_view
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// solvedRequests holds the requests shown, one per row.
						request = solvedRequests.get(position);
						addPhotoDevice(request);
					}
				});

		photo_device_list_view
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						request = solvedRequests.get(position);

						MyDialog.showChooseDialog(getActivity(),
								getString(R.string.confirm_delete_device),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Deletes the request from the store, then rebuilds both
										// lists so row positions match the new rows again.
										mUserDataManager
												.removePhotoRequest(request);
										getAndDisplayData();
									}

								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// do nothing

									}

								});
						// Returning true consumes the long press, so the item click handler does
						// not also run for it.
						return true;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRestart() {
		getAndDisplayData();
		// names was just rebuilt by the call above. An empty list means every request was removed
		// or none has a device.
		if (names.size() == 0)
			finish();
		super.onRestart();
	}

	/**
	 * Keeps the first request for each device name, in the order getAllPhotoRequests returns them.
	 * For example, requests named A, B, A give rows A, B, and the third request is deleted from
	 * the store. Requests with no device are skipped and left in the store.
	 */
	void getAndDisplayData() {
		List<PhotoRequest> allRequests = mUserDataManager.getAllPhotoRequests(true);
		solvedRequests = new ArrayList<PhotoRequest>();
		boolean findSameName;

		names = new ArrayList<String>();
		for (int i = 0; i < allRequests.size(); i++) {
			PhotoRequest request = allRequests.get(i);
			if (request.getDevice() != null) {
				String name = request.getDevice().getName();
				findSameName = false;
				for (int j = 0; j < names.size(); j++) {
					if (names.get(j).equals(name)) {
						findSameName = true;
						mUserDataManager.removePhotoRequest(request);
						break;
					}
				}
				if (!findSameName) {
					names.add(request.getDevice().getName());
					solvedRequests.add(request);
				}
			}
		}
		photo_device_list_view.setFastScrollEnabled(true);
		photo_device_list_view.setAdapter(new ContentAdapter(this,
				R.layout.item_textview, names));
	}

	void addPhotoDevice(PhotoRequest mRequest) {
		Device device = mRequest.getDevice();
		// A request without a device cannot open the next screen, so it is dropped from the store
		// and nothing starts.
		if (device == null) {
			mUserDataManager.removePhotoRequest(mRequest);
			return;
		}
		// Hands the request and its device over through static fields rather than intent extras;
		// both are set before startActivity.
		TakePhotoSuccessActivity.mRequest = mRequest;
		TakePhotoSuccessActivity.mDevice = device;
		startActivity(new Intent(this, TakePhotoSuccessActivity.class));
	}
}
