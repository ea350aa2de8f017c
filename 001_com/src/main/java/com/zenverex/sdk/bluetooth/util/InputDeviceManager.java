/*
 * Builds a snapshot of the kernel's input devices by running cat on /proc/bus/input/devices once,
 * in the constructor, and parsing each blank-line-separated block into a DeviceInfo keyed by its
 * input number plus one. The same pass keeps the raw text for getDeviceListText. Lookups by id,
 * name and type read only that stored map, so devices plugged in later are not seen without a new
 * instance. The list, count, USB and Bluetooth queries all filter through getConnectedDevices.
 */
package com.zenverex.sdk.bluetooth.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.InputDevice;

import com.zenverex.sdk.bluetooth.model.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InputDeviceManager {
	public static final String TYPE_USB = "USB";
	public static final String TYPE_BLUETOOTH = "BlueTooth";

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String defaultSerial = "204046330839890";
	public static String defaultCode = "0";

	public static String labelUnicode = "电话";
	public static String labelUrlEncoded = "%E7%94%B5%E8%AF%9D";

	private String deviceListText = "";
	/**
	 * Keyed by the id set from the Sysfs line; a later block with the same id replaces the earlier
	 * entry.
	 */
	private HashMap<Integer, DeviceInfo> devices = new HashMap<Integer, DeviceInfo>();
	
	public InputDeviceManager() {
		this.devices = new HashMap<Integer, DeviceInfo>();
		this.deviceListText = readInputDevices();
	}
	
	/**
	 * Parses line by line into one working DeviceInfo, and a line shorter than two characters
	 * closes the block; a final block with no such line after it is never stored.
	 */
	private String readInputDevices() {
		Process process;

		InputStreamReader resultReader = null;
		try {
			process = Runtime.getRuntime().exec(
					"cat /proc/bus/input/devices");
			resultReader = new InputStreamReader(
					process.getInputStream(), "utf8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 用一个BufferedReader读取
		BufferedReader result = new BufferedReader(resultReader);
		StringBuffer info = new StringBuffer("");
		String line;
		String rawLine;

		DeviceInfo device = new DeviceInfo();

		try {
			while ((rawLine = result.readLine()) != null) {
				info.append(rawLine);
				info.append("\n");

				line = rawLine;
				if (line.length() < 2) {

					// 0xffffffff is -1 as an int, so any block with this exact name whose LED
					// value is not -1 is dropped before it is numbered or stored.
					if ( device.getName().equals("Usb Joystick Usb Joystick")) {
						//每遇一个空行就判断一下是什么设备
						if ( device.getLED() != 0xffffffff  )
						{
							//Led有值时跳过该设备
							device = new DeviceInfo();
							continue;
						}
					}

					// num counts stored devices that share this name, plus one; with two such
					// devices already stored, this one gets 3.
					int num = 1;
					
					for(Integer key : devices.keySet()) {
						if (devices.get(key).getName().equals(device.getName())) {
							num++;
						}
					}
					
					device.setNum(num);
					
					if (device.getDeviceId() != -1) {
						//只有 deviceId 是有值的info，才加入到 列表里
						this.devices.put(device.getDeviceId(), device);
						
					}

					// rebuild device
					device = new DeviceInfo();

					continue;
				} else {
					// parsable device info.
					if (line.indexOf("Bus=") != -1) {
						// For a line like "I: Bus=0003 Vendor=045e Product=028e", the text after
						// ": " is split on spaces, and each value after '=' is read as hex, so
						// Vendor=045e gives 1118.
						String[] b = line.split(": ")[1].split(" ");
						if (b.length > 0) {
							device.setBus(Integer.valueOf(b[0].split("=")[1], 16));
						}
						if (b.length > 1) {
							device.setVendor(Integer.valueOf(b[1].split("=")[1], 16));
						}
						if (b.length > 2) {
							device.setProduct(Integer.valueOf(b[2].split("=")[1], 16));
						}
						if (b.length > 3) {
							device.setVersion(Integer.valueOf(b[3].split("=")[1], 16));
						}
					} else if (line.indexOf("Name=") != -1) {
						try {
							// Takes the text between the first pair of double quotes.
							device.setName(line.split("\"")[1]);
						} catch (Exception e) {
						}
					} else if (line.indexOf("Phys=") != -1) {
						try {
							// Keeps only the text between the first and second '='; an empty value
							// leaves a one-element array, and the exception that follows is
							// swallowed.
							device.setPhys(line.split("=")[1]);
						} catch (Exception e) {
						}
					} else if (line.indexOf("Sysfs=") != -1) {
						try {
							// For "Sysfs=/devices/.../input/input5" the text after the last
							// "/input" is "5", so the id becomes 6. The "usb" check runs first, so
							// a path with both words is typed USB.
							device.setDeviceId(Integer.valueOf(line.substring(line.lastIndexOf("/input") + 6)) + 1);
							if (line.indexOf("usb") != -1) {
								device.setDeviceType(TYPE_USB);
							} else if (line.indexOf("bluetooth") != -1) {
								device.setDeviceType(TYPE_BLUETOOTH);
							}
							if(line.toLowerCase().indexOf("hci") != -1) {
								device.setishcidev(true);				
							}

						} catch (Exception e) {
						}
					} else if (line.indexOf("Uniq=") != -1) {
						try {
							device.setUniq(line.split("=")[1]);
						} catch (Exception e) {
						}
					} else if (line.indexOf("Handlers=") != -1) {
						try {
							device.setHandlers(line.split("=")[1].split(" "));
						} catch (Exception e) {
						}
					} else if (line.indexOf("PROP=") != -1) {
						try {
							// PROP, REL and MSC are read as decimal, so a value with hex letters
							// throws and the field keeps its earlier value.
							device.setPROP(Integer.valueOf(line.split("=")[1]));
						} catch (Exception e) {
						}
					} else if (line.indexOf("EV=") != -1) {
						try {
							device.setEV(line.split("=")[1]);
						} catch (Exception e) {
						}
					} else if (line.indexOf("KEY=") != -1) {
						try {
							device.setKEY(line.split("=")[1].split(" "));
						} catch (Exception e) {
						}
					} else if (line.indexOf("REL=") != -1) {
						try {
							device.setREL(Integer.valueOf(line.split("=")[1]));
						} catch (Exception e) {
						}
					} else if (line.indexOf("ABS=") != -1) {
						try {
							device.setABS(line.split("=")[1].split(" "));
						} catch (Exception e) {
						}
					} else if (line.indexOf("MSC=") != -1) {
						try {
							device.setMSC(Integer.valueOf(line.split("=")[1]));
						} catch (Exception e) {
						}
					} else if (line.indexOf("LED=") != -1) {
						try {
							// LED is read as hex, unlike the decimal fields above.
							device.setLED(Integer.valueOf(line.split("=")[1], 16));
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return info.toString();
	}
	
	@SuppressLint("NewApi")
	public DeviceInfo getDeviceInfo(int deviceId) {
		DeviceInfo info = null;

		// getProductId and getVendorId need API 19, hence the NewApi suppression; on those
		// versions the match is by vendor and product, not by id. It returns the first match in
		// HashMap order, so devices that share both values cannot be told apart.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// InputDevice.getDevice returns null for an unknown id, so nothing can match then.
			InputDevice inputDevice = InputDevice.getDevice(deviceId);
			if (inputDevice == null) {
				return null;
			}
			int pID = inputDevice.getProductId();
			int vID = inputDevice.getVendorId();
			for(Integer key : devices.keySet()) {
				if(pID == devices.get(key).getProduct() && vID ==devices.get(key).getVendor()){
					return devices.get(key);
				}
			}
		}else {
			// Below API 19 the id must equal the Sysfs input number plus one.
			if (devices.containsKey(deviceId)) {
				info = devices.get(deviceId);
			}
		}
		return info;
	}
	public String getDeviceName(int deviceId) {
		// Returned when the id is not in the snapshot.
		String name = "unKnown";
		
		if (devices.containsKey(deviceId)) {
			name = devices.get(deviceId).getName();
		}
		
		return name;
	}
	
	public boolean isUnknownDevice(int deviceId) {
		boolean unkown = false;
		
		if (!devices.containsKey(deviceId)) {
			unkown = true;
		}
		
		return unkown;
	}
	
	public List<DeviceInfo> getConnectedDevices() {
		Iterator<Integer> DeviceIterator=devices.keySet().iterator();
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		
		
		while (DeviceIterator.hasNext()) {
			Object o=DeviceIterator.next();
			// A device is kept only if ABS was parsed and either MSC was set to something other
			// than -1 or its Sysfs path contained "hci".
			if (devices.get(o).getMSC() != -1 && devices.get(o).getABS() != null) {
				list.add(devices.get(o));
				continue;
			}
			
//			通过hci区分手柄设备
			if (devices.get(o).getishcidev() && devices.get(o).getABS() != null) {
				list.add(devices.get(o));
				continue;
			}
	
		}
		
		return list;
	}
	
	/**
	 * Each count call rebuilds the filtered list from the stored map.
	 */
	public int getUsbDeviceCount() {
		return getUsbDevices().size();
	}
	
	public List<DeviceInfo> getUsbDevices() {
		List<DeviceInfo> allDevices = getConnectedDevices();
		List<DeviceInfo> usbDevices = new ArrayList<DeviceInfo>();
		
		for(DeviceInfo device : allDevices) {
			// Only devices that passed the getConnectedDevices filter are checked here.
			if (device.getDeviceType().equals(TYPE_USB)) {
				usbDevices.add(device);
			}
		}
		return usbDevices;
	}
	
	public String getDeviceListText() {
		// Raw text captured at construction, not re-read on each call.
		return this.deviceListText;
	}

	public int getDeviceCount() {
//		只统计过滤后的手柄设备
		List<DeviceInfo> deviceList = getConnectedDevices();
		return deviceList.size();
	}
	
	public List<DeviceInfo> getBluetoothDevices() {
		List<DeviceInfo> allDevices = getConnectedDevices();
		List<DeviceInfo> bluetoothDevices = new ArrayList<DeviceInfo>();
		
		for(DeviceInfo device : allDevices) {
			// Sysfs paths with "usb" were typed USB first, so they never show up here.
			if (device.getDeviceType().equals(TYPE_BLUETOOTH)) {
				bluetoothDevices.add(device);
			}
		}
		return bluetoothDevices;
	}
	
	public int getBluetoothDeviceCount() {
		return getBluetoothDevices().size();
	}
}
