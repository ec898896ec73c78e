/*
 * Base for support-library fragments whose subclass names a layout and fills it in three hooks.
 * onAttach keeps the host as a FragmentActivity, and onCreateView inflates contentView() into the
 * AndQuery field aq. onViewCreated stores the view in root, then calls findViewsById, initValue
 * and initListener in that order. The find helpers work through root, and the navigation methods
 * work through the stored host, so they need the fragment to be attached and its view created.
 */
package com.renvolor.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

@SuppressLint("NewApi")
public abstract class BaseV4Fragment extends Fragment {

    public AndQuery aq;

    /**
     * Set in onAttach and null before it, so app(), Activity() and every launch or transaction
     * method throw NullPointerException if called earlier.
     */
    private FragmentActivity activity;

    public Application app() {
        return Activity().getApplication();
    }

    public View root;

    public abstract void findViewsById();

    public abstract void initValue();

    public abstract void initListener();

    public abstract int contentView();

    public String getTitle() {
        return "";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // root is set before the hooks run, so find helpers called inside findViewsById already
        // have a view to search.
        root = view;
        findViewsById();
        initValue();
        initListener();
    }

    @Override
    public void onAttach(Activity arg0) {
        super.onAttach(arg0);
        activity = (FragmentActivity) arg0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With false, the view takes its layout parameters from container but is not attached; the
        // fragment manager adds it.
        aq = new AndQuery(Activity(), inflater.inflate(contentView(),
                container, false));
        return aq.getView();
    }

    public TextView findTextView(int id) {
        // Returns null when no view has this id; the cast throws ClassCastException if the view is
        // of another type. The same holds for the helpers below.
        return (TextView) root.findViewById(id);
    }

    public Button findButton(int id) {
        return (Button) root.findViewById(id);
    }

    public ImageView findImageView(int id) {
        return (ImageView) root.findViewById(id);
    }

    public ListView findListView(int id) {
        return (ListView) root.findViewById(id);
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    /***
     * activity call method
     ***/
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(Activity(), cls);
        // The "fromActivity" extra carries the host's fully qualified class name to the started
        // activity.
        intent.putExtra("fromActivity", Activity().getClass().getName());
        Activity().startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("fromActivity", Activity().getClass().getName());
        Activity().startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int REQUEST_CODE) {
        Intent intent = new Intent(Activity(), cls);
        intent.putExtra("fromActivity", Activity().getClass().getName());
        // Using the fragment's own startActivityForResult delivers the result to this fragment's
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CODE);
    }

    public void hide() {
        FragmentManager().beginTransaction().hide(this).commit();
    }

    public void show() {
        FragmentManager().beginTransaction().show(this).commit();
    }

    public void changeFragment(int containerViewId, Fragment newFragment) {
        if (newFragment == null)
            return;
        FragmentManager fragmentManager = FragmentManager();
        FragmentTransaction fl = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit. The transaction is on the
        // back stack, so backToLastFragment undoes the replace with the last two.
        fl.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                R.animator.slide_fragment_horizontal_left_out,
                R.animator.slide_fragment_horizontal_left_in,
                R.animator.slide_fragment_horizontal_right_out);
        fl.addToBackStack(null);
        fl.replace(containerViewId, newFragment);
        fl.commit();
    }

    public FragmentManager FragmentManager() {
        return Activity().getSupportFragmentManager();
    }

    public void backToLastFragment() {
        try {
            // This goes through the support FragmentManager, the same one that
            // changeFragment uses. Any exception is swallowed, so a failed pop does nothing.
            FragmentManager().popBackStack();
        } catch (Exception e) {
        }
    }

    public void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) Activity()
                    .getSystemService(Activity().INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the exception that follows is
            // caught, so the keyboard is left as it is.
            imm.hideSoftInputFromWindow(Activity().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public FragmentActivity Activity() {
        return activity;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
