/*
 * Serializable holder for one room name; the no-argument constructor fills in the default 客厅, and
 * the id stays -1.
 */
package com.renvolor.data;

import java.io.Serializable;

public class UserRoom implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Long mId = (long) -1;
	private String mRoom = null;
	
	public UserRoom(){
		mRoom = "客厅";
	}
	public UserRoom(String room){
		mRoom = room;
	}
	public void setmRoom(String mRoom) {
		this.mRoom = mRoom;
	}
	public String getmRoom() {
		return mRoom;
	}
}
