/*
 * Feeds a ViewPager with guide pages, one per title in titleList, each showing its title in a
 * TextView. Titles come in through setTitleList, and getItem supplies a GuideViewPagerFragment for
 * the requested position.
 */
package com.renvolor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolor.R;

import java.util.ArrayList;

/**
 * 引导页 adapter
 */
public class GuideAdapter extends FragmentStatePagerAdapter {
    private ArrayList<GuideViewPagerFragment> fragments;
    private ArrayList<String> titleList = new ArrayList<>();

    public GuideAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }


    @Override
    public Fragment getItem(int position) {
        GuideViewPagerFragment fragment = null;
        // A stored fragment at this position is used when present; otherwise a new page is built
        // from the title at the same index.
        if (position < fragments.size()) {
            fragment = fragments.get(position);
        }

        if (fragment == null) {
            fragment = new GuideViewPagerFragment(titleList.get(position));
        }

        return fragment;
    }


    @Override
    public int getCount() {
        // The page count follows titleList, which keeps getItem's titleList.get(position) in
        // range.
        return titleList.size();
    }

    /**
     * Copies the given titles into this adapter's own list, replacing any previous ones. The pager
     * does not refresh until notifyDataSetChanged is called, and a null list throws.
     */
    public void setTitleList(ArrayList<String> list) {
        if (!titleList.isEmpty()) {
            titleList.clear();
        }

        if (!list.isEmpty()) {
            titleList.addAll(list);
        }
    }

    public static class GuideViewPagerFragment extends Fragment {
        private String title;

        /** For the system, which recreates the page from its arguments. */
        public GuideViewPagerFragment() {
        }

        /**
         * The title is kept in the arguments Bundle too, so a recreated page shows it again.
         */
        public GuideViewPagerFragment(String title) {
            this.title = title;
            Bundle args = new Bundle();
            args.putString("title", title);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            RelativeLayout layout = (RelativeLayout) inflater
                    .inflate(R.layout.guide_title_item, null);
            TextView text = (TextView) layout.findViewById(R.id.guide_text);
            // Reads from the arguments rather than the title field, which the no-argument
            // constructor leaves null.
            text.setText(getArguments().getString("title"));
            return layout;
        }

    }
}
