/*
 * Loads the native HuffmanGen library; its single method returns HTNode arrays.
 */
package com.renvolor.hardware;

public class HuffmanGen {
	public native HTNode[] getHuffmanCOdePattern(int[] pattern, int bits);
	static {
		System.loadLibrary("HuffmanGen");
	}
}
