package com.renvolor.data;

import java.util.List;

/**
 * One node of the step-test decision tree that WebDataManager.parseDevicesTree builds. An inner
 * node names a key and its code: the left child follows a "yes" (the key worked), the right child
 * a "no". A leaf has no name and lists the ids of the remotes left.
 */
public class ButtonNode {
	private int id;
	/**
	 * At a leaf, these are the ids of the remotes that still match every answer on the path from
	 * the root.
	 */
	private List<Long> deviceIds;
	private String name;
	/**
	 * codeSystem, code, pulse and frequency belong to the key this node names. All are strings,
	 * and nothing here parses or checks them.
	 */
	private String codeSystem;
	private String code;
	private String pulse;
	private String frequency;
	private ButtonNode left;
	private ButtonNode right;
	private ButtonNode parent;

	public void setId(int id) {
		this.id = id;
	}

	public List<Long> getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(List<Long> deviceIds) {
		this.deviceIds = deviceIds;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCodeSystem() {
		return codeSystem;
	}

	public void setCodeSystem(String codeSystem) {
		this.codeSystem = codeSystem;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public ButtonNode getLeft() {
		return left;
	}

	public void setLeft(ButtonNode left) {
		this.left = left;
	}

	public ButtonNode getRight() {
		return right;
	}

	public void setRight(ButtonNode right) {
		this.right = right;
	}

	public void setParent(ButtonNode parent) {
		this.parent = parent;
	}
}
