/*
 * Stand-in for com.wx.wheelview's WheelView (the library is not served): a list of values of
 * which one is current, picked by a tap or by setSelection. The current row is drawn in the
 * style's selected colour and size, followed by the extra text (a unit such as "时").
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int selectedTextSize = 16;
    }

    private ArrayWheelAdapter<T> adapter;
    private List<T> data;
    private WheelViewStyle style = new WheelViewStyle();
    private String extraText = "";
    private int current;
    private boolean loop;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        if (data != null) adapter.bind(this, data);
    }

    public void setWheelData(List<T> data) {
        this.data = data;
        current = 0;
        if (adapter != null) adapter.bind(this, data);
    }

    /** A looping wheel runs from its last value on to its first. */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void setExtraText(String text, int textColor, int textSize, int margin) {
        // Colour, size and margin are ignored here, unlike the library, which draws the extra text
        // with them.
        extraText = text;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelection(int position) {
        int count = data == null ? 0 : data.size();
        if (count == 0) return;
        current = loop ? ((position % count) + count) % count : Math.max(0, Math.min(position, count - 1));
        super.setSelection(current);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return current;
    }

    /** Called by the adapter for each row it shows. */
    public void styleRow(TextView row, int position, String value) {
        boolean selected = position == current;
        row.setText(selected ? value + extraText : value);
        row.setTextColor(selected ? style.selectedTextColor : style.textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.selectedTextSize : 16);
    }
}
