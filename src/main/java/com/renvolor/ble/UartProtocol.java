/*
 * Builds outgoing commands for the case as hex strings and turns incoming byte arrays into
 * PiCaseResponse values, using only static methods. request() picks a command byte and payload for
 * each request, reading light, alert time and CheckState settings from the application's shared
 * preferences, then writes every value as lowercase hex. response() passes short packets and
 * packets starting with 0x55 to unformatResponse(). Otherwise it strips the header, checks the
 * length byte and an 8-bit sum, and dispatches on the first payload byte. The two sides share the
 * stored CheckState integer: request(checkState) sends its bytes, and a 0x5B response compares the
 * echoed bytes with it and stores a fresh value when they differ.
 */
package com.renvolor.ble;

import android.util.Log;

import com.renvolor.MainApplication;
import com.renvolor.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Data protocol implementation of UART.
 */
public class UartProtocol {

	/**
	 * Message header of the uart data protocol sent from mobile to pi case.
	 */
	public static int[] UartHeader = {0x02, 0x00, 0xA5, 0xFF, 0x5A};

	/**
	 * The requests type that can be made.
	 * Basically, each <code>PiCaseRequest</code> has a response.
	 */
	public enum PiCaseRequest {
		enquireBattery,
		turnOnLight,
		reverseCharge,
		isCharging,
		version,
		macAddress,
		repeatIR,
		notifyInterval,
		changeLight,
		changeLocalTime,
		changeAlertTime,
		closeAlertTime,
		airPadProMode0,
		airPadProMode1,
		airPadProMode2,
		airPadProMode3,
		airPadProMode4,
		airPadProMode5,
		airPadProMode6,
		airPadProMode7,
		airPadProMode8,
		requestState,
		checkState,
		synState
	}

	/**
	 * The response type that can be received.
	 * Basically, each <code>PiCaseResponse</code> is responded by a request.
	 */
	public enum PiCaseResponse {
		battery,
		click,
		batteryCharging,
		mcuCharging,
		version,
		macAddress,
		usbConnect,
		batteryLog,
		error,
		changeLocalTime,
		checkState
	}

