/*
 * Wraps the caller's adapter in a FixedViewAdapter that lays out one full row per header, then the
 * items padded to a whole last row, then one row per footer. The first cell of each fixed row
 * stretches across the grid and holds the view; the rest of that row is invisible fillers. Every
 * cell count depends on columns(), and adding a header or footer wraps the adapter again so the
 * counts are rebuilt.
 */
package com.renvolor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items and footer views below them, each across the
 * whole width. The item click listener gets positions of the caller's adapter: header cells are
 * not counted, and the footers come after the last item.
 */
public class HeaderGridView extends GridView {
	/**
	 * data is what getItem returns for the row. cell is the FullWidthCell built once and reused,
	 * because a view can sit in only one parent.
	 */
	private static class FixedViewInfo {
		View view;
		Object data;
		boolean isSelectable;
		FrameLayout cell;
	}

	private final ArrayList<FixedViewInfo> mHeaders = new ArrayList<FixedViewInfo>();
	private final ArrayList<FixedViewInfo> mFooters = new ArrayList<FixedViewInfo>();
	private ListAdapter mAdapter;
	/** Set by setNumColumns, also from the layout while the super constructor runs. */
	private int mRequestedColumns;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		addFixedView(mHeaders, v, data, isSelectable);
	}

	public void addFooterView(View v) {
		addFixedView(mFooters, v, null, true);
	}

	private void addFixedView(ArrayList<FixedViewInfo> list, View v, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		info.view = v;
		info.data = data;
		info.isSelectable = isSelectable;
		list.add(info);
		// Wrapping again makes the grid count the new row. Before any adapter is set nothing is
		// needed, because setAdapter wraps later.
		if (mAdapter != null)
			setAdapter(mAdapter);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new FixedViewAdapter(adapter));
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting the header cells maps a grid position to the caller's position; with
				// 1 header and 3 columns, grid position 5 reaches the listener as 2.
				listener.onItemClick(parent, view, position - mHeaders.size() * columns(), id);
			}
		});
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	private int columns() {
		// An explicit count wins. With AUTO_FIT or no request, it falls back to the grid's own
		// count, and if that is not positive yet it assumes one column so divisions never meet
		// zero.
		int n = mRequestedColumns > 0 ? mRequestedColumns : getNumColumns();
		return n > 0 ? n : 1;
	}

	/** The first cell of a header or footer row: it measures itself across the whole grid. */
	private class FullWidthCell extends FrameLayout {
		FullWidthCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Forcing the grid's inside width exactly lets the cell span the whole row instead of
			// one column.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
					heightMeasureSpec);
		}
	}

	/** The other cells of a header or footer row: empty, as tall as the row's view. */
	private static class RowFiller extends View {
		private final View mRowView;

		RowFiller(Context context, View rowView) {
			super(context);
			mRowView = rowView;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Fillers take the header view's height, so they never make the row taller.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRowView.getMeasuredHeight());
		}
	}

	private class FixedViewAdapter extends BaseAdapter {
		private final ListAdapter mWrapped;

		FixedViewAdapter(ListAdapter wrapped) {
			mWrapped = wrapped;
			mWrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// Changes in the caller's adapter are passed on, so the grid recounts and
					// redraws.
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return mHeaders.size() * columns();
		}

		/** The items, with the last row filled up to whole columns. */
		private int itemCells() {
			int cols = columns();
			// Rounds up to a whole row: 7 items in 3 columns take 9 cells, and 0 items take 0.
			return (mWrapped.getCount() + cols - 1) / cols * cols;
		}

		/** The header or footer of a cell, or null for an item cell. */
		private FixedViewInfo fixedInfo(int position) {
			if (position < headerCells())
				return mHeaders.get(position / columns());
			// With 3 columns, 1 header and 7 items, positions 0 to 2 are the header, 3 to 11 are
			// items and padding, and 12 on are footers; position 12 gives p = 0, which is footer
			// 0.
			int p = position - headerCells() - itemCells();
			return p >= 0 ? mFooters.get(p / columns()) : null;
		}

		private boolean isFirstInRow(int position) {
			return position % columns() == 0;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + mFooters.size() * columns();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			FixedViewInfo info = fixedInfo(position);
			// Only the first cell of a selectable fixed row is enabled; fillers never are.
			if (info != null)
				return info.isSelectable && isFirstInRow(position);
			int p = position - headerCells();
			// Padding cells past the last item, such as position 10 in the example above, are
			// disabled.
			return p < mWrapped.getCount() && mWrapped.isEnabled(p);
		}

		@Override
		public Object getItem(int position) {
			FixedViewInfo info = fixedInfo(position);
			if (info != null)
				return isFirstInRow(position) ? info.data : null;
			int p = position - headerCells();
			return p < mWrapped.getCount() ? mWrapped.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = position - headerCells();
			return fixedInfo(position) == null && p < mWrapped.getCount() ? mWrapped.getItemId(p) : -1;
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Fixed cells and padding get special types, so their views are never handed to the
			// caller's adapter for reuse.
			if (fixedInfo(position) != null)
				return isFirstInRow(position) ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
						: AdapterView.ITEM_VIEW_TYPE_IGNORE;
			int p = position - headerCells();
			return p < mWrapped.getCount() ? mWrapped.getItemViewType(p) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FixedViewInfo info = fixedInfo(position);
			if (info != null) {
				if (!isFirstInRow(position))
					return new RowFiller(parent.getContext(), info.view);
				if (info.cell == null) {
					info.cell = new FullWidthCell(parent.getContext());
					info.cell.addView(info.view);
				}
				return info.cell;
			}
			int p = position - headerCells();
			if (p < mWrapped.getCount())
				return mWrapped.getView(p, convertView, parent);
			// A filler after the last item, as tall as an item.
			View filler = mWrapped.getView(mWrapped.getCount() - 1, null, parent);
			// The item count is above zero here, because itemCells adds no padding to an empty
			// list; the last item's view is rebuilt without a convertView and then hidden.
			filler.setVisibility(INVISIBLE);
			return filler;
		}
	}
}
