/*
 * Test screen that plays a square or sine tone at a typed frequency, with a seek bar setting the
 * power passed to the sine generator. Each play button stops its previous generator before
 * creating and starting a new one. Only the latest of each kind stays referenced, and that is what
 * Stop halts.
 */
package com.renvolor.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolor.R;

public class AudioTestActivity extends Activity {

	private SeekBar mSeekBar;
	private WaveOutSquare mWaveOutSquare;
	private WaveOutSine mWaveOutSine;
	private Button buttonPlaySquare;
	private Button buttonPlaySine;
	private EditText editTextSine;
	private EditText editTextSquare;
	private Button buttonStop;
	private TextView mTextView;
	/**
	 * Seek bar value from 0 to 100, starting at 90; it is read when a sine tone is created.
	 */
	private int power = 90;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_test);
		init();
	}
	
	public void init(){
		
		buttonPlaySine = (Button) findViewById(R.id.button_audioTest_playSine);
		buttonPlaySquare = (Button) findViewById(R.id.button_audioTest_playSquare);
		editTextSine = (EditText) findViewById(R.id.editTextSine);
		editTextSquare = (EditText) findViewById(R.id.editTextSquare);
		buttonStop = (Button) findViewById(R.id.button_audioTest_stop);
		
		buttonPlaySquare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(mWaveOutSquare != null){
					mWaveOutSquare.stopWave();
				}
				
				// The != test compares references, so an empty field still reaches parseDouble.
				// Its NumberFormatException lands in the catch and shows the toast.
				if(editTextSquare.getText() != null && editTextSquare.getText().toString() != ""){
					try{
						double freqOfTone = Double.parseDouble(editTextSquare.getText().toString());
						mWaveOutSquare = new WaveOutSquare(freqOfTone);
						mWaveOutSquare.playWave();
					}catch(Exception e){
						Toast.makeText(AudioTestActivity.this, "请输入数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		buttonPlaySine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(mWaveOutSine != null){
					mWaveOutSine.stopWave();
				}	
				
				if(editTextSine.getText() != null && editTextSine.getText().toString() != ""){
					
					try{
						double freqOfTone = Double.parseDouble(editTextSine.getText().toString());
						// Power is taken at press time, so moving the seek bar afterwards only
						// affects the next sine tone started.
						mWaveOutSine = new WaveOutSine(freqOfTone, power);
						mWaveOutSine.palyWave();
					}catch(Exception e){
						Toast.makeText(AudioTestActivity.this, "请输入数据", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		buttonStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both generators are stopped independently; a null one was never started.
				if(mWaveOutSine != null){
					mWaveOutSine.stopWave();
				}
				
				if(mWaveOutSquare != null){
					mWaveOutSquare.stopWave();
				}
				
			}
		});
		
		mTextView = (TextView)findViewById(R.id.audiotest_current_volume);
		mTextView.setText("Power:"+power);		
		mSeekBar = (SeekBar)findViewById(R.id.audiotest_seekBar_volume_change);
		mSeekBar.setMax(100);
		mSeekBar.setProgress(power);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The label refreshes only when dragging ends, while power itself follows every
				// progress change.
				mTextView.setText("Power:"+power);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Reads the bar rather than the progress argument; both give the same value here.
				power = seekBar.getProgress();
			}
		});
	}
}
