package com.renvolor.hardware;

/**
 * 音频数据生成类，根据用户输入的红外发射波形生成音频数据
 */
public class AudioDataGen {
	
	/**
	 * The native code builds interleaved 44.1 kHz stereo PCM from alternating on/off durations;
	 * the arguments are the carrier frequency, the silence in microseconds before the signal,
	 * the pattern, the volume in percent and the microseconds added to each on time.
	 */
	public native short[] getStereoDataFromPattern(int frequencyInHZ, int threshold, int[] pattern, int volume, int adjustTime);
	
	static {
		
		System.loadLibrary("PatternGen");
	}

}
