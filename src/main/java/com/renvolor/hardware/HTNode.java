package com.renvolor.hardware;

/**
 * One node of the Huffman tree built by the native HuffmanGen. The array it returns holds the
 * leaves first, in the order of the weights passed in, then the inner nodes, the root last.
 * The native code fills the fields by name.
 */
public class HTNode {
	/**
	 * Renaming or retyping any field here breaks the native code, which looks the fields up by
	 * name.
	 */
	private int index;
	// children as array indexes, -1 for none; a left turn adds '0' to the code, a right turn '1'
	private int left;
	private int right;
	// path from the root in '0' and '1' characters
	private char[] code;

	public int getIndex() {
		return index;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public char[] getCode() {
		return code;
	}
}
