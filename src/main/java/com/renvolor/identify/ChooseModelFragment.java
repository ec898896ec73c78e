/*
 * Lists a brand's device models in an index-scrolled list and, once one is chosen, looks up its
 * codes and moves on to the success screen. initValue loads and sorts the model names into
 * brandNames before setupIndexList binds them, so that order of calls is required. onModelSelected
 * queries DeviceModelLookup with the brand, the model field and the chosen name. It continues only
 * when the result has at least one code.
 */
package com.renvolor.identify;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.renvolor.R;
import com.renvolor.data.DeviceModel;
import com.renvolor.data.dao.DeviceModelLookup;
import com.renvolor.util.ToastUtils;
import com.renvolor.widget.indexlistview.IndexableListView;
import com.renvolor.widget.indexlistview.IndexedListAdapter;

import java.util.Collections;
import java.util.List;

import org.normelor.lib.base.BaseFragment;

public class ChooseModelFragment extends BaseFragment implements
		View.OnClickListener {
	private IndexableListView indexListView;

	private String brand;
	private String model;
	
	List<String> brandNames;

	final void onModelSelected(String model) {
		DeviceModelLookup xxx = new DeviceModelLookup();
		DeviceModel xxx2 = xxx.findModel(brand, this.model, model);
		// A missing result and a result with zero codes get the same toast and stop here.
		if (null == xxx2 || xxx2.getCodeCount() < 1) {
			ToastUtils.show(getActivity(),
					this.getString(2131362021));
			return;
		}

		Intent take = new Intent(getActivity(), TakePhotoSuccessActivity.class);
		// The found model is stored in the static field on the target activity before that
		// activity is started.
		TakePhotoSuccessActivity.deviceModel = xxx2;
		startActivity(take);
	}

	@Override
	public int contentView() {
		return 2130903088;
	}

	@Override
	public void findViewsById() {
		indexListView = (IndexableListView) findViewById(R.id.indexlistview);		
	}

	@Override
	public void initListener() {
		findViewById(R.id.take_photo_toolbar_back).setOnClickListener(this);

		indexListView.setOnItemClickListener(new BrandItemClickListener(this));
	}

	void loadModels() {
		DeviceModelLookup xxx = new DeviceModelLookup();
		List<String> res = xxx.getModels(brand, model);
		// On a lookup error a toast is shown, but loading still goes on with whatever list came
		// back.
		if (xxx.hasError()) {
			ToastUtils.show(getActivity(), this.getString(2131361870));			
		}
		
		brandNames = res;
		Collections.sort(brandNames, new BrandNameComparator(this));
		
		// Sorting happens before slashes become underscores, so the order follows the original
		// names; "A/B" is shown as "A_B".
		for (int j = 0; j < brandNames.size(); j++) {
			String s = brandNames.get(j);
			s = s.replace('/', '_');
			brandNames.set(j, s);
		}
	}
	
	void setupIndexList() {
		indexListView.setFastScrollEnabled(true);
		
		// The index bar is drawn transparent and the index letters in an opaque light grey.
		indexListView.getScroller().getBarPaint().setColor(android.graphics.Color.TRANSPARENT);
		indexListView.getScroller().getTextPaint().setColor(android.graphics.Color.parseColor("#ffaaaaaa"));
		
		indexListView.setAdapter(new IndexedListAdapter(getActivity(), 2130903108, brandNames));
	}

	@Override
	public void initValue() {
		com.renvolor.app.ActivityTracker.getInstance().add(this.getClass().getName());

		loadModels();
		setupIndexList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_toolbar_back: {
			backToLastFragment();
			break;
		}
		default:
			break;
		}
	}

}
