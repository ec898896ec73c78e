/*
 * Wraps a vertically laid out RecyclerView inside a SwipeRefreshLayout and forwards adapter,
 * layout manager and scroll listener calls to it. Each setAdapter call fills in default spinner
 * colors and a refresh listener unless the caller has already supplied them. The overridden color
 * and listener setters record that through two flags.
 */
package com.renvolor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 基于RecyclerView的SwipeRefreshLayout的封装
 */
@SuppressLint("InlinedApi") 
public class SwipeRefreshListView extends SwipeRefreshLayout {

	private RecyclerView recyclerview;
	/**
	 * Becomes true on any color setter call, including the one defualtSet makes, and is never
	 * cleared, so the default colors are applied at most once.
	 */
	private boolean isSetColor;
	/**
	 * Tracks whether a non-null refresh listener is installed; passing null clears it, so the next
	 * setAdapter reinstalls the default.
	 */
	private boolean isSetListener;
	LinearLayoutManager layoutManager;
	public SwipeRefreshListView(Context context) {
		super(context);
		initView(context);
	}
	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		recyclerview = new RecyclerView(context);
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerview.setLayoutManager(layoutManager);
		this.addView(recyclerview);

	}
	
	/**
	 * The default listener stops the spinner as soon as a pull starts it, so pulling does nothing
	 * lasting until the caller installs a listener.
	 */
	private void defualtSet(){
		if(!isSetColor){
			setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
		}
		if(!isSetListener){
			setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					setRefreshing(false);
				}
			});
		}
	}
	
	public void setAdapter(RecyclerView.Adapter<?> adapter){
		defualtSet();
		recyclerview.setAdapter(adapter);
	}
	
	public void setLayoutManager(RecyclerView.LayoutManager manager){
		recyclerview.setLayoutManager(manager);
	}
	
	public void setColorScheme(int colorRes1, int colorRes2, int colorRes3,
            int colorRes4) {
		super.setColorScheme(colorRes1, colorRes2, colorRes3, colorRes4);
		isSetColor = true;
	} 
	
	public void setColorSchemeColors(int color1, int color2, int color3,
            int color4) {
		super.setColorSchemeColors(color1, color2, color3, color4);
		isSetColor = true;
	}
	
	public void setColorSchemeResources(int resourceId1, int resourceId2,
            int resourceId3, int resourceId4) {
		super.setColorSchemeResources(resourceId1, resourceId2, resourceId3, resourceId4);
		isSetColor = true;
	} 
	
	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		super.setOnRefreshListener(listener);
		if(listener != null){
			isSetListener = true;
		}else{
			isSetListener = false;
		}
	}
	
	public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener){
		recyclerview.setOnScrollListener(scrollListener);
	}
	
	/**
	 * Returns the manager created in initView, even after setLayoutManager has put a different one
	 * on the RecyclerView.
	 */
	public LinearLayoutManager getLinearLayoutManager(){
		return layoutManager;
	}
	
	public RecyclerView getRecyclerView(){
		return recyclerview;
	}
	
}
