/*
 * Backs an expandable channel list in which each group title comes from groupList and its channels
 * from the matching index in childList. Group 0 serves as the favourites list: its channel names
 * decide which rows are highlighted, and tapping a channel number adds the channel to it or
 * removes it. Taps on a child row are passed on through OnChannelChildClickListener, and the
 * program-list button also records the channel in the static curChannel. Channel logos are loaded
 * with the Universal Image Loader, which the constructor initialises if needed.
 */
package com.renvolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renvolor.R;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.tv.Channel;
import com.renvolor.tv.Program;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelAdapter extends BaseExpandableListAdapter {
    private List<String> groupList;
    private List<List<Channel>> childList;
    private LayoutInflater layoutInflater;
    
    /**
     * Static, so it is shared by every instance. It is set only when the program-list button is
     * tapped and a listener exists.
     */
    public static Channel curChannel;

	private OnChannelChildClickListener onChannelChildClickListener;
	
	private Context context;
	
	private DisplayImageOptions options;
	
    public ChannelAdapter(Context context, List<String> groupList, List<List<Channel>> childList){
    	this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupList = groupList;
        this.childList = childList;
        this.context = context;
        
        // Logos show the app icon while they load, are cached in memory and on disk, and are drawn
        // with rounded corners of radius 20.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY) // default IN_SAMPLE_POWER_OF_2
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
        // The loader is a process-wide singleton and can only be initialised once, so later
        // adapters reuse the existing setup.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Channel getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
        if (convertView == null) {
        	groupViewHolder = new GroupViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_choose_program_group_title, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            groupViewHolder.textView = (TextView) convertView.findViewById(R.id.choose_program_group);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final String groupName = getGroup(groupPosition).toString();
        groupViewHolder.textView.setText(groupName);
        // The empty listener makes the title consume taps, so tapping the text does not reach the
        // list's own group click handling.
        groupViewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
	}
	
	class GroupViewHolder {
		TextView textView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		final Channel channel = childList.get(groupPosition).get(childPosition);
		
        ChildViewHolder childViewHolder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.channellist_assist, null);
        	childViewHolder = new ChildViewHolder();
        	childViewHolder.channelLayout = (RelativeLayout) convertView.findViewById(R.id.channel_list_layout);
        	childViewHolder.channelNum = (TextView) convertView.findViewById(R.id.collect_id);
        	childViewHolder.channelName = (TextView) convertView.findViewById(R.id.channel_name);
        	childViewHolder.currentProgramName = (TextView) convertView.findViewById(R.id.channel_program_name);
        	childViewHolder.currentProgramTime = (TextView) convertView.findViewById(R.id.channel_program_time);
        	childViewHolder.channelIcon = (ImageView) convertView.findViewById(R.id.tv_icon);
        	childViewHolder.programListBtn = (ImageView) convertView.findViewById(R.id.program_list_btn);
        	
        	convertView.setTag(childViewHolder);
        } else {
        	childViewHolder = (ChildViewHolder) convertView.getTag();
        }
		
        // Pads the number to three digits: 5 becomes "005" and 42 becomes "042". A negative number
        // shows "?".
        String number = "?";
        if(channel.getNumber()>=0){
        	number = channel.getNumber().toString();
        	if(number.length()==1) number = "00"+number;
        	else if(number.length()==2) number = "0"+number;
        }
        
		childViewHolder.channelNum.setText(number);
        // The activated state marks a favourite, by name, against group 0. The number tap handler
        // below reads this state back.
        if (getFavorateChannelNames().indexOf(channel.getName()) == -1) {
        	childViewHolder.channelNum.setActivated(false);
        } else {
        	childViewHolder.channelNum.setActivated(true);
        }
		String channelName = channel.getName();
		// Only when the name starts with the tv_guide_shanghai string, its first two characters
		// are dropped.
		if (channelName .indexOf(context.getString(R.string.tv_guide_shanghai)) == 0) {
			channelName = channelName.substring(2);
		}
		childViewHolder.channelName.setText(channelName);
		Program program = channel.getCurrentProgram();
        String name = channel.getFormattedName();
        
        // The logo URL is the web address, then "/TV-logos/", then the formatted channel name,
        // then ".png".
        ImageLoader.getInstance()
		.displayImage(WebDataManager.kWebAddress+"/TV-logos/"+name+".png",
				childViewHolder.channelIcon,options);
		
		if(null != program) {
			String programName = program.getName();
			int indexColZh = programName.indexOf(context
					.getString(R.string.tv_guide_colon_zh));
			int indexColEn = programName.indexOf(":");
			// For names of 10 or more characters, only the text after the first colon is kept, and
			// the Chinese colon is tried first. For example, "Movie: The Long Road" becomes " The
			// Long Road". Shorter names are shown whole.
			if (indexColZh != -1 && programName.length() >= 10) {
				programName = programName.substring(indexColZh + 1);
			} else if (indexColEn != -1 && programName.length() >= 10) {
				programName = programName.substring(indexColEn + 1);
			}
			childViewHolder.currentProgramName.setText(programName);
			childViewHolder.currentProgramTime.setText(program.getShortTimeString());
		} else {
			childViewHolder.currentProgramName.setText("");
			childViewHolder.currentProgramTime.setText("");
		}
		
		childViewHolder.channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (onChannelChildClickListener != null) {
            		onChannelChildClickListener.onChangeChannel(channel);
            	}
            }
        });
		
		// Toggles this channel's membership in group 0 by list equality, then redraws so that
		// highlights and the favourites group update.
		childViewHolder.channelNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (childList.get(0).indexOf(channel) == -1) {
					childList.get(0).add(channel);
				} else {
					childList.get(0).remove(channel);
				}
            	if (onChannelChildClickListener != null) {
            		// The view's activated state still holds the favourite status before the tap,
            		// so its negation is the new status that is reported.
            		onChannelChildClickListener.onCollection(channel, !v.isActivated());
            	}
            	notifyDataSetChanged();
            }
        });
		
		final TextView channelNumTV = childViewHolder.channelNum;
		childViewHolder.programListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				if (onChannelChildClickListener != null) {
					curChannel = channel;
					// Passes the current favourite highlight so the receiver knows whether the
					// channel is collected.
					onChannelChildClickListener.onGo2ProgramActivity(channel, channelNumTV.isActivated());
				}
            }
        });
		
        return convertView;
	}

	/**
	 * Rows are not selectable, so taps are handled only by the listeners attached to each row's
	 * layout and buttons.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ChildViewHolder {
		RelativeLayout channelLayout;
		TextView channelName;
		TextView channelNum;
		TextView currentProgramName;
		TextView currentProgramTime;
		ImageView channelIcon;
		ImageView programListBtn;
	}

	public interface OnChannelChildClickListener {
		public void onGo2ProgramActivity(Channel channel, boolean isCollected);
		public void onChangeChannel(Channel channel);
		public void onCollection(Channel channel, boolean isCollected);
	}
	
	/**
	 * 获得所有喜爱频道名，保存在List里
	 */
	public List<String> getFavorateChannelNames() {
		// 使用hash来检测重复频道
		HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
		// Keeps the order of group 0 and drops repeated names. For example, channels A, B, A give
		// [A, B]. It is rebuilt for every child row drawn.
		List<String> channelNames = new ArrayList<String>();
		for (Channel channel : childList.get(0)) {
			if (!hashMap.containsKey(channel.getName())) {
				channelNames.add(channel.getName());
				hashMap.put(channel.getName(), 1);
			}
		}
		return channelNames;
	}
	
	/**
	 * 设置喜爱频道列表
	 */
	public void setFavoratedChannels(List<Channel> channels) {
		if (channels == null) {
			return;
		}
		// The contents of group 0 are replaced in place, so the caller's nested list changes too.
		// A null argument leaves it untouched.
		childList.get(0).clear();
		childList.get(0).addAll(channels);
		notifyDataSetChanged();
	}

	public void setOnChannelChildClickListener(OnChannelChildClickListener listener) {
		this.onChannelChildClickListener = listener;
	}
}
