/*
 * LinearLayoutManager whose onMeasure sizes the RecyclerView from its content by measuring every
 * item, instead of taking only the size the parent offers.
 */
package com.renvolor.device.HelpView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapLinearLayoutManager extends LinearLayoutManager {

    //两个构造函数
    public WrapLinearLayoutManager(Context context) {
        super(context);
    }
    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context,orientation,reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int itemCount = state.getItemCount();
        //如果没有数据就调用父类的就退出了
        if(itemCount==0){
            // With no items there is nothing to sum, so the default measuring applies.
            super.onMeasure(recycler,state,widthSpec,heightSpec);
            return;
        }
        int realWidth = 0;
        int realHeight = 0;
        /*
            1.计算view实际的宽和高包含了itemview的数目，空隙等等
                实际的宽如果是横向的话，在整个itemcount中就是所有item宽的总和，
                如果是纵向的话，实际的高度就是所有item的高度的总和。得到了实际的宽和高在设置给该layoutManager
                onMeasure方法提供的宽和高是一个初步的，这个真正的宽高是我们真正给当前的layout需要的宽和高
                需要重新设置
            2.设置LayoutManager的宽和高。
         */
        if(getOrientation() == HORIZONTAL) {

            int heightMax = 0;
            //计算实际的宽(所有条目的宽的总和)
            for (int i=itemCount-1;i>=0;i--){
                // getViewForPosition fetches each item's view from the recycler, so every item is
                // measured, not only the visible ones.
                View view = recycler.getViewForPosition(i);
                if(view==null){
                    continue;
                }
                // Padding goes into getChildMeasureSpec, so each child is measured against the
                // space inside the padding, using its own layout params.
                view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), view.getLayoutParams().width),
                        ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), view.getLayoutParams().height));
                realWidth+=view.getMeasuredWidth();
                heightMax  = heightMax<view.getMeasuredHeight()? view.getMeasuredHeight():heightMax;
            }

            //2.设置withSize
            realWidth = realWidth > View.MeasureSpec.getSize(widthSpec) ? View.MeasureSpec.getSize(widthSpec):realWidth ;
            // Width is the summed item widths, capped at the spec size. Height is the tallest
            // item, unless that is zero or not below the spec size, in which case the spec size is
            // used. For items 100, 120 and 80 wide and 40, 60 and 50 tall under a 250 by 500 spec,
            // the result is 250 by 60.
            realHeight = heightMax != 0 && heightMax < View.MeasureSpec.getSize(heightSpec) ? heightMax:View.MeasureSpec.getSize(heightSpec);

        }else {
            //计算实际的高=所有的itemview的高度的总和
            for(int i=itemCount-1;i>=0;i--){
                View view = recycler.getViewForPosition(i);
                if(view==null){
                    continue;
                }
                view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), view.getLayoutParams().width),
                        ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), view.getLayoutParams().height));
                // In the vertical case the heights are summed with no cap, while the width is
                // simply the spec size.
                realHeight +=view.getMeasuredHeight();
            }
            realWidth = View.MeasureSpec.getSize(widthSpec);
        }
        setMeasuredDimension(realWidth,realHeight);

    }
}
