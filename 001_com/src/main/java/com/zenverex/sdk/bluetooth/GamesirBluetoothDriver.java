/*
 * Reads fixed-size reports from a bluetooth serial (SPP) input stream on its own thread, turns
 * them into button states and normalized axis values, and hands them to GamepadEventRouter. run()
 * takes the SPP read loop or an empty HID path, chosen by the constructor flag. Each pass of
 * runSppDriver reads bytes into rawValues and calls parseButtonReport, which decodes by report
 * byte 1 into the shared buttonStates, axisValues and hatDirection fields. Those arrays then go to
 * processGamepadReport. pause() and resume() toggle a flag that the loop checks before each read.
 * After more than 10 failed reads the loop marks the device disconnected, broadcasts its address,
 * closes the stream and may start GamesirService again.
 */
package com.zenverex.sdk.bluetooth;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.zenverex.sdk.AppConstants;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;
import com.zenverex.sdk.utils.XiLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GamesirBluetoothDriver implements Runnable{
	
	private static final String logTag = "GamesirDriver";
	private static final boolean enabledFlag = true;
	private static final boolean debugFlag = false;
	private static final boolean verboseFlag = true;
	
	private String displayText = "";
    private InputStream input;
    
    /**
     * Written once to the output stream before the read loop starts, and only when the device name
     * contains the marker checked in runSppDriver.
     */
    private byte[] initPacket = new byte[]{0x5a, 0x02, 0x0c, 0x01};
    
    /**
     * In the code shown, the only write to this stream is the init packet.
     */
    protected OutputStream output;
    /** Service used to send broadcasts and restart GamesirService */
    public Service service;
    /**
     * These four are scratch state for remapReportBits. They are fields rather than locals, so
     * they keep their last values after each call.
     */
    int bitIndex;
	int maskedBit;
	int rowIndex;
	int columnIndex;
    
	/**
	 * Holds the remapped 16-entry bitfield array built from 0xc6 reports. The 0xc6 branch reads
	 * sticks and buttons from it instead of from the raw report.
	 */
	int[] parsedReport;
	
	private byte[] packetBuffer = new byte[500];
	private ArrayList<Pair<Integer, Integer>> valuePairs = new ArrayList<Pair<Integer, Integer>>();
	
	/**
	 * Set by pause() and cleared by resume(). The loop checks it only before each read, so a read
	 * that is blocked in the stream finishes before a pause takes effect.
	 */
	private boolean stopRequested = false;
    /**
     * Becomes false after the failure limit is passed. That ends the loop for good, because the
     * stream is closed at the same time.
     */
    public boolean running = true;
    private String macAddress;
    
	/** True to run the SPP read loop, false for the (empty) HID driver. */
	private boolean sppMode;
	
    /**
     * parseButtonReport fills indices 0–3 with stick axes in [-1, 1] and indices 4–5 with triggers
     * in [0, 1].
     */
    float[] axisValues = new float[8];
	
	/**
	 * Bitmask taken from the low nibble of report byte 10: bit0 up, bit1 down, bit2 left, bit3
	 * right, with diagonals setting two bits.
	 */
	public int hatDirection;
    /**
     * Each entry is 0 or 1. Entries 0–9 come from report bytes 8 and 9, entries 10–13 from the hat
     * bits, and entries 14–15 from two further bits of byte 9. The array is zeroed when
     * runSppDriver starts.
     */
    int[] buttonStates = new int[16];
    
	/**
	 * Stays null until runSppDriver has run, so pause() skips clearing it before that.
	 */
	private int[] rawValues = null;
	
	boolean active = true;
	
	//bluetooth name of the device
	private String deviceName;
	
	/**
	 * Returned unchanged by getHidPrefix().
	 */
	public static final String HID_PREFIX = "HID.";
	public static final String wiimoteName = "Wiimote (HID)";
	
	
	 protected Hashtable<Integer, byte[]> dataMap = new Hashtable<Integer, byte[]>();
    /**
     * Creates a driver for a connected bluetooth gamepad.
     * @param hardwareName bluetooth name of the device
     * @param inputStream stream the reports are read from
     * @param outputStream stream used to send the init packet
     * @param isSPPOnly true to run the SPP read loop
     * @param view service used for broadcasts
     * @param macAddress address of the device
     */
    public GamesirBluetoothDriver (String hardwareName, InputStream inputStream, OutputStream outputStream, boolean isSPPOnly, Service view, String macAddress) {
        // Only stores references; no stream I/O happens until run() is called on a thread.
        this.deviceName = hardwareName;
        this.input = inputStream;
        this.output = outputStream;
        this.sppMode = isSPPOnly;
        this.service = view;
        this.macAddress = macAddress;
    }
    
    /**
     * Reports if a service is running
     * @param context current context
     * @param serviceName part of the service class name to look for
     * @return true running
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        // Asks the ActivityManager for at most 100 running services, so a service beyond that
        // count is not seen.
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> runningService = myManager.getRunningServices(100); 
		// An empty list cannot contain a match.
		if (runningService.size() <= 0) {
			return false;
		}
		// i is declared outside the loop so that its final value can tell a match (break with i <
		// size) from no match (i == size).
		int i = 0;
		for (i = 0; i < runningService.size(); i++) {
			XiLog.info("GamesirDriver", runningService.get(i).service.getClassName());
			if (runningService.get(i).service.getClassName().contains(serviceName))
				break;
		}
        // The match is a substring test on the class name: "GamesirService" also matches any class
        // whose name merely contains that text.
        if(i >= runningService.size())
        	return false;
        else
        	return true;
    }
    
	public String getHidPrefix() {
		return HID_PREFIX;
	}

	
	/**
     * Lets the read loop run again.
     */
    public void resume()
    {
        stopRequested = false;
    }
    
    /**
     * Stops the read loop and clears the raw values.
     */
    public void pause()
    {
        stopRequested = true;
        
        for (int i=0; rawValues != null && i<rawValues.length; i++)
        {
            rawValues[i] = 0;
        }
    }
    

    
    /**
     * Starts the thread for this driver.
     */
    @Override
    public void run(){
    	if (sppMode) {
    		runSppDriver();
    	} else {
    		runHidDriver();
    	}
    }


    /**
     * HID mode has no driver loop.
     */
    @SuppressWarnings("unused")
	private void runHidDriver()
    {	        
    }
    
    /**
     * Changes bytes to unsigned integers.
     * @param buf Raw array from driver
     * @return Array of integers, each representing one 'raw' byte value
     */
    public static int[] toIntArray(byte[] buf) {
    	// The output has the same length as the input; an empty buffer yields an empty array.
    	int[] ret = new int[buf.length];
    	for (int i = 0; i < buf.length; i++) {
    		// Each signed byte becomes 0..255; for example, byte -58 becomes 198.
    		ret[i] = unsignedByte(buf[i]);
    	}
    	return ret;
    }
    
    //remap button keys
    public int[] remapReportBits(int[] report) {
	    // The result has 16 bitfields. Each set bit in report bytes 2..13 is moved to the target
	    // index and bit given by KEY_MAPPING_TABLE. The report needs at least 14 entries and the
	    // table at least 96 rows.
	    int[] remapped = new int[16];
	    //clean up remapped buffer 
	    for (rowIndex = 0; rowIndex < remapped.length; ++rowIndex)
	        remapped[rowIndex] = 0;
	    // read keys and remap them
	    for (rowIndex = 0; rowIndex < 12; ++rowIndex) {
	        // Columns are read from the most significant bit down: column 0 tests bit 7 and column
	        // 7 tests bit 0.
	        for (columnIndex = 0; columnIndex < 8; ++columnIndex) {
	            // Row rowIndex*8+columnIndex of the table holds the pair [target array index,
	            // target bit number].
	            bitIndex = AppConstants.KEY_MAPPING_TABLE[rowIndex*8+columnIndex][1];
	            // rowIndex+2 skips report bytes 0 and 1, so row 0 reads report[2]. For example,
	            // report[2] = 0x80 sets only column 0, which maps through table row 0.
	            maskedBit = report[rowIndex+2] & (1 << (7-columnIndex)); 

		        if(maskedBit != 0){
	        		// OR-ing lets several source bits land in the same target entry without
	        		// clearing each other.
	        		remapped[AppConstants.KEY_MAPPING_TABLE[rowIndex*8+columnIndex][0]] |= 1<<bitIndex;
		        }
	        }
	    }
	    // Bits whose source is not set stay 0, because the array starts zero-filled.
	    return remapped;
	}
    
    
    
    /**
     * This is the underlying driver for a single SPP (Rfcomm) device.  
     * It is threaded and reads reports until stopped. Gamesir devices are read 12 bytes at a time,
     * others 16. After more than 10 read failures the connection is closed, a disconnect
     * broadcast is sent and GamesirService is restarted if it is running.
     */
    public void runSppDriver(){

    	// Verbose logging is on, because both flags are compile-time constants set to true.
    	if (enabledFlag && verboseFlag) XiLog.info(logTag, "解析runSPPDriver "+deviceName );
    	// The buffer is 128 bytes, but each read asks for at most 12 or 16 of them.
    	byte[] buffer = new byte[128];
    	// A new array is allocated on each call. This is also what makes pause() start clearing
    	// values, since pause() skips a null array.
    	rawValues = new int[128];
    	int bytesRead = 0;
    	int timeOutCount = 0;
    	// The failure count is never reset, so it counts failures over the whole run, not in a
    	// row. The cleanup branch fires on the 11th failure.
    	int maxWithoutResponse = 10;
    	
    	// This boxed false is what setConnected receives when the device is marked disconnected.
    	Boolean threadBoolean = false;
		// Zeroing here keeps presses left over from an earlier run from being reported before the
		// first report arrives.
		for (int i = 0; i < buttonStates.length; i++) {
			buttonStates[i] = 0;
		}
		// The init packet goes only to devices whose name contains this marker. A failed write is
		// ignored, and reading starts anyway.
		if(deviceName.contains("Mojing")){
			try {
				output.write(initPacket);
			} catch (Exception e) {
			}
			
		}
		
        
        // Exits when either the failure limit has cleared running or pause() has set
        // stopRequested.
        while (running && (!stopRequested)){
            
        	try {
        		// available() is called only for this log line. An exception it throws counts as a
        		// read failure like any other.
        		if (enabledFlag && verboseFlag) XiLog.info(logTag, "解析inputStream" +input.available());
        		// The report size is chosen by a substring of the bluetooth name: 12 bytes for
        		// names with this marker, 16 for all others. read may return fewer bytes than
        		// asked for.
        		if(deviceName.contains("Gamesir")){
        			bytesRead = input.read(buffer, 0, 12);
        		}else{
        			bytesRead = input.read(buffer,0,16);
        		}
        		// End of stream (-1) is turned into an exception so that the catch block counts it
        		// toward the failure limit.
        		if (bytesRead < 0) {
        			throw new IOException("end of stream");
        		}
        		XiLog.info(logTag, "解析");
   
        		for (int i=0 ;i<bytesRead; i++)
                {
                	// Same conversion as unsignedByte. Only the first bytesRead entries change, so
                	// a short read leaves later bytes from the previous report in place.
                	rawValues[i] = (buffer[i]>=0) ? (int)buffer[i] : 256+buffer[i];  // bytes are signed, convert to unsigned int
                }

                // The text is rebuilt from all 128 raw values on each read. parseButtonReport then
                // updates the shared arrays, and the router receives them even when the report
                // type was not recognized.
                displayText = "" ;
                displayText = "" + "Read: ";
                for (int i=0; i<rawValues.length; i++)
                {
                	displayText = displayText + rawValues[i] + " ";
                }
                displayText = displayText + "\n";
                displayText = displayText + "\n";

                // A read that returns -1 at end of stream is counted as a read failure above.
                parseButtonReport(rawValues);

                // Post results
         
        		GamepadEventRouter.processGamepadReport(buttonStates, axisValues, null, 0, deviceName);
        		
        		
        		
            }
            catch (Exception e){
                // Any exception ends up here, including one thrown while parsing or routing, not
                // just read errors.
                if (enabledFlag && verboseFlag) XiLog.info(logTag, "Exception" + e.getMessage());
                e.printStackTrace();
                // Each caught exception adds one, whatever its cause.
                timeOutCount++;
            	// With maxWithoutResponse = 10, this branch first runs when timeOutCount reaches
            	// 11, and again on every later failure while the loop keeps going.
            	if (timeOutCount > maxWithoutResponse)
            	{
            		// Clears the connected flag before the broadcast is sent, so receivers of the
            		// broadcast see the task already marked as not connected.
            		BluetoothConnectTask.setConnected(threadBoolean);
                    //发送断开连接广播
                    Intent intent = new Intent();
                    // The action is this literal string, not one of the DeviceBroadcastActions
                    // constants. The extra "connect_driver" carries the device address.
                    intent.setAction("spp_disconnect");
                    intent.putExtra("connect_driver", macAddress);
                    service.sendBroadcast(intent);
            		// Setting running to false ends the while loop once this catch block finishes.
            		running = false;
                    // Closing the input makes any further read on this stream fail, so the driver
                    // cannot be reused.
                    try {
                    	BluetoothConnectTask.setConnected(threadBoolean);
                        input.close();
                        
                        
                    } catch (IOException e1) {
                    	e1.printStackTrace();
                    }
            		// The restart happens only if some running service's class name contains
            		// "GamesirService".
            		if(GamesirBluetoothDriver.isServiceRunning(service,"GamesirService")){
            			XiLog.info(logTag, "isServiceRunning(service,)");
            			try {
            				// Sleeps on the driver thread itself, so the thread holds for 5
            				// seconds before asking for the restart.
            				Thread.sleep(5000);
            			} catch (InterruptedException e1) {
            				e1.printStackTrace();
            			}
                        // The new start carries the device address as "blue_mac".
                        Intent ttIntent = new Intent(service, GamesirService.class);
                        ttIntent.putExtra("blue_mac",macAddress);
                        service.startService(ttIntent);
            		}
            	}
            }
        }
        return;
    }
    

    /**
     * Masking with 0xFF drops the sign extension; for example, -1 becomes 255 and 127 stays 127.
     */
    public static int unsignedByte(byte b) {
        int r = 0;
        r |= b & 0xFF;
        return r;
    }
   
    
    /**
     * Codes 4–29 map to A–Z in order, 30–38 to 1–9, and 39 to 0. A few other codes map to names,
     * and any other code returns a single space. For example, 4 gives "A" and 30 gives "1".
     */
    private String keyCodeToName(int keyCode){
    	if(keyCode == 4){
    		return "A";
    	}else if(keyCode == 5){
    		return "B";
    	}else if(keyCode == 6){
    		return "C";
    	}else if(keyCode == 7){
    		return "D";
    	}else if(keyCode == 8){
    		return "E";
    	}else if(keyCode == 9){
    		return "F";
    	}else if(keyCode == 10){
    		return "G";
    	}else if(keyCode == 11){
    		return "H";
    	}else if(keyCode == 12){
    		return "I";
    	}else if(keyCode == 13){
    		return "J";
    	}else if(keyCode == 14){
    		return "K";
    	}else if(keyCode == 15){
    		return "L";
    	}else if(keyCode == 16){
    		return "M";
    	}else if(keyCode == 17){
    		return "N";
    	}else if(keyCode == 18){
    		return "O";
    	}else if(keyCode == 19){
    		return "P";
    	}else if(keyCode == 20){
    		return "Q";
    	}else if(keyCode == 21){
    		return "R";
    	}else if(keyCode == 22){
    		return "S";
    	}else if(keyCode == 23){
    		return "T";
    	}else if(keyCode == 24){
    		return "U";
    	}else if(keyCode == 25){
    		return "V";
    	}else if(keyCode == 26){
    		return "W";
    	}else if(keyCode == 27){
    		return "X";
    	}else if(keyCode == 28){
    		return "Y";
    	}else if(keyCode == 29){
    		return "Z";
    	}else if(keyCode == 30){
    		return "1";
    	}else if(keyCode == 31){
    		return "2";
    	}else if(keyCode == 32){
    		return "3";
    	}else if(keyCode == 33){
    		return "4";
    	}else if(keyCode == 34){
    		return "5";
    	}else if(keyCode == 35){
    		return "6";
    	}else if(keyCode == 36){
    		return "7";
    	}else if(keyCode == 37){
    		return "8";
    	}else if(keyCode == 38){
    		return "9";
    	}else if(keyCode == 39){
    		return "0";
    	}else if(keyCode == 42){
    		return "BACKSPACE";
    	}else if(keyCode == 44){
    		return "Space";
    	}else if(keyCode == 88){
    		return "Enter";
    	}else if(keyCode == 79){
    		return "RIGHT";
    	}else if(keyCode == 80){
    		return "LEFT";
    	}else if(keyCode == 81){
    		return "DOWN";
    	}else if(keyCode == 82){
    		return "UP";
    	}else
    		return " ";
    }
    
    /**
     * Centers a 16-bit reading on 32768. For example, 0 gives -1, 32768 gives 0, and 65535 gives
     * about 0.99997, which the clamp rounds to 1.
     */
    private float normalizeAxis16(int axis16bit) {
    	float axisValue = (axis16bit - 32768f) / 32768f;
    	if (axisValue < (.98 * -1)) axisValue = -1f;
    	if (axisValue > .98) axisValue = 1f;
    	if (axisValue > -.02 && axisValue < .02) axisValue = 0f;
    	return axisValue;
    }
    
    /**
     * Centers an 8-bit reading on 128 and scales it to [-1, 1). For example, 0 gives -1 and 64
     * gives -0.5.
     */
    private float normalizeAxis8(int axis8bit) {
    	float axisValue = (axis8bit - 128f) / 128f;
    	// Readings within 0.02 of either end snap to the end. For example, 255 gives 0.992, which
    	// becomes 1, while 3 gives -0.977 and stays as it is.
    	if (axisValue < (.98 * -1)) axisValue = -1f;
    	if (axisValue > .98) axisValue = 1f;
    	// Dead zone: 130 gives 0.0156, which becomes 0, so small drift around center reads as
    	// rest.
    	if (axisValue > -.02 && axisValue < .02) axisValue = 0f;
    	return axisValue;
    }
    
    /**
     * Decodes one report into the shared fields by the type byte in report[1]. The values must
     * already be unsigned, because the cases compare against 0xc4..0xcf.
     */
    private void parseButtonReport(int[] report) {
    	
    	if (enabledFlag && verboseFlag) XiLog.info(logTag, "解析ButtonStatusDisplay");
    	// Unrecognized types fall to the default case and change nothing.
    	switch (report[1]) {
    	
    	case 0xc6:
    		// Only type 0xc6 is remapped first. Its sticks, buttons and hat are read from the
    		// remapped array, while its triggers still come from the raw report.
    		parsedReport = remapReportBits(report);
    		XiLog.error("123456", "开始解析");
  		
  		displayText = displayText + "NEW HID MODE : ";
  		displayText = displayText + "\n";
  		
  		displayText = displayText + "Left3D X: ";
  		// Remapped entries 2–5 feed the four stick axes.
  		axisValues[0] = normalizeAxis8(parsedReport[2]);
  		
  		displayText = displayText + "Left3D Y: ";
  		axisValues[1] = normalizeAxis8(parsedReport[3]);
  		
  		displayText = displayText + "Right3D X: ";
  		axisValues[2] = normalizeAxis8(parsedReport[4]);

  		displayText = displayText + "Right3D Y: ";
  		axisValues[3] = normalizeAxis8(parsedReport[5]);

  		displayText = displayText + "L2 X: ";
  		// Triggers use the raw bytes 6 and 7 even in this remapped branch.
  		float L2Value = normalizeAxis8(report[6]);
  		if (L2Value > .98) L2Value = 1f;
  		// Folds the negative half to 0, so a trigger ends up in [0, 1]. For example, a raw 0 gives
  		// -1, which becomes 0, and a raw 192 gives 0.5.
  		if (L2Value < .002) L2Value = 0f;
  		axisValues[4] = L2Value;
		
  		displayText = displayText + "R2 X: ";
  		float R2Value = normalizeAxis8(report[7]);
  		if (R2Value > .98) R2Value = 1f;
  		if (R2Value < .002) R2Value = 0f;
  		axisValues[5] = R2Value;
  		
  		//Button A = bit0 of byte 9
  		displayText = displayText + "BUTTON A: ";
  		// Byte 8 bits 0, 1, 3, 4, 6 and 7 set states 0–5; bits 2 and 5 of that byte are not read.
  		// The inner != tests only skip writing a value that is already there.
  		if((parsedReport[8] & 0x01)== 0x01 ){		
  			if (this.buttonStates[0] != 1) this.buttonStates[0] = 1;
  		}else{
  			if (this.buttonStates[0] != 0) this.buttonStates[0] = 0;
  		}

  		//Button B = bit1 of byte 9
  		displayText = displayText + "BUTTON B: ";
  		if((parsedReport[8] & 0x02)== 0x02 ){
  			if (this.buttonStates[1] != 1) this.buttonStates[1] = 1;
  		}else{
  			if (this.buttonStates[1] != 0) this.buttonStates[1] = 0;
  		}

  		//Button X = bit3 of byte 9
  		displayText = displayText + "BUTTON X: ";
  		if((parsedReport[8] & 0x08)== 0x08 ){
  			if (this.buttonStates[2] != 1) this.buttonStates[2] = 1;
  		}else{
  			if (this.buttonStates[2] != 0) this.buttonStates[2] = 0;
  		}	
  		
  		//Button Y = bit4 of byte 9
  		displayText = displayText + "BUTTON Y: ";
  		if((parsedReport[8] & 0x10)== 0x10 ){
  			if (this.buttonStates[3] != 1) this.buttonStates[3] = 1;
  		}else{
  			if (this.buttonStates[3] != 0) this.buttonStates[3] = 0;
  		}	
  		
  		//Button L1 = bit6 of byte 9
  		displayText = displayText + "BUTTON L1: ";
  		if((parsedReport[8] & 0x40)== 0x40 ){
  			if (this.buttonStates[4] != 1) this.buttonStates[4] = 1;
  		}else{
  			if (this.buttonStates[4] != 0) this.buttonStates[4] = 0;
  		}	
  		
  		//Button R1 = bit7 of byte 9
  		displayText = displayText + "BUTTON R1: ";
  		if((parsedReport[8] & 0x80)== 0x80 ){
  			if (this.buttonStates[5] != 1) this.buttonStates[5] = 1;
  		}else{
  			if (this.buttonStates[5] != 0) this.buttonStates[5] = 0;
  		}
  		
  		//Button L2 = bit0 of byte 10
  		displayText = displayText + "BUTTON L2: ";
  		// Byte 9 bits 0–3 set states 6–9, and bits 5 and 6 set states 14 and 15.
  		if((parsedReport[9] & 0x01)== 0x01 ){
  			if (this.buttonStates[6] != 1) this.buttonStates[6] = 1;
  		}else{
  			if (this.buttonStates[6] != 0) this.buttonStates[6] = 0;
  		}
		
  		//Button R2 = bit1 of byte 10
  		displayText = displayText + "BUTTON R2: ";
  		if((parsedReport[9] & 0x02)== 0x02 ){
  			if (this.buttonStates[7] != 1) this.buttonStates[7] = 1;
  		}else{
  			if (this.buttonStates[7] != 0) this.buttonStates[7] = 0;
  		}	
  		
  		//Button SELECT = bit2 of byte 10
  		displayText = displayText + "BUTTON SELECT: ";
  		if((parsedReport[9] & 0x04)== 0x04 ){
  			if (this.buttonStates[8] != 1) this.buttonStates[8] = 1;
  		}else{
  			if (this.buttonStates[8] != 0) this.buttonStates[8] = 0;
  		}
  		
  		//Button START = bit3 of byte 10
  		displayText = displayText + "BUTTON START: ";
  		if((parsedReport[9] & 0x08)== 0x08){
  			if (this.buttonStates[9] != 1) this.buttonStates[9] = 1;
  		}else{
  			if (this.buttonStates[9] != 0) this.buttonStates[9] = 0;
  		}
  		
  		//Button 14 = bit5 of byte 10
  		if((parsedReport[9] & 0x20)== 0x20){
  			// States 14 and 15 have no text label and add nothing to displayText.
  			if (this.buttonStates[14] != 1) this.buttonStates[14] = 1;
  		}else{
  			if (this.buttonStates[14] != 0) this.buttonStates[14] = 0;
  		}
  		
  		//Button 15 = bit6 of byte 10
  		if((parsedReport[9] & 0x40)== 0x40){
  			if (this.buttonStates[15] != 1) this.buttonStates[15] = 1;
  		}else{
  			if (this.buttonStates[15] != 0) this.buttonStates[15] = 0;
  		}
  		
  		displayText = displayText + "\n";
  		displayText = displayText + "\n";

  		// The low nibble of byte 10 runs 1–8 around the hat, starting at up: 1 gives up (0x01), 2
  		// up+right (0x09), 3 right (0x08), and so on to 8, up+left (0x05). 0 and 9–15 give
  		// centered (0x00). The bits of hatDirection then set states 10–13, so a diagonal presses
  		// two of them.
  		displayText = displayText + "HAT : ";
		displayText = displayText + "\n";
		
  		// Direction
		switch (parsedReport[10] & 0x0F) {
  		// High-nibble bits are masked off, so for example 0x24 decodes as 4, which gives
  		// down+right.
  		case 0x01:
  			this.hatDirection = 0x01;
  			displayText = displayText + "X==0.0 ,Y==1.0";
  			break;
  		case 0x02:
  			this.hatDirection = 0x09;
  			displayText = displayText + "X=1.0 ,Y==1.0";
  			break;
  		case 0x03:
  			this.hatDirection = 0x08;
  			displayText = displayText + "X=1.0 ,Y==0.0";
  			break;
  		case 0x04:
  			this.hatDirection = 0x0a;
  			displayText = displayText + "X==1.0 ,Y==-1.0";
  			break;
  		case 0x05:
  			this.hatDirection = 0x02;
  			displayText = displayText + "X==0.0 ,Y== -1.0";
  			break;
  		case 0x06:
  			this.hatDirection = 0x06;
  			displayText = displayText + "X==-1.0 ,Y==-1.0";
  			break;
  		case 0x07:
  			this.hatDirection = 0x04;
  			displayText = displayText + "X==-1.0 ,Y==0.0";
  			break;
  		case 0x08:
  			this.hatDirection = 0x05;
  			displayText = displayText + "X==-1.0 ,Y==1.0";
  			break;
  		default:
  			this.hatDirection = 0x00;
  			displayText = displayText + "X==0.0 ,Y==0.0";
  			break;
  		}

  		//Button DPAD-UP = bit0 of hat direction
  		if((this.hatDirection & 0x01)==0x01){
  			if (this.buttonStates[10] != 1) this.buttonStates[10] = 1;
  		}else{
  			if (this.buttonStates[10] != 0) this.buttonStates[10] = 0;
  		}
  		
  		//Button DPAD-DOWN = bit1 of hat direction
  		if((this.hatDirection & 0x02)==0x02){
  			if (this.buttonStates[11] != 1) this.buttonStates[11] = 1;
  		}else{
  			if (this.buttonStates[11] != 0) this.buttonStates[11] = 0;
  		}
  		
  		//Button DPAD-LEFT = bit2 of hat direction
  		if((this.hatDirection & 0x04)==0x04){
  			if (this.buttonStates[12] != 1) this.buttonStates[12] = 1;
  		}else{
  			if (this.buttonStates[12] != 0) this.buttonStates[12] = 0;
  		}
  		 		
  		//Button DPAD-RIGHT = bit3 of hat direction
  		if((this.hatDirection & 0x08)==0x08){
  			if (this.buttonStates[13] != 1) this.buttonStates[13] = 1;
  		}else{
  			if (this.buttonStates[13] != 0) this.buttonStates[13] = 0;
  		}
  		
  		// By this point all 16 buttonStates entries and axisValues 0–5 hold this report's values.
  		displayText = displayText + "\n";
  		break;

  	   // These eleven types share the 0xc6 layout but are read straight from the raw report, with
  	   // no KEY_MAPPING_TABLE remapping.
  	   case 0xc4:	
     	case 0xc5:
     	case 0xc7:
     	case 0xc8:
     	case 0xc9:
     	case 0xca:
     	case 0xcb:
     	case 0xcc:
     	case 0xcd:
     	case 0xce:
     	case 0xcf:
     	
     	    XiLog.error(logTag, "开始解析");
     	
     		displayText = displayText + "NEW HID MODE : ";
     		displayText = displayText + "\n";
     		
     		displayText = displayText + "Left3D X: ";
     		// Bytes 2–5 are the sticks. For example, report[2] = 0 gives axis 0 = -1.
     		axisValues[0] = normalizeAxis8(report[2]);
     		
     		displayText = displayText + "Left3D Y: ";
     		axisValues[1] = normalizeAxis8(report[3]);
     		
     		displayText = displayText + "Right3D X: ";
     		axisValues[2] = normalizeAxis8(report[4]);

     		displayText = displayText + "Right3D Y: ";
     		axisValues[3] = normalizeAxis8(report[5]);

     		displayText = displayText + "L2 X: ";
     		// Same trigger folding as in the 0xc6 branch, which keeps the result in [0, 1].
     		float L2Value2 = normalizeAxis8(report[6]);
     		if (L2Value2 > .98) L2Value2 = 1f;
     		if (L2Value2 < .002) L2Value2 = 0f;
     		axisValues[4] = L2Value2;
    		
     		displayText = displayText + "R2 X: ";
     		float R2Value2 = normalizeAxis8(report[7]);
     		if (R2Value2 > .98) R2Value2 = 1f;
     		if (R2Value2 < .002) R2Value2 = 0f;
     		axisValues[5] = R2Value2;
     		
     		//Button A = bit0 of byte 9
     		displayText = displayText + "BUTTON A: ";
     		// The same bit-to-state layout as in the 0xc6 branch, but taken from raw byte 8.
     		if((report[8] & 0x01)== 0x01 ){		
     			if (this.buttonStates[0] != 1) this.buttonStates[0] = 1;
     		}else{
     			if (this.buttonStates[0] != 0) this.buttonStates[0] = 0;
     		}

     		//Button B = bit1 of byte 9
     		displayText = displayText + "BUTTON B: ";
     		if((report[8] & 0x02)== 0x02 ){
     			if (this.buttonStates[1] != 1) this.buttonStates[1] = 1;
     		}else{
     			if (this.buttonStates[1] != 0) this.buttonStates[1] = 0;
     		}

     		//Button X = bit3 of byte 9
     		displayText = displayText + "BUTTON X: ";
     		if((report[8] & 0x08)== 0x08 ){
     			if (this.buttonStates[2] != 1) this.buttonStates[2] = 1;
     		}else{
     			if (this.buttonStates[2] != 0) this.buttonStates[2] = 0;
     		}	
     		
     		//Button Y = bit4 of byte 9
     		displayText = displayText + "BUTTON Y: ";
     		if((report[8] & 0x10)== 0x10 ){
     			if (this.buttonStates[3] != 1) this.buttonStates[3] = 1;
     		}else{
     			if (this.buttonStates[3] != 0) this.buttonStates[3] = 0;
     		}	
     		
     		//Button L1 = bit6 of byte 9
     		displayText = displayText + "BUTTON L1: ";
     		if((report[8] & 0x40)== 0x40 ){
     			if (this.buttonStates[4] != 1) this.buttonStates[4] = 1;
     		}else{
     			if (this.buttonStates[4] != 0) this.buttonStates[4] = 0;
     		}	
     		
     		//Button R1 = bit7 of byte 9
     		displayText = displayText + "BUTTON R1: ";
     		if((report[8] & 0x80)== 0x80 ){
     			if (this.buttonStates[5] != 1) this.buttonStates[5] = 1;
     		}else{
     			if (this.buttonStates[5] != 0) this.buttonStates[5] = 0;
     		}
     		
     		//Button L2 = bit0 of byte 10
     		displayText = displayText + "BUTTON L2: ";
     		// Raw byte 9 bits 0–3 and 5–6 set states 6–9, 14 and 15.
     		if((report[9] & 0x01)== 0x01 ){
     			if (this.buttonStates[6] != 1) this.buttonStates[6] = 1;
     		}else{
     			if (this.buttonStates[6] != 0) this.buttonStates[6] = 0;
     		}
    		
     		//Button R2 = bit1 of byte 10
     		displayText = displayText + "BUTTON R2: ";
     		if((report[9] & 0x02)== 0x02 ){
     			if (this.buttonStates[7] != 1) this.buttonStates[7] = 1;
     		}else{
     			if (this.buttonStates[7] != 0) this.buttonStates[7] = 0;
     		}	
     		
     		//Button SELECT = bit2 of byte 10
     		displayText = displayText + "BUTTON SELECT: ";
     		if((report[9] & 0x04)== 0x04 ){
     			if (this.buttonStates[8] != 1) this.buttonStates[8] = 1;
     		}else{
     			if (this.buttonStates[8] != 0) this.buttonStates[8] = 0;
     		}
     		
     		//Button START = bit3 of byte 10
     		displayText = displayText + "BUTTON START: ";
     		if((report[9] & 0x08)== 0x08){
     			if (this.buttonStates[9] != 1) this.buttonStates[9] = 1;
     		}else{
     			if (this.buttonStates[9] != 0) this.buttonStates[9] = 0;
     		}
     		
     		//Button 14 = bit5 of byte 10
     		if((report[9] & 0x20)== 0x20){
     			if (this.buttonStates[14] != 1) this.buttonStates[14] = 1;
     		}else{
     			if (this.buttonStates[14] != 0) this.buttonStates[14] = 0;
     		}
     		
     		//Button 15 = bit6 of byte 10
     		if((report[9] & 0x40)== 0x40){
     			if (this.buttonStates[15] != 1) this.buttonStates[15] = 1;
     		}else{
     			if (this.buttonStates[15] != 0) this.buttonStates[15] = 0;
     		}
     		
     		displayText = displayText + "\n";
     		displayText = displayText + "\n";

     		// The hat decoding below matches the 0xc6 branch, applied to the low nibble of raw
     		// byte 10.
     		displayText = displayText + "HAT : ";
    		displayText = displayText + "\n";
    		
     		// Direction
    		switch (report[10] & 0x0F) {
      		case 0x01:
      			this.hatDirection = 0x01;
      			displayText = displayText + "X==0.0 ,Y==1.0";
      			break;
      		case 0x02:
      			this.hatDirection = 0x09;
      			displayText = displayText + "X=1.0 ,Y==1.0";
      			break;
      		case 0x03:
      			this.hatDirection = 0x08;
      			displayText = displayText + "X=1.0 ,Y==0.0";
      			break;
      		case 0x04:
      			this.hatDirection = 0x0a;
      			displayText = displayText + "X==1.0 ,Y==-1.0";
      			break;
      		case 0x05:
      			this.hatDirection = 0x02;
      			displayText = displayText + "X==0.0 ,Y== -1.0";
      			break;
      		case 0x06:
      			this.hatDirection = 0x06;
      			displayText = displayText + "X==-1.0 ,Y==-1.0";
      			break;
      		case 0x07:
      			this.hatDirection = 0x04;
      			displayText = displayText + "X==-1.0 ,Y==0.0";
      			break;
      		case 0x08:
      			this.hatDirection = 0x05;
      			displayText = displayText + "X==-1.0 ,Y==1.0";
      			break;
      		default:
      			this.hatDirection = 0x00;
      			displayText = displayText + "X==0.0 ,Y==0.0";
      			break;
      		}

      		//Button DPAD-UP = bit0 of hat direction
      		if((this.hatDirection & 0x01)==0x01){
      			if (this.buttonStates[10] != 1) this.buttonStates[10] = 1;
      		}else{
      			if (this.buttonStates[10] != 0) this.buttonStates[10] = 0;
      		}
      		
      		//Button DPAD-DOWN = bit1 of hat direction
      		if((this.hatDirection & 0x02)==0x02){
      			if (this.buttonStates[11] != 1) this.buttonStates[11] = 1;
      		}else{
      			if (this.buttonStates[11] != 0) this.buttonStates[11] = 0;
      		}
      		
      		//Button DPAD-LEFT = bit2 of hat direction
      		if((this.hatDirection & 0x04)==0x04){
      			if (this.buttonStates[12] != 1) this.buttonStates[12] = 1;
      		}else{
      			if (this.buttonStates[12] != 0) this.buttonStates[12] = 0;
      		}
      		 		
      		//Button DPAD-RIGHT = bit3 of hat direction
      		if((this.hatDirection & 0x08)==0x08){
      			if (this.buttonStates[13] != 1) this.buttonStates[13] = 1;
      		}else{
      			if (this.buttonStates[13] != 0) this.buttonStates[13] = 0;
      		}
      		
      		displayText = displayText + "\n";
      		break;
      		   
    	// An unrecognized report leaves the arrays as the previous report left them, and the loop
    	// forwards those values again.
    	default: 
    		
    		break;
    	} //end switch
    		
    } // end method
  

}
