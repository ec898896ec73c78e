/*
 * Holds the items for a RecyclerView in which every row is inflated from one layout resource, and
 * leaves filling each row to a subclass that overrides createViewHolder. Each add, set and delete
 * method changes the list and then calls notifyDataSetChanged, so every row is rebound.
 */
package com.renvolor.base;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvolor.aquery.AndQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> objects;
    protected AndQuery aq;
    private int resId;

    /**
     * @param objs     开发时注意对象objs是否非空
     * @param resId    注意List复用Item的view只能有1个
     */
    public BaseRecyclerAdapter(Activity activity, List<T> objs, int resId) {
        // A null list becomes an empty ArrayList. A non-null list is kept by reference, so changes
        // made through the adapter also show in the caller's list.
        if (objs == null)
            this.objects = new ArrayList<T>();
        else
            this.objects = objs;
        this.resId = resId;
        this.aq = new AndQuery(activity);
    }

    public T getItem(int position){return objects.get(position);}

    public int getItemIndex(T item){return objects.indexOf(item);}

    public void addItem(T item) {
        if (item != null) {
            objects.add(item);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> items) {
        if (items != null) {
            objects.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItems(T... array) {
        addItems(Arrays.asList(array));
    }

    public void setItems(List<T> items) {
        // A fresh list replaces the old one instead of clearing it, so a list passed in earlier
        // keeps its contents.
        objects = new ArrayList<T>();
        addItems(items);
    }

    public void setItems(T... array) {
        objects = new ArrayList<T>();
        addItems(array);
    }

    public List<T> getItems() {
        return objects;
    }

    public void deleteItem(T cur_data) {
        // remove(Object) takes out only the first element equal to cur_data, and the notification
        // fires even when nothing was removed.
        if (objects.indexOf(cur_data) != -1)
            objects.remove(cur_data);
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        objects.remove(position);
        notifyDataSetChanged();
    }

    public void deleteItems(List<T> items) {
        objects.removeAll(items);
        notifyDataSetChanged();
    }

    public void deleteAllItems() {
        objects.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is cleared in place, so a list given to the constructor is also emptied for its
     * owner. Afterwards objects is null, and getItemCount throws NullPointerException.
     */
    public void release() {
        if (objects != null)
            objects.clear();
        objects = null;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The view type i is never read, so every row uses resId.
        View rowView = View.inflate(parent.getContext(), resId, null);
        return new IViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AndQuery raq = aq.recycle(viewHolder.itemView);
        createViewHolder(raq, getItem(position), position);
    }

    public void createViewHolder(AndQuery arq, T obj, int position) {
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    private class IViewHolder extends RecyclerView.ViewHolder {

        public IViewHolder(View itemView) {
            super(itemView);
        }
    }
}
