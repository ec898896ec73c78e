/*
 * Binds a list of ChatMsgEntity messages to chat rows, choosing one of two row layouts from each
 * message's getMsgType flag. getItemViewType and getView read the same flag, so the list only
 * recycles a row into a message of the same kind and the cached ViewHolder matches the layout.
 * Each bind fills the time, text and icon from the entity and blanks any missing value.
 */
package com.renvolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.data.ChatMsgEntity;
import com.renvolor.util.BitmapUtil;

import java.util.List;

/**
 * 回复信息  adapter
 */
public class FeedBackMsgViewAdapter extends BaseAdapter {
    public interface MsgType {
        int USER_MSG = 1;
        int YIPAI_MSG = 0;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, which are 0 and 1.
     */
    private static final int ITEMCOUNT = 2;// 消息类型的数量
    private LayoutInflater mInflater;
    private List<ChatMsgEntity> coll;

    public FeedBackMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = coll.get(position);
        // true maps to USER_MSG (1) and false to YIPAI_MSG (0); both stay below ITEMCOUNT, as
        // BaseAdapter requires.
        if (entity.getMsgType())
            return MsgType.USER_MSG;
        else
            return MsgType.YIPAI_MSG;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChatMsgEntity entity = coll.get(position);
        boolean isComMsg = entity.getMsgType();

        if (convertView == null) {
            // true inflates the left-hand layout, false the right-hand one.
            if (isComMsg)
                convertView = mInflater.inflate(R.layout.usr_feedback_msg_left,
                        null);
            else
                convertView = mInflater.inflate(R.layout.usr_feedback_msg_right,
                        null);
            holder = new ViewHolder();
            holder.relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.chat_layout);
            holder.sendTime = (TextView) convertView
                    .findViewById(R.id.user_feedback_time);
            holder.content = (TextView) convertView
                    .findViewById(R.id.user_feedback_msg);
            holder.userIcon = (ImageView) convertView
                    .findViewById(R.id.user_feedback_icon);
            holder.isComMsg = isComMsg;
            // The layout's own icon is kept so a recycled row can restore it when the next message
            // has no icon.
            holder.defaultIcon = holder.userIcon.getDrawable();

            convertView.setTag(holder);
        } else {
            // Below, null and empty values are replaced by an empty string or the default icon, so
            // nothing from a previously shown message survives in a recycled row. A non-empty icon
            // is a Base64 string decoded by BitmapUtil.
            holder = (ViewHolder) convertView.getTag();
        }
        // 发送消息时间
        if (entity.getDate() != null && !entity.getDate().isEmpty())
            holder.sendTime.setText(entity.getDate());
        else
            holder.sendTime.setText("");
        // 消息内容
        if (entity.getMessage() != null && !entity.getMessage().isEmpty())
            holder.content.setText(entity.getMessage());
        else
            holder.content.setText("");
        // 消息图标
        if (entity.getIcon() != null && !entity.getIcon().isEmpty())
            holder.userIcon.setImageBitmap(
                    BitmapUtil.base64ToBitmap(entity.getIcon()));
        else
            holder.userIcon.setImageDrawable(holder.defaultIcon);

        return convertView;
    }

    class ViewHolder {
        public RelativeLayout relativeLayout;
        public TextView sendTime;
        public TextView userName;
        public TextView content;
        public ImageView userIcon;
        public Drawable defaultIcon;
        public boolean isComMsg = true;
    }
}
