/*
 * Base fragment on the platform Fragment API that fixes the setup order: onCreateView inflates
 * contentView() into an AndQuery, and onViewCreated stores the root view, then calls
 * findViewsById, initValue and initListener. It keeps the host from onAttach as a
 * FragmentActivity, and the launching, fragment-swapping and keyboard helpers all go through that
 * host. Started activities are tagged with the host's class name in a "fromActivity" extra.
 */
package com.renvolor.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.aquery.AndQuery;

import org.normelor.lib.fragmentManager.FragmentTransactionExtended;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {
	public AndQuery aq;

	public Application app() {
		return Activity().getApplication();
	}

	public View root;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// root must be set before the hooks run, because the find helpers search inside it.
		root = view;
		findViewsById();
		initValue();
		initListener();
	}

	private FragmentActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a support FragmentActivity. Until
		// this runs, Activity() returns null and the helpers that use it can't be called.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with attachToParent false leaves it to the framework to add the returned view
		// to the container.
		aq = new AndQuery(Activity(), inflater.inflate(contentView(), container, false));
		return aq.getView();
	}

	public abstract int contentView();

	public abstract void findViewsById();

	public abstract void initValue();

	public abstract void initListener();

	public String getTitle() {
		return "";
	}

	public TextView findTextView(int resId) {
		return (TextView) root.findViewById(resId);
	}

	public Button findButton(int resId) {
		return (Button) root.findViewById(resId);
	}

	public ImageView findImageView(int resId) {
		return (ImageView) root.findViewById(resId);
	}

	public ListView findListView(int resId) {
		return (ListView) root.findViewById(resId);
	}

	public View findViewById(int resId) {
		return root.findViewById(resId);
	}

	public void startActivity(Class<?> clz) {
		Intent intent = new Intent(Activity(), clz);
		intent.putExtra("fromActivity", Activity().getClass().getName());
		Activity().startActivity(intent);
	}

	/**
	 * Overrides the framework method so every intent, even one the caller built, is tagged and
	 * launched through the host activity.
	 */
	@Override
	public void startActivity(Intent intent) {
		intent.putExtra("fromActivity", Activity().getClass().getName());
		Activity().startActivity(intent);
	}

	/**
	 * Launched from the host, so the result goes to the host activity's onActivityResult, not to
	 * this fragment's.
	 */
	public void startActivityForResult(Class<?> clz, int requestCode) {
		Intent intent = new Intent(Activity(), clz);
		intent.putExtra("fromActivity", Activity().getClass().getName());
		Activity().startActivityForResult(intent, requestCode);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void hide() {
		FragmentManager().beginTransaction().hide(this).commit();
	}

	public void show() {
		FragmentManager().beginTransaction().show(this).commit();
	}

	public void changeFragment(int frameLayoutID, Fragment changeToFragment) {
		if (changeToFragment == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = FragmentManager().beginTransaction();
		// The arguments are enter, exit, pop-enter and pop-exit, so going back plays the reverse
		// slide.
		fragmentTransaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
				R.animator.slide_fragment_horizontal_left_out, R.animator.slide_fragment_horizontal_left_in,
				R.animator.slide_fragment_horizontal_right_out);
		// Adding to the back stack lets backToLastFragment or the back key restore the replaced
		// fragment.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(frameLayoutID, changeToFragment);
		fragmentTransaction.commit();
	}

	public void changeFragment(int frameLayoutID, Fragment changeToFragment, int animation) {
		if (changeToFragment == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = FragmentManager().beginTransaction();
		// FragmentTransactionExtended builds the transition between this fragment and the new one
		// in the given container, and commits it. animation is handed to its addTransition.
		FragmentTransactionExtended fragmentTransactionExtended = new FragmentTransactionExtended(Activity(),
				fragmentTransaction, this, changeToFragment, frameLayoutID);
		fragmentTransactionExtended.addTransition(animation);
		fragmentTransactionExtended.commit();

	}

	public FragmentManager FragmentManager() {
		return Activity().getFragmentManager();
	}

	public void backToLastFragment() {
		try {
			// popBackStack only schedules the pop. Any exception here, such as a null host, is
			// ignored.
			Activity().getFragmentManager().popBackStack();
		} catch (Exception e) {
		}
	}

	public void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) Activity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(Activity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public FragmentActivity Activity() {
		return activity;
	}
}
