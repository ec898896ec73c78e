/*
 * Row object for the RcRemoteKeyExt table with columns id, remote_key_id, tag and value. Each
 * setter stores its value and raises a matching Modified flag, so a caller can see which columns
 * were set, and reset() lowers all four flags again. The flags are transient, so Java
 * serialization drops them, and equals and hashCode ignore them.
 */
package com.hzy.tvmao.control.bean;

import java.io.Serializable;

public class RcRemoteKeyExt implements Serializable, Cloneable {

	public static final String TABLENAME = "RcRemoteKeyExt";
	/**
	 * setValue does not check this length; in this class it only enters hashCode.
	 */
	public static final int VALUE_MAX_SIZE = 1024;
	public static final String ID = "id";

	public static final String REMOTE_KEY_ID = "remote_key_id";

	public static final String TAG = "tag";

	public static final String VALUE = "value";

	protected int id;
	/**
	 * setId sets this to true, and only setIdModified(false) or reset() clears it.
	 */
	protected transient boolean idModified = false;

	protected int remoteKeyId;
	protected transient boolean remoteKeyIdModified = false;

	protected int tag;
	protected transient boolean tagModified = false;

	protected String value;
	protected transient boolean valueModified = false;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
		this.idModified = true;
	}

	public void setIdModified(boolean idModified) {
		this.idModified = idModified;
	}

	public boolean isIdModified() {
		return this.idModified;
	}

	public int getRemoteKeyId() {
		return this.remoteKeyId;
	}

	public void setRemoteKeyId(int remoteKeyId) {
		this.remoteKeyId = remoteKeyId;
		this.remoteKeyIdModified = true;
	}

	public void setRemoteKeyIdModified(boolean remoteKeyIdModified) {
		this.remoteKeyIdModified = remoteKeyIdModified;
	}

	public boolean isRemoteKeyIdModified() {
		return this.remoteKeyIdModified;
	}

	public int getTag() {
		return this.tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
		this.tagModified = true;
	}

	public void setTagModified(boolean tagModified) {
		this.tagModified = tagModified;
	}

	public boolean isTagModified() {
		return this.tagModified;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
		this.valueModified = true;
	}

	public void setValueModified(boolean valueModified) {
		this.valueModified = valueModified;
	}

	public boolean isValueModified() {
		return this.valueModified;
	}

	/**
	 * Lowers only the flags and keeps the stored values, so later isXModified calls report only
	 * setter calls made after this one.
	 */
	public void reset() {
		this.setIdModified(false);
		this.setRemoteKeyIdModified(false);
		this.setTagModified(false);
		this.setValueModified(false);
	}

	/**
	 * Object.clone copies every field, the flags included, and the copy shares the same value
	 * String reference.
	 */
	public RcRemoteKeyExt shallowCopy() throws CloneNotSupportedException {
		return (RcRemoteKeyExt) super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RcRemoteKeyExt)) {
			return false;
		} else {
			RcRemoteKeyExt dto = (RcRemoteKeyExt) obj;
			if (this.id != dto.id) {
				return false;
			}
			if (this.remoteKeyId != dto.remoteKeyId) {
				return false;
			}
			if (this.tag != dto.tag) {
				return false;
			}
			// Null-safe comparison: two null values match, and a null value never matches a
			// non-null one.
			if (!(null == this.value ? dto.value == this.value : this.value
					.equals(dto.value))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hashes the same four column values that equals() compares; the Modified flags play no part.
	 */
	@Override
	public int hashCode() {
		int hashCode = 0;
		// TABLENAME and the column-name constants are fixed, so these terms add the same offset to
		// every hash; only id, remoteKeyId, tag and value make two objects differ, and int
		// overflow simply wraps.
		if (TABLENAME != null) {
			hashCode = hashCode + TABLENAME.hashCode();
		}

		hashCode = (hashCode * 29) + id;

		hashCode = (hashCode * 29) + remoteKeyId;

		hashCode = (hashCode * 29) + tag;

		// A null value skips this multiply-by-29 step instead of adding 0, which changes how the
		// later constant terms combine.
		if (value != null) {
			hashCode = (hashCode * 29) + value.hashCode();
		}

		if (ID != null) {
			hashCode = (hashCode * 29) + ID.hashCode();
		}
		if (REMOTE_KEY_ID != null) {
			hashCode = (hashCode * 29) + REMOTE_KEY_ID.hashCode();
		}
		if (TAG != null) {
			hashCode = (hashCode * 29) + TAG.hashCode();
		}
		if (VALUE != null) {
			hashCode = (hashCode * 29) + VALUE.hashCode();
		}
		hashCode = (hashCode * 29) + VALUE_MAX_SIZE;

		return hashCode;
	}

	@Override
	public String toString() {

		// Writes a header line, then one name=value line per column; a null value prints as the
		// text null because of the string concatenation.
		StringBuffer buffer = new StringBuffer();

		buffer.append("#peace.org.db.dto.").append(TABLENAME)
				.append("\n");
		buffer.append("id=").append(id + "").append("\n");

		buffer.append("remoteKeyId=").append(remoteKeyId + "")
				.append("\n");

		buffer.append("tag=").append(tag + "").append("\n");

		buffer.append("value=").append(value + "").append("\n");

		return buffer.toString();
	}

}
