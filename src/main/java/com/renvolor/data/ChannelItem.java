/*
 * Plain data holder for one TV channel entry: its number, name and favourite flag, plus a program
 * title and its time text.
 */
package com.renvolor.data;

public class ChannelItem {

	private Integer channelNum;		//频道号
	private String channelName;		//频道名称
	private Boolean checked;		//是否已添加为收藏
	/**
	 * Program text and time start as empty strings, not null, so callers can show or join them
	 * before any setter runs.
	 */
	private String programTime="";
	private String program="";

	/**
	 * Leaves number, name and checked null.
	 */
	public ChannelItem(){		
	}
	
	/**
	 * Program and time keep their empty defaults.
	 */
	public ChannelItem(Integer channelNum,String channelName,Boolean checked){
		this.channelNum = channelNum;
		this.channelName = channelName;
		this.checked = checked;
	}
	
	public Integer getChannelNum() {
		return channelNum;
	}
	public void setChannelNum(Integer channelNum) {
		this.channelNum = channelNum;
	}
	public String getChannelName() {
		return channelName;
	}
	public Boolean getChecked() {
		return checked;
	}	
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public String getProgramTime() {
		return programTime;
	}

	public void setProgramTime(String programTime) {
		this.programTime = programTime;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}	
}
