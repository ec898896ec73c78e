/*
 * Builds infrared wave timings for one remote from a map of numbered settings. The constructor
 * parses settings into fields and hands keys 1001–1500 to a native library, which is set up once
 * per remote id through a shared reference count. getWaveCodes first tries ready-made waves,
 * otherwise asks the native encoder for byte frames. It may then run a BeanShell script over each
 * frame, and turns each frame into a timing array by expanding every bit into the zero or one
 * pattern. release must be called once per instance so the native side is freed when the last user
 * of that id goes.
 */
package com.hzy.tvmao.ir.encode;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import bsh.Interpreter;

import com.hzy.tvmao.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeHelper {

	/**
	 * Counts live instances per remote id, so native init runs only for the first and native
	 * release only when the count returns to zero; guarded by synchronizing on itself.
	 */
	private static final SparseIntArray refMap; 
	 
	private int remoteId;
	private int repeatCount = 1;
	private boolean littleEndian = false;
	private boolean addTrailerOne = true;
	private int[] leadCodes, zeroCodes, oneCodes;
	private SparseIntArray byteBitNums;
	private SparseArray<int[]> delayCodes;
	/**
	 * Keys are "functionId&param"; several params listed for one entry share the same wave array.
	 */
	private Map<String, int[]> waveCodeMap = null;		
	private String script = null;
	/**
	 * Stops a second release call on the same instance from decrementing the shared count again.
	 */
	private boolean released = false;
	static {
		System.loadLibrary("code");		
		refMap = new SparseIntArray();
	}
	/**
	 * Settings may arrive in any order; keys without a case and outside 1001–1500 are ignored, and
	 * frequency stays 1 when key 1000 is absent.
	 */
	public CodeHelper(int remoteId, Map<Integer, String> irc) {
		this.remoteId = remoteId;
		int frequency = 1;
		List<String> commands = new ArrayList<String>();

		for (Map.Entry<Integer, String> entry : irc.entrySet()) {
	          Integer key = entry.getKey();
	          String value = entry.getValue();
	          switch(key){
		          case 1000:
						frequency = Integer.parseInt(value.trim());
		                break;
		          case 1508:
					    repeatCount = Integer.parseInt(value.trim());
		                break;	
		          case 1509:
		        	  byteBitNums = new SparseIntArray();
		        	  // Format "index&bits|index&bits", e.g. "3&4|-1&1" sends only 4 bits of byte
		        	  // 3 and 1 bit of the last byte.
		        	  String[] parts = value.trim().split("\\|");
		        	  for (int i = 0; i < parts.length; i++) {
		        		  int[] vals = StringUtil.parseIntArray(parts[i], "&");
		        		  byteBitNums.put(vals[0], vals[1]);
					  }
		        	  break;
		          case 1510:
		        	  waveCodeMap = new HashMap<String, int[]>();
		        	  parts = value.trim().split("\\|");
		        	  for (String part : parts) {
		        		  String line = part.trim();
		        		  int idx = line.indexOf('&');
		        		  String func = line.substring(0, idx).trim();
		        		  int idx1 = idx + 1;
		        		  int idx2 = line.indexOf('&', idx1);
		        		  // An empty params part splits to one empty string, giving key "func&",
		        		  // which getWaveCodes uses as the fallback for that function.
		        		  String params = line.substring(idx1, idx2);
		        		  int[] waves = StringUtil.parseIntArray(line.substring(idx2+1), ",");
		        		  String[] tmpArr = params.split(",");
		        		  for (String p : tmpArr) {
		        			  waveCodeMap.put(func + "&" + p, waves);
				          }
				      }
		        	  break;
		          case 1511:
		        	  script = value.trim();
		        	  break;
		          case 300:
	        		  leadCodes = StringUtil.parseIntArray(value.trim(), ",");
		        	  break;
		          case 301:
	        		  zeroCodes = StringUtil.parseIntArray(value.trim(), ",");
		        	  break;
		          case 302:
	        		  oneCodes = StringUtil.parseIntArray(value.trim(), ",");
		        	  break;
		          case 303:
		        	  delayCodes = new SparseArray<int[]>();
		        	  parts = value.trim().split("\\|");
		        	  for (int i = 0; i < parts.length; i++) {
			        	  // Splitting on both '&' and ',' makes the first number the byte index
			        	  // and the rest the delay timings, e.g. "2&500,600" puts {500,600} after
			        	  // byte 2.
			        	  int[] vals = StringUtil.parseIntArray(parts[i], "[&,]");
			        	  int[] delay = new int[vals.length-1];
			        	  System.arraycopy(vals, 1, delay, 0, delay.length);
			        	  delayCodes.put(vals[0], delay);
		        	  }
		        	  break;
		          case 306:
	        		  littleEndian = Integer.parseInt(value.trim()) == 1;
		        	  break;
		          case 307:
	        		  // A value of 1 turns the closing one-pulse off; any other value keeps it.
	        		  addTrailerOne = Integer.parseInt(value.trim()) != 1;
		        	  break;
		          default:
			          if (key > 1000 && key < 1501){
			        	  commands.add(key + "|" + value.trim());
			          }
			          break;
			       
	          }       		
	    }			
		String[] commandArray = commands.toArray(new String[commands.size()]);
		int refCnt;
		synchronized(refMap) {
			refCnt = refMap.get(remoteId) + 1;
			refMap.put(remoteId, refCnt);
		}
		// Only the first instance for this id sets up the native remote; later ones reuse it.
		if (refCnt == 1){
			initRemote(remoteId, frequency, commandArray);
		}
	}
	
	public int getRemoteId(){
		return remoteId;
	}
	
	public int getRepeatCount(){
		return repeatCount;
	}
	
	private byte[][] enc (int power, int mode, int temperature, 
			int windSpeed, int sweep, int udWindMode, int functionId, byte[] bytes){
		return enc (this.remoteId, power, mode, temperature, windSpeed, sweep, udWindMode, functionId, bytes);
	}

	public int[][] getWaveCodes (int power, int mode, int temperature, 
			int windSpeed, int sweep, int udWindMode, int functionId, byte[] bytes){
		if (waveCodeMap != null && waveCodeMap.size() > 0){
			String key = "";
			// The function id picks which setting completes the key, e.g. function 5 with
			// windSpeed 2 looks up "5&2"; ids without a case use only the fallback key.
			switch (functionId) {
			case 1:
				key = functionId + "&" + power;
				break;
			case 2:
				key = functionId + "&" + mode;
				break;
			case 3:
			case 4:
				key = functionId + "&" + temperature;
				break;
			case 5:
				key = functionId + "&" + windSpeed;
				break;
			case 6:
			case 7:
				key = functionId + "&" + udWindMode;
				break;
			default:
				break;
			}
			int[] t = null;
			if (key.length() > 0){
				t = waveCodeMap.get(key);
			}
			if (t == null){
				t = waveCodeMap.get(functionId + "&");
			}
			if (t != null){
				return new int[][]{t};
			}
		}
		byte[][] irc =  enc (remoteId, power, mode, temperature, windSpeed, sweep, udWindMode, functionId, bytes);
		int[][] results = new int[irc.length][];
		for (int ii = 0; ii < irc.length; ii++) {
			byte[] ircBytes = irc[ii];
			// The script receives the same array object that getWaveCode reads next, so element
			// changes it makes reach the wave; on failure the error is logged and the frame is
			// used as it stands.
			if (script != null && script.length() > 0){
				Interpreter interpreter = new Interpreter();
				try {
					interpreter.set("bytes", ircBytes);
					interpreter.set("power", power);
					interpreter.set("mode", mode);
					interpreter.set("temperature", temperature);
					interpreter.set("windSpeed", windSpeed);
					interpreter.set("udWindMode", udWindMode);
					interpreter.set("functionId", functionId);
					interpreter.eval(script);
				} catch (Exception e) {
					Log.e("CodeHelper", "evaluate script failed for remote " + remoteId, e);
				}
			}
			int[] waveCode = getWaveCode(ircBytes);
			results[ii] = waveCode;
		}
		return results;
	}
		
	public synchronized void release() {
		if (!released){
			int refCnt;
			synchronized(refMap) {
				refCnt = refMap.get(remoteId) - 1;
				if (refCnt > 0) {
					refMap.put(remoteId, refCnt);
				} else {
					refMap.delete(remoteId);
				}
			}
			// The native remote is released only when this was the last instance holding the id.
			if (refCnt == 0){
				release(remoteId);
			}
			released = true;
		}
	}

	// native methods 	
	public static synchronized native boolean init(Context context, String irFolderPath);
	private static synchronized native void release(int remoteId);
	private static synchronized native int initRemote(int remoteId, int frequency, String[] commands);
	private static synchronized native byte[][] enc(int remoteId, int power, int mode, int temperature, 
			int windSpeed, int sweep, int udWindMode, int functionId, byte[] bytes);
    
    // local methods
	private void addArrayToList(int[] elems, List<Integer> list){
		if (elems != null && elems.length > 0){
			for (int i : elems) {
				list.add(i);
			}
		}
	}
	private void addDelayCodes(int index, List<Integer> list){
		if (delayCodes != null){
			int[] delays = delayCodes.get(index);
			if (delays != null){
				addArrayToList(delays, list);
			}
		}
	}
	/**
	 * Lead codes, then bits, then per-byte delays, an optional trailer, the -1 delay, and padding
	 * to an even length. That whole block is then copied repeatCount times.
	 */
	private int[] getWaveCode(byte[] output) {
		List<Integer> rawWaveCodeList = new ArrayList<Integer>();
		addArrayToList(leadCodes, rawWaveCodeList);
		for (int i = 0; i < output.length; i++) {
			byte inByte = output[i];
			// Bits come from the last bitNum characters, which are the byte's low bits even when a
			// negative byte gives a 32-digit string; e.g. 5 with 8 bits is 00000101.
			String tmp = Integer.toBinaryString(inByte);
			tmp = StringUtil.padStart(tmp, 8, '0');	
			int bitNum = 8;
			if (byteBitNums != null){
				bitNum = byteBitNums.get(i, 8);
				// The last byte uses index -1 as its bit count only when it has no entry of its
				// own.
				if (i == output.length - 1 && bitNum == 8){
					bitNum = byteBitNums.get(-1, 8);
				}
			}
			if (littleEndian) {
				int bitStart = tmp.length() - bitNum;
				for (int j = tmp.length() - 1; j >= bitStart; j--) {
					char c = tmp.charAt(j);
					addArrayToList(c == '0' ? zeroCodes : oneCodes, rawWaveCodeList);
				}
			} else {
				int bitStart = tmp.length() - bitNum;
				for (int j = bitStart; j < tmp.length(); j++) {
					char c = tmp.charAt(j);
					addArrayToList(c == '0' ? zeroCodes : oneCodes, rawWaveCodeList);
				}
			}
			addDelayCodes(i, rawWaveCodeList);
		}	
		if (addTrailerOne){
			rawWaveCodeList.add(oneCodes[0]);
		}
		addDelayCodes(-1, rawWaveCodeList);
		// An odd count gets a 1000 appended, e.g. 67 entries become 68, and with repeatCount 2 the
		// result holds 136.
		if (rawWaveCodeList.size() % 2 == 1){
			rawWaveCodeList.add(1000);
		}
		int[] waveCode = new int[rawWaveCodeList.size() * repeatCount];
		for (int i = 0; i < rawWaveCodeList.size(); i++) {
			waveCode[i] = rawWaveCodeList.get(i);
		}
		for (int i = 1; i < repeatCount; i++) {
			System.arraycopy(waveCode, 0, waveCode, i * rawWaveCodeList.size(), rawWaveCodeList.size());
		}

		return waveCode;
	}
}
