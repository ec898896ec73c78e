/*
 * Turns a named remote-control command into a fixed binary packet and sends it over TCP to a host
 * given at construction. sendWifiSignal picks a built-in hex payload for a recognized command
 * name, or keeps the caller's hex data for any other name. It converts that hex with
 * hexStringToByte and writes the bytes from a new background thread, so the call returns before
 * the network work finishes. The host string and port 6091 are the only state, and the caller and
 * that thread share them.
 */
package com.renvolor.hardware;

import com.renvolor.Globals;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class WifiDataGen implements Serializable {
	private static final long serialVersionUID = 8764250239949342320L;
	private String mHost = null;
	/**
	 * Target TCP port for every packet; nothing in this class changes it after construction.
	 */
	private int mPort = 6091;

	public WifiDataGen(String mIpAddressStr) {
		mHost = mIpAddressStr;
	}

	/**
	 * Recognized names are matched exactly and case-sensitively, and for them the data argument is
	 * replaced; for any other name, data must already be an even-length hex string. The value
	 * returned is false in every case, because the send happens later on the worker thread.
	 */
	public boolean sendWifiSignal(String command, String data) {
		if (command.equals("HOME")) {
			data = "04004101000000c7003a0100000000020000000003000000030400"
					+ "00006605000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("RETURN")) {
			data = "04004101000000d3003a0100000000020000000003000000040400"
					+ "00009e05000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("OK")) {
			data = "04004101000000f5003a0100000000020000000003000000420400"
					+ "00001c05000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("UP")) {
			data = "04004101000000dd003a0100000000020000000003000000130400"
					+ "00006705000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("DOWN")) {
			data = "04004101000000df003a0100000000020000000003000000140400"
					+ "00006c05000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("LEFT")) {
			data = "04004101000000e1003a0100000000020000000003000000150400"
					+ "00006905000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("RIGHT")) {
			data = "04004101000000e3003a0100000000020000000003000000160400"
					+ "00006a05000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("VOL+")) {
			data = "040041010000010b003a0100000000020000000003000000180400"
					+ "00007305000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("VOL-")) {
			data = "0400410100000111003a0100000000020000000003000000190400"
					+ "00007205000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		} else if (command.equals("POWER")) {
			data = "0400410100000113003a01000000000200000000030000001a0400"
					+ "00007405000000000600000008070000000000000000"
					+ "0800000000000000000a000000020b00000301";
		}
		final byte[] bytes = hexStringToByte(data);
		// Each call opens its own connection, writes the whole packet, shuts down output and
		// closes; failures are only printed and never reach the caller.
		new Thread(new Runnable() {
			public void run() {
				try {
					Socket socket = new Socket(InetAddress.getByName(mHost),
							mPort);
					if (socket.isConnected()) {
						OutputStream stream = socket.getOutputStream();
						stream.write(bytes);
						stream.flush();
						socket.shutdownOutput();
						socket.close();
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return false;
	}

	private static byte toByte(char c) {
		byte b = (byte) "0123456789ABCDEF".indexOf(c);
		return b;
	}

	/**
	 * Converts a hexadecimal string to a byte array.
	 * 
	 * @param hexString hexadecimal digits, two per byte
	 * @return byte[]
	 */
	public static byte[] hexStringToByte(String hexString) {
		// Upper-casing lets lowercase hex digits match the upper-case table in toByte.
		hexString = hexString.toUpperCase(Globals.myLocale);
		// Two characters make one byte, so a trailing odd character is dropped; for example "3a"
		// becomes "3A", giving (3 << 4) | 10 = 0x3A.
		int len = (hexString.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hexString.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}
}