	/**
	 * Returns the command as a string of two-digit hex pairs, one command byte followed by any
	 * payload bytes. For example, version gives "04" and airPadProMode1 gives "07010300005a19",
	 * where 0x19 is the brightness 25.
	 */
	public static String request(PiCaseRequest request) {

		List<Integer> header = new LinkedList<>();
		List<Integer> data = new LinkedList<>();
        // Fetched once, because the light, alert time and checkState cases all read their settings
        // from it.
        SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();

		switch (request) {
            case version:
                Log.d("AirPadProVersion", "" + request);
                header.add(0x04);
                break;
			case macAddress:
                header.add(0x05);
				break;
			case repeatIR:
                header.add(0x06);
				break;
            case changeLight:
                int lightModeSelection = sharedPreferencesUtil.getInt("AirPadProLightMode", 0);
            	int brightness = sharedPreferencesUtil.getInt("AirPadProLightBrightness", 25);
            	header.add(0x07);
            	// Mode 0 sends a fixed six-byte payload ending in the brightness and breaks out of
            	// the outer switch here, so no colour bytes follow. Modes 1 and 2 add two bytes
            	// and then continue to the colour bytes. Any other stored mode sends only the
            	// colour bytes.
            	if (lightModeSelection == 0) {
					List<Integer> tmp = Arrays.asList(0x01, 0x03, 0x00, 0x00, 0x5A, brightness);
					data.addAll(new LinkedList<>(tmp));
					break;
				} else if (lightModeSelection == 1) {
					List<Integer> tmp = Arrays.asList(0x01, 0x00);
					data.addAll(new LinkedList<>(tmp));
				} else if (lightModeSelection == 2) {
					List<Integer> tmp = Arrays.asList(0x01, 0x02);
					data.addAll(new LinkedList<>(tmp));
				}
				int colorSelection = sharedPreferencesUtil.getInt("AirPadProColorSelection", 0);
				// Each colour adds four bytes ending in the brightness, and a selection outside 0
				// to 4 adds none. For example, mode 1 with selection 1 and brightness 25 gives the
				// payload 01 00 00 c8 63 19.
				switch (colorSelection) {
					case 0 : {
						List<Integer> tmp = Arrays.asList(0x00, 0x00, 0x00, brightness);
						data.addAll(new LinkedList<>(tmp));
						break;
					} case 1 : {
						List<Integer> tmp = Arrays.asList(0x00, 200, 99, brightness);
						data.addAll(new LinkedList<>(tmp));
						break;
					} case 2 : {
						List<Integer> tmp = Arrays.asList(0x00, 46, 99, brightness);
						data.addAll(new LinkedList<>(tmp));
						break;
					} case 3 : {
						List<Integer> tmp = Arrays.asList(0x00, 7, 99, brightness);
						data.addAll(new LinkedList<>(tmp));
						break;
					} case 4 : {
						List<Integer> tmp = Arrays.asList(0x00, 28, 85, brightness);
						data.addAll(new LinkedList<>(tmp));
						break;
					}
				}
            	break;
            case changeLocalTime:
                header.add(0x08);
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Sends the phone's current local hour and minute, so 09:05 becomes "080905". tmp
                // is declared here and reused by the later cases, since the whole switch body is
                // one scope; each later case assigns it before use.
                List<Integer> tmp = Arrays.asList(hour & 0xFF, minute & 0xFF);
				data.addAll(new LinkedList<>(tmp));
                break;
            case changeAlertTime:
                header.add(0x09);
                // The defaults, 14 h and 23 h, are the times the setting screens show.
                long startTime = sharedPreferencesUtil.getLong("START_TIME", 50400000L);
                long stopTime = sharedPreferencesUtil.getLong("STOP_TIME", 82800000L);
                String start = SharedPreferencesUtil.ms2Date(startTime);
                String stop = SharedPreferencesUtil.ms2Date(stopTime);
				// Each formatted time is split on colons into hour and minute. The order sent is
				// start hour, start minute, stop hour, stop minute. A string without a colon makes
				// the [1] index throw, and a non-numeric field makes parseInt throw
				// NumberFormatException.
				tmp = Arrays.asList(Integer.parseInt(start.split(":")[0]) & 0xFF,
				Integer.parseInt(start.split(":")[1]) & 0xFF,
				Integer.parseInt(stop.split(":")[0]) & 0xFF,
				Integer.parseInt(stop.split(":")[1]) & 0xFF);
				data.addAll(new LinkedList<>(tmp));
                break;
			case closeAlertTime:
				header.add(0x09);
				// Uses the same command byte as changeAlertTime but sends four zero bytes, giving
				// "0900000000".
				tmp = Arrays.asList(0x00, 0x00, 0x00, 0x00);
				data.addAll(new LinkedList<>(tmp));
				break;
            // Each preset mode sends command 0x07 with the mode number as the first payload byte.
            // The last byte is a fixed brightness of 25, not the stored brightness.
            case airPadProMode0:
            	header.add(0x07);
            	tmp = Arrays.asList(0x00, 0x03, 0x00, 0x00, 0x5A, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
            case airPadProMode1:
            	header.add(0x07);
            	tmp = Arrays.asList(0x01, 0x03, 0x00, 0x00, 0x5A, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
            case airPadProMode2:
            	header.add(0x07);
            	tmp = Arrays.asList(0x02, 0x02, 0x00, 120, 100, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
            case airPadProMode3:
            	header.add(0x07);
            	tmp = Arrays.asList(0x03, 0x02, 0x00, 120, 100, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
            case airPadProMode4:
            	header.add(0x07);
            	tmp = Arrays.asList(0x04, 0x02, 0x00, 120, 100, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
            case airPadProMode5:
            	header.add(0x07);
            	tmp = Arrays.asList(0x05, 0x01, 0x00, 0x00, 100, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
            case airPadProMode6:
            	header.add(0x07);
            	tmp = Arrays.asList(0x06, 0x01, 0x00, 0x00, 100, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
            case airPadProMode7:
            	header.add(0x07);
            	tmp = Arrays.asList(0x07, 0x01, 0x00, 0x00, 100, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
            case airPadProMode8:
            	header.add(0x07);
            	tmp = Arrays.asList(0x08, 0x00, 0x00, 0x00, 100, 25);
				data.addAll(new LinkedList<>(tmp));
            	break;
			case requestState:
				header.add(0x0B);
				// Encodes as "0b00".
				data.add(0x00);
				break;
			case checkState:
				int value = sharedPreferencesUtil.getInt("CheckState", 0);
				header.add(0x0C);
				// Sends a zero byte and then the stored CheckState integer, low byte first. For
				// example, 0x01020304 gives "0c0004030201".
				tmp = Arrays.asList(0x00, value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF, (value >> 24) & 0xFF);
				data.addAll(new LinkedList<>(tmp));
				break;
			case synState:
				Log.d("synState", "synState");
				// Sends the command byte alone with no payload, encoded as "0a".
				header.add(0x0A);
				break;
		}

		if (header.get(0) == 0x02) {
			// add data length (lengtheof(data))
			data.add(0, data.size());

			// add checksum (sumof(data))
			int checksum = 0;
			for (int value : data) {
				checksum += value;
			}
			data.add(checksum & 0xFF);
		}
		// The payload is appended after the command byte in the same list, so the loop below
		// encodes both in order.
		header.addAll(data);

		String msg = "";
		for(int value : header) {
			// Single-digit hex is padded with a leading zero, so a value such as 7 becomes "07"
			// rather than "7".
			msg += (Integer.toHexString(value).length() == 1) ? "0" + Integer.toHexString(value) : Integer.toHexString(value);
		}
		return msg;
	}

	/**
	 * Example: 54 00 a5 ff 5a 03 54 01 02 5a has a five-byte header, length 3, payload 54 01 02
	 * and checksum 0x5a, which equals 03+54+01+02. The method therefore saves the version "1.02"
	 * and returns version.
	 */
	public static PiCaseResponse response(byte[] bytes) {
		// Arrays shorter than five bytes never reach the header and length checks below.
		if (bytes.length < 5 || bytes[0] == 0x55) {
            return unformatResponse(bytes);
        }
		// handles `formatted` response
        else {
            List<Byte> header = new LinkedList<>();
            header.add(bytes[0]);

            // Any other first byte counts as a one-byte header, so the length byte is then
            // bytes[1].
            if (header.get(0) == 0x51 || header.get(0) == 0x54 || header.get(0) == 0x52 || header.get(0) == 0x5B) {
                // these leading bytes are followed by the rest of the five byte header
                header.addAll(new LinkedList<>(Arrays.asList((byte) 0x00, (byte) 0xA5, (byte) 0xFF, (byte) 0x5A)));
            }

            // error if there is no room for the data length byte
            if (bytes.length < header.size() + 2) {
                return PiCaseResponse.error;
            }

            // strip the header and the trailing checksum
            List<Byte> receivedData = saveBytesArraytoBytesArrayList(bytes);

            // After removing the header and the last byte, index 0 is the length byte and the
            // payload follows it.
            receivedData = receivedData.subList(header.size(), receivedData.size() - 1);

            // error if data length doesn't match
            int dataLength = receivedData.get(0);
            // The length must be at least 1 and must keep the payload inside the stripped list.
            // The byte is read signed, so a length byte of 0x80 or above is negative and rejected.
            if (dataLength < 1 || dataLength >= receivedData.size()) {
                return PiCaseResponse.error;
            }

            // take only the payload part from the response
            List<Byte> payloadData = receivedData.subList(1, dataLength + 1);

			// recalculate the checksum to verify integrity
            int checksum = 0;
            // The sum covers the length byte and every byte up to the checksum, including any
            // bytes after the payload. Bytes are added signed, but comparing only the low eight
            // bits gives the same result as an unsigned sum modulo 256.
            for (Byte value : receivedData) {
                checksum += value;
            }

            // error if checksum invalid
            if ((saveBytesArraytoBytesArrayList(bytes).get(saveBytesArraytoBytesArrayList(bytes).size() - 1) & 0xFF) != (checksum & 0xFF)) {
                return PiCaseResponse.error;
            }
			// handle each response
            switch (payloadData.get(0)) {
				// code=0x01: device time, resync if it is more than five minutes off
                case 0x01:
					// Payload bytes 1 and 2 are the case's hour and minute. The gap to the phone's
					// time is measured around the 24-hour clock by adding 24 hours to whichever
					// side has the smaller or equal hour and keeping the smaller absolute
					// difference. For example, phone 23:58 and case 00:01 give diff1 = 1441 - 1438
					// = 3 and diff2 = -1437, so minutes is 3.
					if (payloadData.size() == 3) {
						int alertHour = payloadData.get(1);
						int alertMin = payloadData.get(2);
						Calendar calendar = Calendar.getInstance();
						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						int min = calendar.get(Calendar.MINUTE);
						int alertMinutes = (hour * 60) + min;
                        int mcuAlertMinutes = (alertHour * 60) + alertMin;
						int minutes;
						if (hour < alertHour) {
                            hour += 24;
                            int diff1 = ((hour * 60) + min) - mcuAlertMinutes;
                            int diff2 = alertMinutes - mcuAlertMinutes;
                            minutes = Math.abs(diff1) < Math.abs(diff2) ? Math.abs(diff1) : Math.abs(diff2);
						} else {
                            alertHour += 24;
                            int diff1 = ((alertHour * 60) + alertMin) - alertMinutes;
                            int diff2 = mcuAlertMinutes - alertMinutes;
                            minutes = Math.abs(diff1) < Math.abs(diff2) ? Math.abs(diff1) : Math.abs(diff2);
						}
						// Only a gap above five minutes returns changeLocalTime; a gap of five
						// minutes or less returns error, as does a payload that is not three bytes
						// long.
						if (minutes > 5) {
							return PiCaseResponse.changeLocalTime;
						}
						return PiCaseResponse.error;
					}
					return PiCaseResponse.error;

                // code=0x54: version
                case 0x54:
					Log.d("AirPadProVersion", "" + payloadData.get(0));
					// Formats the version as major.minor with the minor part padded to two digits,
					// so 1 and 2 become "1.02". The bytes are signed, so a value above 127 prints
					// as negative.
					if (payloadData.size() == 3) {
						Log.d("AirPadProVersion", "" + payloadData.get(1));
						Log.d("AirPadProVersion", "" + payloadData.get(2));
						String version = "";
						version += payloadData.get(1) + ".";
						version += (payloadData.get(2).toString().length() < 2) ? ("0" + payloadData.get(2)) : payloadData.get(2);
						MainApplication.getSharedPreferencesUtil().saveString("AirPadProVersion", version);
						return PiCaseResponse.version;
					}
					return PiCaseResponse.error;

				// code=0x5B: checking whether same data received
				case 0x5B:
					Log.d("val0", "" + 0x5B);
					// Payload bytes 1 to 4 are compared with the stored CheckState low byte first,
					// the same order request(checkState) sends them.
					if (payloadData.size() == 5) {
						SharedPreferencesUtil sharedPreferencesUtil = MainApplication.getSharedPreferencesUtil();
                        int value = sharedPreferencesUtil.getInt("CheckState", 0);
                        int val1 = value & 0xFF;
                        int val2 = (value >> 8) & 0xFF;
                        int val3 = (value >> 16) & 0xFF;
                        int val4 = (value >> 24) & 0xFF;
						Log.d("val1", "" + val1);
						Log.d("dataValue1", "" + payloadData.get(1));
						Log.d("val2", "" + val2);
						Log.d("dataValue2", "" + payloadData.get(2));
						Log.d("val3", "" + val3);
						Log.d("dataValue3", "" + payloadData.get(3));
						Log.d("val4", "" + val4);
						Log.d("dataValue4", "" + payloadData.get(4));
						// If any byte differs, or the stored value is 0, a new value is built
						// whose decimal digits are HHMMSS followed by a random 0 to 99. For
						// example, 13:45:30 with random 7 gives 13453007, and the largest possible
						// value, 23595999, fits in an int. A full match returns error.
						if (val1 != (payloadData.get(1) & 0xFF) || val2 != (payloadData.get(2) & 0xFF) || val3 != (payloadData.get(3) & 0xFF) || val4 != (payloadData.get(4) & 0xFF) || value == 0) {
                            Random random = new Random();
                            value = random.nextInt(100);
                            Calendar calendar = Calendar.getInstance();
                            int sec = calendar.get(Calendar.SECOND);
                            int h = calendar.get(Calendar.HOUR_OF_DAY);
                            int m = calendar.get(Calendar.MINUTE);
                            value += (sec + ((h * 100) + m) * 100) * 100;
                            sharedPreferencesUtil.saveInt("CheckState", value);
							return PiCaseResponse.checkState;
						}
					}
					return PiCaseResponse.error;

				default:
					return PiCaseResponse.error;
            }
        }
	}

	// copies the bytes into a list
	private static LinkedList<Byte> saveBytesArraytoBytesArrayList(byte[] bytes) {
		LinkedList<Byte> bytesArrayList = new LinkedList<>();
		for (int i = 0; i < bytes.length; i++) {
			bytesArrayList.add(bytes[i]);
		}
		return bytesArrayList;
	}

	/**
	 * Classifies a packet by its first byte alone. 0xC9 to 0xCB and 0x65 are clicks, 0x55 maps to
	 * macAddress, and an empty array or any other first byte gives error.
	 */
	private static PiCaseResponse unformatResponse(byte[] bytes) {

		if (bytes.length == 0) {
			return PiCaseResponse.error;
		}

        // click for PiCase header 0xC9 ~ 0xCB
        if ((bytes[0] & 0xFF) >= 0xC9 && (bytes[0] & 0xFF) <= 0xCB) {
            return PiCaseResponse.click;
        }

		// click for ECO 0x65
		if (bytes[0] == (byte) 0x65) {
		    return PiCaseResponse.click;
        }

        if (bytes[0] == (byte) 0x55) {
            List<Byte> bleResponse = saveBytesArraytoBytesArrayList(bytes);
            String mac = "";
            int i = 1;
            while (i < bytes.length - 2) {
                mac += Integer.toHexString(bleResponse.get(i));
                mac += Integer.toHexString(bleResponse.get(i + 1));
                i += 2;
                if (i < (bytes.length)) {
                    mac += ":";
                }
            }
            return PiCaseResponse.macAddress;
        }
		return PiCaseResponse.error;
	}

	/**
	 * Keeps only the low eight bits, so -1 becomes 255 and 0x1FF becomes 0xFF.
	 */
	public static int getUint8(int i) {
		return i & 0xFF;
	}

}
