/*
 * Builds a Guide from a plain main method by collecting channels, then programs, then building the
 * guide.
 */
package com.renvolor.test;

import com.renvolor.tv.Guide;

public class GuideTest {
	public static void main(String[] arg) throws Exception {
		Guide guide = new Guide();
		guide.collectChannels();
		guide.collectPrograms();
		guide.buildGuide();
	}
}
