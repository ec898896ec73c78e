package com.renvolor.test;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays a stereo square wave at the given frequency, half a period high and half low; the track
 * starts in the constructor and is released when the writer thread ends.
 */
public class WaveOutSquare {
	private short maxAmp = Short.MAX_VALUE;
	private short minAmp = Short.MIN_VALUE;
	private double frequency;
	private short[] data;
	private boolean enable;
	private int sampleRateInHz = 44100;
	private int channel = AudioFormat.CHANNEL_OUT_STEREO;
	private int sampleBit = AudioFormat.ENCODING_PCM_16BIT;
	final int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channel, sampleBit);
	
	private AudioTrack audioTrack = new AudioTrack (AudioManager.STREAM_MUSIC,sampleRateInHz, channel, sampleBit, bufferSize, AudioTrack.MODE_STREAM);
	@SuppressLint("NewApi")
	public WaveOutSquare(double frequency){
		this.frequency = frequency;
		audioTrack.play();		
	}
	public void playWave(){
		enable = true;
		new Thread(new audioTrackThread()).start();
		
	}
	public void stopWave(){
		enable = false;
	}
	
	class audioTrackThread implements Runnable{
		public void run(){
			getData();		
			while(enable){
				audioTrack.play();
				audioTrack.write(data, 0, data.length);
			}
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();	
		}
		private void getData(){
			// Microseconds per sample; about 22.68 at 44100 Hz.
			double instances = 1000000.0/sampleRateInHz;
			// Samples per half period, rounded: at 1000 Hz, 1000000/1000/2/22.68 + 0.5 gives 22.
			int dataLen = (int) (1000000/frequency/2/instances+0.5);
			data = new short[4*dataLen];
			// one full period: the first half of the frames is high, the second half is low
			for(int i = 0, j = 0; j<(dataLen*4); i++){
				
				if((i<dataLen) && (j<(dataLen*2))){
					data[j++] = maxAmp;
					data[j++] = maxAmp;
				}
				else if((i>=dataLen) && (j<(dataLen*4))){
					data[j++] = minAmp;
					data[j++] = minAmp;
				}
				else if(j>=(dataLen*2))
					data[j++] = 0;
			}
		}
	}	
}
