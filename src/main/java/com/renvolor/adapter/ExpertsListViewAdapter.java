/*
 * Shows experts as an expandable list: each group header is a title string, and the group's single
 * child row is a two-column GridView of that group's UserDevice entries. group_data and child_data
 * are parallel, so group i takes its title and its devices from index i of each. Taps on any grid
 * cell go through this adapter's onItemClick to the listener set with setOnItemClickListener. The
 * grid's tag carries the group index, so that listener can tell which group was tapped.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.data.UserDevice;

import java.util.List;

import org.normelor.lib.util.AppUtil;

/**
 * 专家  ListView 适配器
 */
public class ExpertsListViewAdapter extends BaseExpandableListAdapter implements
        AdapterView.OnItemClickListener {
    /**
     * Gap between grid cells in pixels, computed once in the constructor; getChildView also adds
     * it once to each grid's height.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private List<String> group_data;
    private List<List<UserDevice>> child_data;
    private LayoutInflater layoutInflater;
    private Context parentContext;
    /**
     * Grid adapter built by the most recent getChildView call; notifyDataSetChanged forwards only
     * to this one.
     */
    private ExpertGridAdapter adatper;
    private int itemH;

    public ExpertsListViewAdapter(Context context,
                                  List<String> group_data, List<List<UserDevice>> child_data) {
        parentContext = context;
        layoutInflater = (LayoutInflater) parentContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.group_data = group_data;
        this.child_data = child_data;
        // One grid row's height and the cell gap are converted from dp to pixels once here, and
        // getChildView reuses them to size each grid.
        itemH = AppUtil.dip2px(context, 121);
        horizontalSpacing = AppUtil.dip2px(context, 5);
        verticalSpacing = horizontalSpacing;
    }

    /**
     * Replaces both lists by reference without refreshing; call notifyDataSetChanged afterwards so
     * the list redraws.
     */
    public void update(List<String> group_data, List<List<UserDevice>> child_data) {
        this.group_data = group_data;
        this.child_data = child_data;
    }

    /**
     * Clears the stored lists in place, so the lists a caller passed in are emptied too.
     */
    public void RemoveAll() {
        group_data.clear();
        child_data.clear();
    }

    @Override
    public UserDevice getChild(int groupPosition, int childPosition) {
        return child_data.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.layout_experts_gridview, null);
        }
        GridView gridView = (GridView) convertView
                .findViewById(R.id.GridView_toolbar);

        // The group index is stored on the grid, so a listener that receives this grid as parent
        // can recover which group was tapped.
        gridView.setTag(groupPosition);
        gridView.setNumColumns(2);
        gridView.setGravity(Gravity.CENTER);
        // A fresh grid adapter is built on every bind, including when convertView is reused, so
        // the grid shows this group's devices.
        adatper = new ExpertGridAdapter(parentContext, child_data.get(groupPosition));
        gridView.setAdapter(adatper);
        gridView.setOnItemClickListener(ExpertsListViewAdapter.this);

        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setVerticalSpacing(verticalSpacing);

        // 两列，行数向上取整
        int i = adatper.getCount() / 2;
        if (adatper.getCount() % 2 > 0) {
            i++;
        }
        // Example: 3 devices give 3/2 = 1 plus one for the remainder, so 2 rows and a height of 2
        // * itemH + one spacing; 0 devices give a height of just the spacing.
        int height = i * itemH + horizontalSpacing;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        adatper.notifyDataSetChanged();
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child row, the grid holding all of its devices.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group_data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group_data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView = layoutInflater.inflate(R.layout.item_group_title, null);
        convertView.setLayoutParams(params);
        TextView label = (TextView) convertView
                .findViewById(R.id.label_text);
        String groupName = getGroup(groupPosition).toString();
        label.setText(groupName);
        View iv = convertView
                .findViewById(R.id.arrow_btn);
        iv.setActivated(isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (adatper != null) {
            adatper.notifyDataSetChanged();
        }
    }

    class ExpandableListHolder {
        GridView grdiview;
    }

}
