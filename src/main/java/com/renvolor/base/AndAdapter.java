package com.renvolor.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renvolor.aquery.AndQuery;

/**
 * List adapter that inflates one row layout and hands each row to a view holder, which fills it
 * through an AndQuery bound to the row.
 */
public abstract class AndAdapter<T> extends android.widget.BaseAdapter {

    public interface IViewHolder<T> {
        void update(T item, int position, AndQuery aq);
    }

    /**
     * Holders are made by newInstance, so a concrete subclass needs an accessible no-argument
     * constructor.
     */
    public abstract static class ViewHolder<T> implements IViewHolder<T> {
    }

    protected final Activity activity;
    private final int layoutId;
    private final Class<? extends IViewHolder<T>> holderClass;
    private final AndQuery aq;

    public AndAdapter(int layoutId, Activity activity, Class<? extends IViewHolder<T>> holderClass) {
        this.layoutId = layoutId;
        this.activity = activity;
        this.holderClass = holderClass;
        this.aq = new AndQuery(activity);
    }

    /**
     * Makes the holder of a new row; by default an instance of the class given to the constructor.
     */
    protected IViewHolder<T> createViewHolder() {
        try {
            return holderClass.newInstance();
        } catch (Exception e) {
            // A holder class that cannot be instantiated fails at the first row, instead of
            // leaving a null holder.
            throw new IllegalStateException("no view holder for " + getClass().getName(), e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder<T> holder;
        if (convertView == null) {
            // attachToRoot is false: the row gets the parent's layout params, and the ListView
            // adds the row itself.
            convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
            holder = createViewHolder();
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder stored as its tag when it was inflated, so no new
            // holder is made.
            holder = (IViewHolder<T>) convertView.getTag();
        }
        // All rows share one AndQuery, passed through recycle for this row. A holder should use it
        // only inside update and not keep it.
        holder.update(getItem(position), position, aq.recycle(convertView));
        return convertView;
    }

    @Override
    public abstract T getItem(int position);
}
