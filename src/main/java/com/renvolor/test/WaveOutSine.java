/*
 * Generates a stereo sine tone and streams it to a music-stream AudioTrack from a background
 * thread. The track is created with the object and started by palyWave. The writer thread loops
 * until stopWave clears the shared enable flag, then flushes, stops and releases the track.
 */
package com.renvolor.test;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class WaveOutSine {
	private double frequency = 0.0;
	private int sampleRateInHz = 44100;
	private int channel = AudioFormat.CHANNEL_OUT_STEREO;
	private int sampleBit = AudioFormat.ENCODING_PCM_16BIT;
	private int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channel, sampleBit);
	private AudioTrack audioTrack = new AudioTrack (AudioManager.STREAM_MUSIC,sampleRateInHz, channel, sampleBit, bufferSize, AudioTrack.MODE_STREAM);
	private int power;
	short[] data;
		
	@SuppressLint("NewApi")
	public WaveOutSine(double frequency, int power){
		this.frequency = frequency;
		this.power = power;

	}
	private boolean enable;
	private AudioTrackThread audioTrackThread; 
	
	public void palyWave(){
		audioTrack.play();
		enable = true;
		audioTrackThread = new AudioTrackThread();
		audioTrackThread.start();	
	}
	public void stopWave(){
		this.enable = false;
	}
	
	class AudioTrackThread extends Thread{
		public void run(){
			getSineData();
			while(enable){
				audioTrack.play();
				audioTrack.write(data, 0, data.length);
			}
			audioTrack.flush();
			audioTrack.stop();
			audioTrack.release();
		}
		private void getSineData(){
			data = new short[10*2*bufferSize];
			for(int i = 0; i < (data.length)/2;i++){
				
				// Sample i is taken at the middle of its frame, at phase (2i+1)·π·f/rate; at 1000
				// Hz and 44100 Hz, i = 0 gives about 0.0712 rad.
				double omega = 2*i+1;
				double freqDegree = omega*Math.PI * frequency/sampleRateInHz;
				
				// left and right channels are in opposite phase
				data[2*i] = getSineWave(freqDegree);
				data[2*i+1] = getSineWave(freqDegree+Math.PI);
				
			}
		}
		private short getSineWave(double x){
			 // power is a percentage of full scale: 50 gives peaks near 16383.
			 return (short)(Short.MAX_VALUE*Math.sin(x)*power/100);
		}
	}
}
