package com.renvolor.hardware;

/**
 * 音频数据生成类，根据用户输入的红外发射波形生成音频数据
 */
public class AudioDataGen {
	
	/**
	 * The native code builds interleaved stereo PCM from alternating on/off durations; the
	 * argument order here is sample rate, frequency, pattern, volume, adjust time.
	 */
	public native short[] getStereoDataFromPattern(int sampleRateInHZ, int frequencyInHZ, int[] pattern, int volume, int adjustTime);
	
	static {
		
		System.loadLibrary("PatternGen");
	}

}
