/*
 * Keeps one Bluetooth LE connection to a gamepad and turns its notifications into button, axis,
 * touch, mouse and keyboard state for GamepadEventRouter. connect() drives initialize() and
 * connectDevice(), and connectDevice() opens the GATT link with GattCallback bound to this
 * instance. handleNotification widens each payload to ints, optionally decrypts and reshapes it,
 * masks it to 0..255, and adds it to the static dataQueue. One QueueWorker thread is started on
 * the first notification, and processPacket decodes a queued packet by its first byte into the
 * shared axes, buttons and touchData arrays. Writes go through writeCharacteristicChecked, which
 * is gated on isReady() and therefore needs discoverCharacteristics to have run first.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.FileUtils;
import com.zenverex.sdk.bluetooth.interfaces.ByteDataListener;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;
import com.zenverex.sdk.bluetooth.interfaces.GattEventListener;
import com.zenverex.sdk.bluetooth.le.Gamesir;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.DeviceStatusInfo;
import com.zenverex.sdk.bluetooth.util.GamepadEventRouter;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint("NewApi")
public class BluetoothLeService {
	private final static String TAG = "BluetoothLeService";
	private BluetoothManager bluetoothManager ;
	private BluetoothAdapter bluetoothAdapter ;
	private BluetoothGatt gatt ;
	/**
	 * Layout used by processPacket: entries 0-3 are sticks in [-1,1], 4-5 are triggers clamped to
	 * [0,1], and 6-7 are the hat or WASD x/y in {-1,0,1}. The array is reused and passed by
	 * reference to the router on every report.
	 */
	float[] axes = new float[8];
	/**
	 * Button state array for A1/B0-B2 reports, written in place (1 pressed, 0 released). The
	 * indices used are 0-16 and 21-36, so values from earlier packets stay until a later report of
	 * the same kind overwrites them.
	 */
	int[] buttons = new int[300];
	/**
	 * Touch or pointer payload whose length depends on the last report kind: 6 for two-point
	 * touch, 4 for the C5 layout and 3 for A5 mouse frames. Each branch reallocates it when the
	 * length does not match.
	 */
	int[] touchData = new int[6];
	/**
	 * Decides whether the A1-family router call gets touchData or null. It is set by C5 reports
	 * and by 21-byte C4 reports, and cleared by shorter C4 reports.
	 */
	private boolean touchActive = false;
	boolean notifyEnabled ;
	boolean reconnecting ;
	/**
	 * Cleared while writeCharacteristicChecked runs a write, and set again by reads and by
	 * successful writes.
	 */
	boolean reading = true;
	/**
	 * The address given to the last connectDevice call; a repeat call with the same address
	 * returns true without opening a new link.
	 */
	String connectedAddress = "";
	/**
	 * Set to STATE_CONNECTING by connectDevice. connectDevice returns early while it is CONNECTING
	 * or CONNECTED.
	 */
	int connectionState = 0;
	private boolean pendingRead = false;
	/**
	 * Single listener slots: each new request replaces the previous listener, so only the most
	 * recent caller of each kind can be notified.
	 */
	GattCharacteristicListener readCallback = null;
	GattCharacteristicListener writeCallback = null;
	GattCharacteristicListener commandCallback = null;
	ByteDataListener resultCallback = null;
	/**
	 * Runs on the main looper; connect() posts MSG_TIMEOUT to it with a 3000 ms delay before each
	 * connect or disconnect attempt.
	 */
	public  Handler handler = new BleServiceHandler(this, Looper.getMainLooper());
	private static final int MSG_TIMEOUT = 0;
	/**
	 * Status codes that connect() reports at once when the requested state already holds.
	 */
	private static final int STATUS_ALREADY_CONNECTED = 1;
	private static final int STATUS_NOT_CONNECTED = 2;
	boolean scanning ;
	/**
	 * Listener from the last connect() call; it is stored before any branch runs, so it is also
	 * kept for the timeout and error paths.
	 */
	GattEventListener connectionCallback = null;
	/**
	 * Bitmask derived from the hat value: 1 when axes[7] is -1, 2 when it is 1, 4 when axes[6] is
	 * -1, 8 when it is 1. For example, hat 2 gives 1|8 = 9.
	 */
	public int dpadDirection;

	private static BluetoothLeService instance = null;
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";

	/**
	 * Passed to connectGatt, so every GATT event for this connection is delivered to GattCallback
	 * with this instance.
	 */
	private final BluetoothGattCallback gattCallback = new GattCallback(this);

	public final static UUID SERVICE_UUID = UUID.fromString(com.zenverex.sdk.bluetooth.ble.GattUuids.gamesirServiceUuid);
	public final static UUID SERVICE_UUID_2 = UUID.fromString(com.zenverex.sdk.bluetooth.ble.GattUuids.writeUuid);
	/**
	 * Upper 32 bits of the UUID's high 64 bits. handleNotification compares a characteristic's
	 * UUID the same way and skips decryption when the two are equal.
	 */
	public final static long SHORT_UUID_PREFIX = UUID.fromString(com.zenverex.sdk.bluetooth.ble.GattUuids.gapServiceUuid).getMostSignificantBits()>>32;
	/**
	 * Static and unbounded, so packets from handleNotification and the re-packed C6 frames from
	 * processPacket share one FIFO.
	 */
	public final static LinkedBlockingQueue<CharacteristicData> dataQueue = new LinkedBlockingQueue<CharacteristicData>();
	/**
	 * Started lazily by the first non-empty notification; later notifications reuse it.
	 */
	Thread pollingThread = null;
	/**
	 * Set to 0 in handleNotification for prefix-matching UUIDs; when it is 2, a leading 0x25 is
	 * rewritten to 0xA1 so the A1 decoder handles it.
	 */
	int keyMode = 0; // detected decryption mode: 1 or 2, 0 while unknown
	/**
	 * Running match counts for detectMode; they are kept across calls, so the five matches need
	 * not be consecutive packets.
	 */
	int mode1Count = 0;
	int mode2Count = 0;
	/**
	 * Grows with a text trace on every two-point touch report.
	 */
	private String debugLog = "";

	/**
	 * Modifier byte of the previous decoded A5 frame, used to detect a change in modifiers.
	 */
	private int lastModifiers = 0;

	private static final boolean DEBUG_MODE = false;
	/**
	 * True, because DEBUG_MODE is false, so every logging guard in this class is active.
	 */
	private static final boolean ENABLE_LOGGING = !DEBUG_MODE;
	private static final boolean TRACE_ENABLED = false;

	/**
	 * Characteristic references are filled in by discoverCharacteristics; writes, reads and
	 * isReady() depend on them.
	 */
	private BluetoothGattCharacteristic dataCharacteristic = null;
	private BluetoothGattCharacteristic deviceCharacteristic = null;
	BluetoothGattCharacteristic keyCharacteristic = null;
	/**
	 * Target of readData, writeData, writeDataWithCallback and writeDataWithResult; isReady()
	 * checks it for handles that are not old.
	 */
	BluetoothGattCharacteristic commandCharacteristic = null;
	private BluetoothGattCharacteristic touchCharacteristic = null;
	private BluetoothGattCharacteristic dataCharacteristic2 = null;
	/**
	 * Target of readStatus and writeCommand; isReady() checks it for old handles.
	 */
	private BluetoothGattCharacteristic statusCharacteristic = null;

	/**
	 * Hands callers a reference to the enclosing instance through the standard Binder pattern.
	 */
	public class LocalBinder extends Binder {
		public com.zenverex.sdk.bluetooth.ble.BluetoothLeService getService() {
			return com.zenverex.sdk.bluetooth.ble.BluetoothLeService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	/**
	 * Context from the first getInstance call; connect() uses it for initialize and connectDevice.
	 */
	private Context appContext;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private  BluetoothLeService(Context context){
		appContext = context;
		Logger.debug(TAG, "BluetoothLeService context" + context.toString());
	}

	/**
	 * Decodes a 6-entry slice: entry 0 is the type, entry 1 equal to HEADER_C marks connected, and
	 * entries 2-3 and 4-5 are signed big-endian 16-bit values. Entries must be 0..255, which
	 * handleNotification's masking ensures.
	 */
	private class StatusReport{
		public static final int HEADER_A= 0x23;
		public static final int HEADER_B= 0x33;
		public static final int HEADER_C= 0x03;
		int deviceType = 0;
		boolean connected = false;
		int axisX, axisY;
		public StatusReport(int[] buffer){
			deviceType = buffer[0];
			if(buffer[1] == HEADER_C){
				connected = true;
			}else{
				connected = false;
			}
			// Hex formatting joins the two bytes, e.g. 0xFF and 0x38 give "ff38" = 65336.
			axisX = Integer.parseInt(String.format("%02x%02x",buffer[2], buffer[3]), 16);
			axisY = Integer.parseInt(String.format("%02x%02x",buffer[4], buffer[5]), 16);
			// Sign-extends from bit 15: 65336 has 0x8000 set, so 65336 - 65536 = -200.
			axisX = (axisX&0x8000)>0? axisX-0x10000 : axisX;
			axisY = (axisY&0x8000)>0? axisY-0x10000 : axisY;
		}

		private StatusReport(){

		}
	}

	/**
	 * Writes {1, 1} to commandCharacteristic with a ChainStartCallback registered as
	 * writeCallback; if the service is not ready, that callback is told false at once.
	 */
	final void sendInitCommand(){
		writeDataWithCallback(new byte[]{1, 1}, new ChainStartCallback(this));
	}

	/**
	 * Returns null before a connection or after disconnect/close, because both clear gatt.
	 */
	public List<BluetoothGattService> getServices(){
		if(this.gatt == null){
			return null;
		}else{
			return this.gatt.getServices();
		}
	}

	public void stopReading(){
		reading = false;
		if(ENABLE_LOGGING)Logger.info("BleLogTag", "stopRead() isRunning = " + reading);
	}

	/**
	 * Previous A5 frame and when it last changed, used only by isFrameChanged.
	 */
	private int[] lastFrame;
	private long lastFrameTime;
	/**
	 * Returns false always for firmware 12 and above, and false on the first call, which stores a
	 * copy. Otherwise it reports true only when bytes 8..16 differ from the previous frame and
	 * that frame's byte 3 was 1. After the first call it keeps a reference to the caller's array,
	 * so processPacket setting byte 3 to 1 on a true result is seen by the next comparison.
	 */
	private synchronized boolean isFrameChanged(int[] frame){
		if(BTDeviceManager.getFirmwareNumber() >= 12){
			return false;
		}else if(lastFrame == null){
			lastFrame = frame.clone();
			lastFrameTime = System.currentTimeMillis();
			return false;
		}else{
			if(!Arrays.equals(Arrays.copyOfRange(frame, 8, 17), Arrays.copyOfRange(lastFrame, 8, 17)) && lastFrame[3]==1){
				lastFrameTime = System.currentTimeMillis();
				lastFrame = frame;
				return true;
			}else{
				lastFrame = frame;
				return false;
			}

		}
	}

	/**
	 * Decodes only 20-entry buffers. Entries 7-8, 9-10 and 11-12 are minor/major pairs for
	 * hardware, BLE and firmware versions; 13-14 form a little-endian year; 15-18 are further time
	 * fields; and 19 is the battery level.
	 */
	void parseDeviceStatus(int[] buffer){
		if(buffer!=null && buffer.length==20){
			// Builds a readable dump of the raw bytes and their decoded fields.
			StringBuilder sb = new StringBuilder();
			sb.append("电量、版本原始数据:");
			for(int b : buffer){
				sb.append(String.format("%02x ", b & 0xff));
			}
			sb.append("\n数据解析").append("\n硬件版本 =" + String.format(" %02d.%02d", buffer[8], buffer[7])).append("\t蓝牙版本 =" + String.format(" %02d.%02d", buffer[10], buffer[9]))
					.append("\t软件版本 =" + String.format(" %02d.%02d", buffer[12], buffer[11])).append("\n" + Integer.valueOf(String.format("%02x", buffer[14]) + String.format("%02x", buffer[13]), 16)+ "年")
					.append(String.format("%02d月", buffer[15])).append(String.format("%02d日", buffer[16])).append(String.format("%02d时", buffer[17])).append(String.format("%02d分", buffer[18]))
					.append(String.format(" 电量:%02d", buffer[19]));

			DeviceStatusInfo info = new DeviceStatusInfo();
			// %2d pads the major part to two columns, so major 1 and minor 5 give " 1.05", while
			// the label below uses %d and gives "1.05".
			String hardware = String.format("%2d.%02d", buffer[8], buffer[7]);
			String bleVer = String.format("%2d.%02d", buffer[10], buffer[9]);
			String firmware = String.format("%2d.%02d", buffer[12], buffer[11]);
			info.setHardware(hardware);
			info.setBleVer(bleVer);
			info.setFirmware(firmware);
			info.setBattery(buffer[19]);
			HandleStateInfoUtil.setLabel(String.format("%d.%02d", buffer[12], buffer[11]));
			// Publishes the parsed versions and battery for the rest of the SDK through
			// BTDeviceManager.
			BTDeviceManager.setDeviceStatus(info);
		}
	}

	/**
	 * Lazily created singleton; only the first call's context is kept, and later arguments are
	 * ignored.
	 */
	public static com.zenverex.sdk.bluetooth.ble.BluetoothLeService getInstance(Context context){
		if(instance == null){
			instance =  new com.zenverex.sdk.bluetooth.ble.BluetoothLeService(context);
		}
		return instance;
	}

	/**
	 * A true flag requests a connection and a false flag a disconnection. When
	 * HandleStateInfoUtil.isBle() already matches the request, the listener gets
	 * STATUS_ALREADY_CONNECTED or STATUS_NOT_CONNECTED right away. Any exception, such as a bad
	 * address in macToBytes or getRemoteDevice, is reported through onError(-1, ...).
	 */
	public void connect(String address, boolean flag, GattEventListener callback){
		try{
			connectionCallback = callback;
			if (flag == true) {
				if (HandleStateInfoUtil.isBle()) {
					if (callback != null) {
						callback.onConnectionStateChange(STATUS_ALREADY_CONNECTED, null);
					}
				} else {
					// Timeout is queued before the attempt starts, so it is pending even if the
					// attempt fails immediately.
					handler.sendEmptyMessageDelayed(MSG_TIMEOUT,  3000);
					initialize(appContext);
					connectDevice(appContext, address);
				}
			} else {
				if (HandleStateInfoUtil.isBle()) {
					handler.sendEmptyMessageDelayed(MSG_TIMEOUT,  3000);
					disconnect();
				} else {
					if (callback != null) {
						callback.onConnectionStateChange(STATUS_NOT_CONNECTED, null);
					}
				}
			}
		}catch(Exception e1){
			if (callback != null) {
				callback.onError(-1, e1.toString());
			}
			e1.printStackTrace();
		}
	}

	/**
	 * Disconnects an existing connection or cancel a pending connection. The
	 * disconnection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public void disconnect() {
		// Nothing to disconnect when the adapter was never initialized or no GATT link is held.
		if (bluetoothAdapter == null || gatt == null) {
			if (ENABLE_LOGGING) Logger.error(TAG, "BluetoothAdapter not initialized");
			return;
		}
		gatt.disconnect();
		// Clearing the reference makes later reads, writes and getServices report failure until
		// connectDevice assigns a new link.
		gatt = null;
	}

	/**
	 * Last raw payload across all characteristics, used to drop exact repeats.
	 */
	private byte[] lastValue = null;
	/**
	 * Converts one notification into an int packet and enqueues it; the decoding itself happens
	 * later in processPacket. Empty payloads are ignored.
	 */
	void handleNotification(String uuid, final BluetoothGattCharacteristic characteristic){
		byte[] value = characteristic.getValue();

		if(ENABLE_LOGGING)Logger.debug("before_decode:", FileUtils.bytesToHex(value));
		int[] data_byte = null;
		if (value.length > 0) {
			// Drops a payload equal to the previous one, whichever characteristic sent it, unless
			// the uuid argument is that literal tag.
			if(Arrays.equals(value, lastValue) && !uuid.equals("KEY_CODE_FROM_SERVICE_NOTIFY")){
				return;
			}else{
				lastValue = value;
			}
			// Widening keeps the byte sign, so 0xC9 becomes -55 here; decoders must mask, as the
			// check on head does.
			data_byte = new int[value.length];
			for (int i = 0; i < data_byte.length; i++) {
				data_byte[i] = value[i];
			}
			// UUIDs sharing the standard prefix pass through undecrypted and reset keyMode; other
			// UUIDs are decrypted based on payload length.
			if ((characteristic.getUuid().getMostSignificantBits() >>32)
					!= SHORT_UUID_PREFIX) {
				if (data_byte.length == 16) {
					// Skips decryption only when the manager name matches that literal and the
					// first byte is 0; every other 16-byte payload goes through decryJoyData.
					if ((HandleStateInfoUtil.getManagerName().toLowerCase().contains("GameSir-Z3".toLowerCase()) && data_byte[0] == 0x00)) {

					} else {
						data_byte = Gamesir.decryJoyData(data_byte);
					}
				} else if (data_byte.length == 20) {
					int head = data_byte[0] & 0xFF;
					if (head == 0xC9) {
						// Java's %X prints a negative byte as its unsigned two digits, so bytes
						// 1-6 form a MAC string; a status packet carrying the current device's
						// address is left undecrypted.
						if(!BTDeviceManager.getCurrentDevice().device.getAddress().toUpperCase().equals(String.format("%02X:%02X:%02X:%02X:%02X:%02X",value[1],value[2],value[3],value[4],value[5],value[6]).toUpperCase())) {
							data_byte = Gamesir.decryJoytouchDataG5(data_byte);
						}
					} else if (HandleStateInfoUtil.getManagerName().toLowerCase().contains("g5")) {
						data_byte = Gamesir.decryJoytouchDataG5(data_byte);
					}else if(HandleStateInfoUtil.getManagerName().toLowerCase().contains("GameSir-Z3".toLowerCase())){
						data_byte = Gamesir.decryJoytouchDataZ3(data_byte);
					}else{
						data_byte = Gamesir.decryJoytouchData(data_byte);
					}
					// Touch reports B0, B1 and B2 get 0xC4 inserted at index 1, growing 20 entries
					// to 21, so processPacket handles them through the C4 path and its 21-entry
					// touch branch.
					if(data_byte[0] == 0xB0 || data_byte[0] == 0xB1 || data_byte[0]==0XB2){
						int[] newBytes = new int[data_byte.length+1];
						newBytes[0] = data_byte[0];
						newBytes[1] = 0xC4;
						for(int i = 1; i < data_byte.length; i ++){
							newBytes[i+1] = data_byte[i];
						}
						data_byte = newBytes;
					}
				}
			} else {
				keyMode = 0;
			}

			// Masking to 0..255 lets every later comparison with hex constants such as 0xA1 match.
			for(int i = 0; i < data_byte.length; i ++){
				data_byte[i] = data_byte[i] & 0xFF;
			}

			if(keyMode==2 && data_byte[0]==0x25){
				data_byte[0] = 0xA1;
			}
			// First notification starts the worker; later ones only enqueue.
			if(pollingThread==null){
				pollingThread = new Thread(new QueueWorker(this));
				pollingThread.start();
			}
			// Packet keeps the characteristic UUID as a string so processPacket can check which
			// characteristic sent it.
			CharacteristicData cdata = new CharacteristicData(characteristic.getUuid().toString(), data_byte);
			dataQueue.add(cdata);

		}

	}

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 *
	 * @return Return true if the initialization is successful.
	 */
	public boolean initialize(Context context) {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Logger.debug(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Logger.debug(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}



	/**
	 * After using a given BLE device, the app must call this method to ensure
	 * resources are released properly.
	 */
	public void close() {
		// Releases the GATT client and clears the reference; does nothing if no link is held.
		if (gatt == null) {
			return;
		}
		gatt.close();
		gatt = null;
	}

	/**
	 * Queue element pairing a characteristic UUID string with a masked int payload; the array is
	 * stored as given, not copied.
	 */
	class CharacteristicData {
		private String uuid = "";
		private int[] data ;

		public CharacteristicData( String uuid, int[] data){
			this.uuid = uuid;
			this.data = data;
		}

		public String getUuid(){
			return this.uuid;
		}

		public int[] getData(){
			return this.data;
		}

		public void setUuid(String uuid){
			this.uuid = uuid;
		}

		public void setData(int[] data){
			this.data = data;
		}
	}

	/**
	 * Requests a read of the command characteristic. The read result is
	 * reported asynchronously through the GATT callback.
	 */
	public boolean readData(GattCharacteristicListener callback){
		return readCharacteristicWithCallback(commandCharacteristic, callback);
	}

	public boolean writeData(byte[] bytes){
		return writeCharacteristicChecked(commandCharacteristic, bytes);
	}

	/**
	 * Stores the listener before writing so the not-ready path in writeCharacteristicChecked can
	 * report failure to it.
	 */
	public boolean writeDataWithCallback(byte[] bytes, GattCharacteristicListener callback){
		writeCallback = callback;
		return writeCharacteristicChecked(commandCharacteristic, bytes);
	}

	/**
	 * Looks the service and characteristic up again on the current gatt by UUID, so a reference
	 * found by an earlier discovery still resolves. Uses the default write type, which expects a
	 * response from the device.
	 */
	private synchronized boolean writeCharacteristicValue(BluetoothGattCharacteristic characteristic, byte[] bytes){
		if (gatt == null) {
			Log.e("mdoe", "lost connection!");
			return false;
		}
		BluetoothGattService mGattService = gatt
				.getService(characteristic.getService().getUuid());

		if (mGattService == null) {
			Log.e("mdoe", "service not found!");
			return false;
		}

		BluetoothGattCharacteristic mCharacteristic = mGattService
				.getCharacteristic(characteristic.getUuid());

		if (mCharacteristic == null) {
			Log.e("mdoe", "char not found!");
			return false;
		}

		boolean status=false;

		mCharacteristic.setValue(bytes);
		mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

		status = gatt.writeCharacteristic(mCharacteristic);
		String writeBleSync = new String();
		// Each retry sleeps 10 ms and calls writeCharacteristic again; with the counter starting
		// at 0 and the bound i<=10, at most 11 retries run.
		int i = 0;
		// retry a failed write up to ten more times
		while (!status&&i<=10) {
			try {
				synchronized (writeBleSync) {
					Thread.sleep(10);
					status = gatt.writeCharacteristic(mCharacteristic);
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * Only 16-entry packets are examined. Separate copies are decrypted with decryJoyData and
	 * decryJoyDataYuneec, so the input is never passed to either. A result starting with 0xA1
	 * counts toward mode 1, and one starting with 0x25 toward mode 2. Returns 1 once mode1Count
	 * reaches 5, which is checked first, then 2 for mode2Count, and otherwise 0.
	 */
	int detectMode(int[] dataOr){
		if(dataOr.length != 16){
			return 0;
		}
		int[] data1 = new int[dataOr.length];
		for(int i = 0; i < dataOr.length; i ++){
			data1[i] = dataOr[i];
		}
		int[] data_int = Gamesir.decryJoyData(data1);
		for(int i = 0; i < data_int.length; i ++){
			data_int[i] = data_int[i] & 0xFF;
		}
		int[] data2 = new int[dataOr.length];
		for(int i = 0; i < dataOr.length; i ++){
			data2[i] = dataOr[i];
		}
		int[] data_int2 = Gamesir.decryJoyDataYuneec(data2);
		for(int i = 0; i < data_int2.length; i ++){
			data_int2[i] = data_int2[i] & 0xFF;
		}
		Logger.debug("sdk", "data_int[0]:" + data_int[0]);
		if(data_int[0] == 0xA1){
			mode1Count ++;
		}

		Logger.debug("sdk", "data_int2[0]:" + data_int2[0]);
		if(data_int2[0] == 0x25){
			mode2Count ++;
		}

		if(mode1Count >= 5){
			return 1;
		}
		if(mode2Count >= 5){
			return 2;
		}
		return 0;
	}

	void logMessage(String msg){
		if(ENABLE_LOGGING) Logger.debug(TAG, msg);
	}

	/**
	 * Decodes one queued packet by its first byte and updates the shared state. A1-family and A5
	 * reports go to GamepadEventRouter, mode and status packets update
	 * HandleStateInfoUtil/BTDeviceManager, and C6 packets are re-packed and queued again. Unknown
	 * first bytes are ignored.
	 */
	void processPacket(CharacteristicData cdata){
		if(cdata==null){
				return;
			}
			int[] data_int = cdata.getData();
			StringBuilder sbVvv = new StringBuilder();
			for(int vvvv:data_int){
				sbVvv.append(String.format("%02x ", vvvv & 0xff));
			}
			Logger.debug("dvcccc", sbVvv.toString());

				switch (data_int[0]) {
					// Accepted only from handleDataUuid with exactly 2 entries; byte 1 selects the
					// reset mode, and only 0x06 sets ready to true.
					case 0x09: { //input mode
						if (com.zenverex.sdk.bluetooth.ble.GattUuids.handleDataUuid.equals(cdata.getUuid())) {
							if (data_int.length == 2) {
									switch (data_int[1]) {
										case 0x04: {
												if(ENABLE_LOGGING) Logger.info("xi_", "Android TOUCH");
												GamepadEventRouter.notifyReset(1);
												HandleStateInfoUtil.ready = false;
											}
											break;
										case 0x05: {
												if(ENABLE_LOGGING) Logger.info("xi_", "IOS TOUCH");
												GamepadEventRouter.notifyReset(2);
												HandleStateInfoUtil.ready = false;
											}
											break;
										case 0x06: {
												if(ENABLE_LOGGING) Logger.info("xi_", "MOUSE POINTER");
												GamepadEventRouter.notifyReset(0);
												HandleStateInfoUtil.ready = true;
											}
											break;
										default: {
												// Any other mode value is forwarded as is, with
												// ready cleared.
												GamepadEventRouter.notifyReset(data_int[1]);
												HandleStateInfoUtil.ready = false;
											}
									}
								}
						}
					}
					break;
					// Device status packet; parseDeviceStatus ignores it unless it has 20 entries.
					case 0xc9: { //device status (battery, versions)
						parseDeviceStatus(data_int);
					}
					break;
					// No break here, so B0-B2 touch reports run the A1 code; handleNotification
					// has already put 0xC4 at index 1 for them.
					case 0xB0:
					case 0xB1:
					case 0xB2: {
					}
					case 0xA1: { //button, axes status
						switch (data_int[1]) {
							// Sticks come from bytes 2-5 through normalizeStick, e.g. 192 gives
							// (192-128)/128 = 0.5 and 128 gives 0.
							case 0xC4: {
									axes[0] = normalizeStick(data_int[2]);
									axes[1] = normalizeStick(data_int[3]);
									axes[2] = normalizeStick(data_int[4]);
									axes[3] = normalizeStick(data_int[5]);

									// Zeroes the second stick when HandleStateInfoUtil.isG6() is
									// true.
									if(HandleStateInfoUtil.isG6()){
										axes[2] = 0;
										axes[3] = 0;
									}
									// Triggers are clamped: values above 0.98 become 1 and values
									// below 0.002 become 0, so any byte below 128 reads as 0.
									double floatTemp = normalizeStick(data_int[6]);
									floatTemp = floatTemp>0.98?1:floatTemp;
									floatTemp = floatTemp<0.002?0:floatTemp;
									axes[4] = (float) floatTemp;
									floatTemp = normalizeStick(data_int[7]);
									floatTemp = floatTemp>0.98?1:floatTemp;
									floatTemp = floatTemp<0.002?0:floatTemp;
									axes[5] = (float) floatTemp;

									// Byte 8 bits 0, 1, 3, 4, 6 and 7 map to buttons 0-5; bits 2
									// and 5 are not read.
									if ((data_int[8] & 0x01) == 0x01) {
										if (buttons[0] != 1)
											buttons[0] = 1;
									} else {
										if (buttons[0] != 0)
											buttons[0] = 0;
									}
									if ((data_int[8] & 0x02) == 0x02) {
										if (buttons[1] != 1)
											buttons[1] = 1;
									} else {
										if (buttons[1] != 0)
											buttons[1] = 0;
									}
									if ((data_int[8] & 0x08) == 0x08) {
										if (buttons[2] != 1)
											buttons[2] = 1;
									} else {
										if (buttons[2] != 0)
											buttons[2] = 0;
									}
									if ((data_int[8] & 0x10) == 0x10) {
										if (buttons[3] != 1)
											buttons[3] = 1;
									} else {
										if (buttons[3] != 0)
											buttons[3] = 0;
									}
									if ((data_int[8] & 0x40) == 0x40) {
										if (buttons[4] != 1)
											buttons[4] = 1;
									} else {
										if (buttons[4] != 0)
											buttons[4] = 0;
									}
									if ((data_int[8] & 0x80) == 0x80) {
										if (buttons[5] != 1)
											buttons[5] = 1;
									} else {
										if (buttons[5] != 0)
											buttons[5] = 0;
									}
									// Byte 9 bits 0-3 map to buttons 6-9, and bits 4, 5 and 6 map
									// to buttons 16, 14 and 15.
									if ((data_int[9] & 0x01) == 0x01) {
										if (buttons[6] != 1)
											buttons[6] = 1;
									} else {
										if (buttons[6] != 0)
											buttons[6] = 0;
									}
									if ((data_int[9] & 0x02) == 0x02) {
										if (buttons[7] != 1)
											buttons[7] = 1;
									} else {
										if (buttons[7] != 0)
											buttons[7] = 0;
									}
									if ((data_int[9] & 0x00000004) == 0x00000004) {
										if (buttons[8] != 1)
											buttons[8] = 1;
									} else {
										if (buttons[8] != 0)
											buttons[8] = 0;
									}
									if ((data_int[9] & 0x00000008) == 0x00000008) {
										if (buttons[9] != 1)
											buttons[9] = 1;
									} else {
										if (buttons[9] != 0)
											buttons[9] = 0;
									}
									if ((data_int[9] & 0x00000010) == 0x00000010) {
										if (buttons[16] != 1)
											buttons[16] = 1;
									} else {
										if (buttons[16] != 0)
											buttons[16] = 0;
									}
									if ((data_int[9] & 0x00000020) == 0x00000020) {
										if (buttons[14] != 1)
											buttons[14] = 1;
									} else {
										if (buttons[14] != 0)
											buttons[14] = 0;
									}
									if ((data_int[9] & 0x00000040) == 0x00000040) {
										if (buttons[15] != 1)
											buttons[15] = 1;
									} else {
										if (buttons[15] != 0)
											buttons[15] = 0;
									}

									// Low nibble of byte 10 selects one of eight directions for
									// values 1-8; any other value centres the hat.
									int hat = data_int[10] & 0x0F;
									switch (hat) {
										case 0x01:
											dpadDirection = 1;
											axes[6] = 0;
											axes[7] = -1;
											break;
										case 0x02:
											dpadDirection = 9;
											axes[6] = 1;
											axes[7] = -1;
											break;
										case 0x03:
											dpadDirection = 8;
											axes[6] = 1;
											axes[7] = 0;
											break;
										case 0x04:
											dpadDirection = 10;
											axes[6] = 1;
											axes[7] = 1;
											break;
										case 0x05:
											dpadDirection = 2;
											axes[6] = 0;
											axes[7] = 1;
											break;
										case 0x06:
											dpadDirection = 6;
											axes[6] = -1;
											axes[7] = 1;
											break;
										case 0x07:
											dpadDirection = 4;
											axes[6] = -1;
											axes[7] = 0;
											break;
										case 0x08:
											dpadDirection = 5;
											axes[6] = -1;
											axes[7] = -1;
											break;
										default: {
											dpadDirection = 0;
											axes[6] = 0;
											axes[7] = 0;
										}
									}

									// Buttons 10-13 mirror dpadDirection bits 1, 2, 4 and 8, so a
									// diagonal such as 9 presses buttons 10 and 13.
									if ((dpadDirection & 0x01) == 0x01) {
										if (buttons[10] != 1)
											buttons[10] = 1;
									} else {
										if (buttons[10] != 0)
											buttons[10] = 0;
									}
									if ((dpadDirection & 0x02) == 0x02) {
										if (buttons[11] != 1)
											buttons[11] = 1;
									} else {
										if (buttons[11] != 0)
											buttons[11] = 0;
									}
									if ((dpadDirection & 0x04) == 0x04) {
										if (buttons[12] != 1)
											buttons[12] = 1;
									} else {
										if (buttons[12] != 0)
											buttons[12] = 0;
									}
									if ((dpadDirection & 0x08) == 0x08) {
										if (buttons[13] != 1)
											buttons[13] = 1;
									} else {
										if (buttons[13] != 0)
											buttons[13] = 0;
									}

									// Only B0-B2 packets reach 21 entries after handleNotification
									// inserts 0xC4, so this branch reads two touch points.
									if(data_int.length==21){
										touchActive = true;
										// A previous C5 or A5 report may have left a shorter
										// array, so it is reallocated before indices 4-5 are
										// written.
										if(touchData.length!=6){
											touchData = new int[6];
										}
										for(int index = 0; index<touchData.length; index++){
											touchData[index] = 0;
										}
										/**point1*/

										debugLog += "\n";
										int t1a0 = data_int[12] & 0xFF;
										// The byte cast can make the value negative, but the masks
										// below read the same low 8 bits, so x and y are
										// unchanged.
										int t1a1 = (byte) (data_int[13] & 0xFF);
										int t1a2 = data_int[14] & 0xFF;
										int t1a3 = data_int[15];
										debugLog+="EVNETID1 : ";

										// Three bytes pack two 12-bit coordinates, e.g. 0x34,
										// 0x12, 0x56 give x = 0x34 + (0x2 << 8) = 564 and y =
										// (0x10 << 4) + 0x56 = 342.
										int t1x = t1a0 + ((t1a1 & 0xf) << 8);
										int t1y = ((t1a1 & 0xf0) << 4) + t1a2;

										debugLog+="TAXIS1_0:" + t1a0 + " TAXIS1_1:" + t1a1 + " TAXIS1_2:" + t1a2;

										debugLog += "\n";
										debugLog+="T1X:" + t1x + " T1Y:" + t1y;
										touchData[1] = t1x;
										touchData[2] = t1y;

										/**point2*/

										int t2a0 = data_int[17] & 0xFF;
										int t2a1 = (byte) (data_int[18] & 0xFF);
										int t2a2 = data_int[19] & 0xFF;
										int t2a3 = data_int[20];
										debugLog+="EVNETID2 : ";

										int t2x = t2a0 + ((t2a1 & 0xf) << 8);
										int t2y = ((t2a1 & 0xf0) << 4) + t2a2;

										debugLog+="TAXIS2_0:" + t2a0 + " TAXIS2_1:" + t2a1 + " TAXIS2_2:" + t2a2;

										debugLog += "\n";
										debugLog+="T2X:" + t2x + " T2Y:" + t2y;
										touchData[4] = t2x;
										touchData[5] = t2y;

										// The first byte sets flags in touchData[0] and [3]: B0
										// gives 0,0, B1 gives 1,0 and B2 gives 1,1.
										if(data_int[0] == 0xb0){
											touchData[0] = 0;
											touchData[3] = 0;
										}
										if(data_int[0] == 0xb1){
											touchData[0] = 1;
											touchData[3] = 0;
										}
										if(data_int[0] == 0xb2){
											touchData[0] = 1;
											touchData[3] = 1;
										}

									}else{
										touchActive = false;
									}
								}
								break;
							// C5 layout: four 10-bit axes packed across bytes 2-6, triggers in
							// bytes 7-8, button bits in bytes 9-12 and 15, and a 10-bit touch
							// position in bytes 13-15.
							case 0xC5: {
									if(touchData.length!=4){
										touchData = new int[4];
									}
									// First axis is byte 2 shifted left 2 plus the top two bits of
									// byte 3, e.g. 0xFF and 0xC0 give 1023, which normalizes to 1.
									double floatTemp = normalizeAxis((data_int[2] << 2) + ((data_int[3] & 0xc0) >> 6));
									axes[0] = (float) floatTemp;
									floatTemp = normalizeAxis(((data_int[3] & 0x3f) << 4) + ((data_int[4] & 0xf0) >> 4));
									axes[1] = (float) floatTemp;
									floatTemp = normalizeAxis(((data_int[4] & 0xf) << 6) + ((data_int[5] & 0xfc) >> 2));
									axes[2] = (float) floatTemp;
									floatTemp = normalizeAxis(((data_int[5] & 0x3) << 8) + data_int[6]);
									axes[3] = (float) floatTemp;
									floatTemp = normalizeStick(data_int[7]);
									floatTemp = floatTemp>0.98?1:floatTemp;
									floatTemp = floatTemp<0.002?0:floatTemp;
									axes[4] = (float) floatTemp;
									floatTemp = normalizeStick(data_int[8]);
									floatTemp = floatTemp>0.98?1:floatTemp;
									floatTemp = floatTemp<0.002?0:floatTemp;
									axes[5] = (float)floatTemp;
									// Byte 9 bit 2 sets touchData[3]; its other bits map to
									// buttons 0-5 in the same pattern as byte 8 in C4.
									if((data_int[9] & 0x04) == 0x04){
										if(touchData[3] != 1){
											touchData[3] = 1;
										}
									}else{
										if(touchData[3] != 0){
											touchData[3] = 0;
										}
									}
									if((data_int[9] & 0x01) == 0x01){
										if (buttons[0] != 1)
											buttons[0] = 1;
									}else{
										if (buttons[0] != 0)
											buttons[0] = 0;
									}
									if((data_int[9] & 0x02) == 0x02){
										if (buttons[1] != 1)
											buttons[1] = 1;
									}else{
										if (buttons[1] != 0)
											buttons[1] = 0;
									}
									if((data_int[9] & 0x08) == 0x08){
										if (buttons[2] != 1)
											buttons[2] = 1;
									}else{
										if (buttons[2] != 0)
											buttons[2] = 0;
									}
									if((data_int[9] & 0x10) == 0x10){
										if (buttons[3] != 1)
											buttons[3] = 1;
									}else{
										if (buttons[3] != 0)
											buttons[3] = 0;
									}
									if((data_int[9] & 0x40) == 0x40){
										if (buttons[4] != 1)
											buttons[4] = 1;
									}else{
										if (buttons[4] != 0)
											buttons[4] = 0;
									}
									if((data_int[9] & 0x80) == 0x80){
										if (buttons[5] != 1)
											buttons[5] = 1;
									}else{
										if (buttons[5] != 0)
											buttons[5] = 0;
									}
									if((data_int[10] & 0x01) == 0x01){
										if (buttons[6] != 1)
											buttons[6] = 1;
									}else{
										if (buttons[6] != 0)
											buttons[6] = 0;
									}
									if((data_int[10] & 0x02) == 0x02){
										if (buttons[7] != 1)
											buttons[7] = 1;
									}else{
										if (buttons[7] != 0)
											buttons[7] = 0;
									}
									if((data_int[10] & 0x04) == 0x04){
										if (buttons[8] != 1)
											buttons[8] = 1;
									}else{
										if (buttons[8] != 0)
											buttons[8] = 0;
									}
									if((data_int[10] & 0x08) == 0x08){
										if (buttons[9] != 1)
											buttons[9] = 1;
									}else{
										if (buttons[9] != 0)
											buttons[9] = 0;
									}
									if((data_int[10] & 0x10) == 0x10){
										if (buttons[16] != 1)
											buttons[16] = 1;
									}else{
										if (buttons[16] != 0)
											buttons[16] = 0;
									}
									if((data_int[10] & 0x20) == 0x20){
										if (buttons[14] != 1)
											buttons[14] = 1;
									}else{
										if (buttons[14] != 0)
											buttons[14] = 0;
									}
									if((data_int[10] & 0x40) == 0x40){
										if (buttons[15] != 1)
											buttons[15] = 1;
									}else{
										if (buttons[15] != 0)
											buttons[15] = 0;
									}
									// Byte 10 bit 7 sets touchData[0]; bits 0-6 map to buttons
									// 6-9, 16, 14 and 15.
									if((data_int[10] & 0x80) == 0x80){
										if (touchData[0] != 1)
											touchData[0] = 1;
									}else{
										if (touchData[0] != 0)
											touchData[0] = 0;
									}
									int hat = data_int[11] & 0x0F;
									switch(hat){
										case 0x01: {dpadDirection = 1;axes[6] = 0;axes[7] = -1;}break;
										case 0x02: {dpadDirection = 9;axes[6] = 1;axes[7] = -1;}break;
										case 0x03: {dpadDirection = 8;axes[6] = 1;axes[7] = 0;}break;
										case 0x04: {dpadDirection = 10;axes[6] = 1;axes[7] = 1;}break;
										case 0x05: {dpadDirection = 2;axes[6] = 0;axes[7] = 1;}break;
										case 0x06: {dpadDirection = 6;axes[6] = -1;axes[7] = 1;}break;
										case 0x07: {dpadDirection = 4;axes[6] = -1;axes[7] = 0;}break;
										case 0x08: {dpadDirection = 5;axes[6] = -1;axes[7] = -1;}break;
										default: {dpadDirection = 0;axes[6] = 0;axes[7] = 0;};
									}
									if((dpadDirection & 0x01) == 0x01){
										if (buttons[10] != 1)
											buttons[10] = 1;
									}else{
										if (buttons[10] != 0)
											buttons[10] = 0;
									}
									if((dpadDirection & 0x02) == 0x02){
										if (buttons[11] != 1)
											buttons[11] = 1;
									}else{
										if (buttons[11] != 0)
											buttons[11] = 0;
									}
									if((dpadDirection & 0x04) == 0x04){
										if (buttons[12] != 1)
											buttons[12] = 1;
									}else{
										if (buttons[12] != 0)
											buttons[12] = 0;
									}
									if((dpadDirection & 0x08) == 0x08){
										if (buttons[13] != 1)
											buttons[13] = 1;
									}else{
										if (buttons[13] != 0)
											buttons[13] = 0;
									}

									// High nibble of byte 11 maps to buttons 29-32, byte 12 bits
									// to buttons 21-28, and the low nibble of byte 15 to buttons
									// 33-36.
									if((data_int[11] & 0x10) == 0x10){
										if (buttons[29] != 1)
											buttons[29] = 1;
									}else{
										if (buttons[29] != 0)
											buttons[29] = 0;
									}
									if((data_int[11] & 0x20) == 0x20){
										if (buttons[30] != 1)
											buttons[30] = 1;
									}else{
										if (buttons[30] != 0)
											buttons[30] = 0;
									}
									if((data_int[11] & 0x40) == 0x40){
										if (buttons[31] != 1)
											buttons[31] = 1;
									}else{
										if (buttons[31] != 0)
											buttons[31] = 0;
									}
									if((data_int[11] & 0x80) == 0x80){
										if (buttons[32] != 1)
											buttons[32] = 1;
									}else{
										if (buttons[32] != 0)
											buttons[32] = 0;
									}
									if((data_int[12] & 0x01) == 0x01){
										if (buttons[21] != 1)
											buttons[21] = 1;
									}else{
										if (buttons[21] != 0)
											buttons[21] = 0;
									}
									if((data_int[12] & 0x02) == 0x02){
										if (buttons[22] != 1)
											buttons[22] = 1;
									}else{
										if (buttons[22] != 0)
											buttons[22] = 0;
									}
									if((data_int[12] & 0x04) == 0x04){
										if (buttons[23] != 1)
											buttons[23] = 1;
									}else{
										if (buttons[23] != 0)
											buttons[23] = 0;
									}
									if((data_int[12] & 0x08) == 0x08){
										if (buttons[24] != 1)
											buttons[24] = 1;
									}else{
										if (buttons[24] != 0)
											buttons[24] = 0;
									}
									if((data_int[12] & 0x10) == 0x10){
										if (buttons[25] != 1)
											buttons[25] = 1;
									}else{
										if (buttons[25] != 0)
											buttons[25] = 0;
									}
									if((data_int[12] & 0x20) == 0x20){
										if (buttons[26] != 1)
											buttons[26] = 1;
									}else{
										if (buttons[26] != 0)
											buttons[26] = 0;
									}
									if((data_int[12] & 0x40) == 0x40){
										if (buttons[27] != 1)
											buttons[27] = 1;
									}else{
										if (buttons[27] != 0)
											buttons[27] = 0;
									}
									if((data_int[12] & 0x80) == 0x80){
										if (buttons[28] != 1)
											buttons[28] = 1;
									}else{
										if (buttons[28] != 0)
											buttons[28] = 0;
									}
									if((data_int[15] & 0x01) == 0x01){
										if (buttons[33] != 1)
											buttons[33] = 1;
									}else{
										if (buttons[33] != 0)
											buttons[33] = 0;
									}
									if((data_int[15] & 0x02) == 0x02){
										if (buttons[34] != 1)
											buttons[34] = 1;
									}else{
										if (buttons[34] != 0)
											buttons[34] = 0;
									}
									if((data_int[15] & 0x04) == 0x04){
										if (buttons[35] != 1)
											buttons[35] = 1;
									}else{
										if (buttons[35] != 0)
											buttons[35] = 0;
									}
									if((data_int[15] & 0x08) == 0x08){
										if (buttons[36] != 1)
											buttons[36] = 1;
									}else{
										if (buttons[36] != 0)
											buttons[36] = 0;
									}

									touchActive = true;

									// Touch x is byte 13 shifted left 2 plus the top two bits of
									// byte 14, e.g. 0x80 and 0x40 give 512 + 1 = 513. Touch y uses
									// the low six bits of byte 14 and the high nibble of byte 15.
									touchData[1] = (data_int[13] << 2) + ((data_int[14] & 0xc0) >> 6);
									touchData[2] = ((data_int[14] & 0x3f) << 4) + ((data_int[15] & 0xf0) >> 4);
									// A position of 0,0 clears the touch flag; any other position
									// replaces the second stick axes with the normalized touch
									// point.
									if ((touchData[1] == 0) && (touchData[2] == 0))
									{
										touchData[0] = 0;
									}
									else
									{
										axes[2] = normalizeAxis(touchData[1]);
										axes[3] = normalizeAxis(touchData[2]);
									}

								}
								break;
							case 0xC6:{

									// Entries 0-17 are read below, so shorter packets are skipped.
									if (data_int.length < 18) break;
									// Re-packs the packet as a 20-entry A5 frame: source bytes
									// 1-15 go to slots 2-16, slot 17 starts at 0, and source bytes
									// 16-17 go to slots 18-19.
									CharacteristicData newData = new CharacteristicData(cdata.getUuid(),
											new int[]{
													0xA5,
													0x14,
													data_int[1],
													data_int[2],
													data_int[3],
													data_int[4],
													data_int[5],
													data_int[6],
													data_int[7],
													data_int[8],
													data_int[9],
													data_int[10],
													data_int[11],
													data_int[12],
													data_int[13],
													data_int[14],
													data_int[15],
													0x00,
													data_int[16],
													data_int[17]
											});
									// checksum over the first 16 bytes
									for(int i = 0; i < 16; i ++){
										// The sum is kept as a plain int, not reduced to a byte.
										newData.getData()[17] += newData.getData()[i];
									}
									// Queued behind any pending packets and decoded later by the
									// A5 branch; this packet itself returns without a router call.
									dataQueue.add(newData);
								}
								return;
							case 0xC7: {
									if(data_int[2] != 0x01){
										final byte doT = (byte) data_int[2];
									}
									// Two 6-byte status slices at bytes 3-8 and 9-14; with 14 or
									// fewer entries, the first slice is used for both.
									StatusReport statusA = new StatusReport(Arrays.copyOfRange(data_int, 3, 9));
									StatusReport statusB = statusA;
									if(data_int.length>14){
										statusB = new StatusReport(Arrays.copyOfRange(data_int, 9, 15));
									}
									// g5Flag is true when either slice reports connected.
									if(statusA.connected || statusB.connected){
										HandleStateInfoUtil.g5Flag = true;
									}else{
										HandleStateInfoUtil.g5Flag = false;
									}
									// Each C7 packet schedules a firmware query and returns
									// without a router call.
									BTDeviceManager.scheduleFirmwareQuery();
								}
								return;
							default:
								break;
						}
						// Reached after C4, C5 and any sub-type not listed; touchData is passed
						// only while touchActive is set.
						GamepadEventRouter.processGamepadReport(buttons, axes, touchActive ? touchData : null, 100 , HandleStateInfoUtil.getManagerName());

					}
					break;
					// Keyboard and mouse frame. newData is a fresh 300-entry array each time, so
					// any key not in this frame reads as released. Packets with fewer than 18
					// entries are dropped.
					case 0xA5: {
							int newData[] = new int[300];
							int mouse_left = 0;
							int mouse_right = 0;
							int mouse_wheelkey = 0;
							if (data_int.length < 18) return;
							// When isFrameChanged reports a change, bit 0 of byte 3 is forced on,
							// which this frame reads as a left-button press.
							if(isFrameChanged(data_int)){
								data_int[3] = 0x01;
							}
							if(touchData.length != 3){
								touchData = new int[3];
							}
							// Byte 3 bit 0 drives slot 198 and bit 1 slot 199; bit 2 is only
							// logged.
							mouse_left = data_int[3] & 0x01;
							if (mouse_left == 0x01)
							{
								if(ENABLE_LOGGING) Logger.debug("dvc","mouse_left");
								newData[198] = 1;
							}else{
								newData[198] = 0;
							}
							mouse_right = data_int[3] & 0x02;
							if (mouse_right == 0x02)
							{
								if(ENABLE_LOGGING) Logger.debug("dvc","mouse_right");
								newData[199] = 1;
							}else{
								newData[199] = 0;
							}
							mouse_wheelkey = data_int[3] & 0x04;
							if (mouse_wheelkey == 0x04)
							{
								if(ENABLE_LOGGING) Logger.debug("dvc", "mouse_wheelkey");
							}

							// Pointer deltas are signed big-endian 16-bit values, e.g. 0xFF and
							// 0xF6 give 65526 - 65536 = -10. Byte 8 is a signed 8-bit value, so
							// 0xFF gives -1.
							touchData[1] = ((data_int[4] & 0xFF) << 8)
									| (data_int[5] & 0xFF);
							touchData[2] = ((data_int[6] & 0xFF) << 8)
									| (data_int[7] & 0xFF);
							touchData[1] = (touchData[1] & 0x8000) > 0 ? touchData[1] - 0x10000 : touchData[1];
							touchData[2] = (touchData[2] & 0x8000) > 0 ? touchData[2] - 0x10000 : touchData[2];
							touchData[0] = (data_int[8] & 0x80) > 0 ? data_int[8] - 0x100 : data_int[8];

							// Slots 203 and 204 set here are overwritten by the byte 3 bits
							// whenever the keyboard block below runs.
							if (touchData[1] > 0) {
								newData[203] = 1;
							}else{
								newData[203] = 0;
							}
							newData[204] = 1;

							if(ENABLE_LOGGING) Logger.debug("dvc", "mouse_x:" + touchData[1] + " mouse_y:" + touchData[2]);

							// If any of bytes 10-13 equals 0x01, keyboard decoding is skipped,
							// axes 6-7 keep their earlier values, and only the mouse slots are
							// sent.
							if ((data_int[10] == 0x01) || (data_int[11] == 0x01) || (data_int[12] == 0x01) || (data_int[13] == 0x01))
							{
							}else{
								axes[6] = 0;
								axes[7] = 0;
								// Byte 3 bits 3-7 map to slots 201-205.
								newData[201] = (data_int[3]&0x08)==0x08? 1: 0;
								newData[202] = (data_int[3]&0x10)==0x10? 1: 0;
								newData[203] = (data_int[3]&0x20)==0x20? 1: 0;
								newData[204] = (data_int[3]&0x40)==0x40? 1: 0;
								newData[205] = (data_int[3]&0x80)==0x80? 1: 0;
								// Each modifier slot is set when either of its two bits in byte 9
								// is set.
								if( ((data_int[9]&0x01)==0x01 || (data_int[9]&0x10)==0x10)){
									if(ENABLE_LOGGING) Logger.debug("dvc","ctrl");
									newData[169] = 1;
								}else{
									newData[169] = 0;
								}
								if( ((data_int[9]&0x02)==0x02 || (data_int[9]&0x20)==0x20)){
									if(ENABLE_LOGGING) Logger.debug("dvc", "shift");
									newData[179] = 1;
								}else{
									newData[179] = 0;
								}
								if( ((data_int[9]&0x04)==0x04 || (data_int[9]&0x40)==0x40)){
									if(ENABLE_LOGGING) Logger.debug("dvc", "alt");
									newData[168] = 1;
								}else{
									newData[168] = 0;
								}
								if( ((data_int[9]&0x80)==0x80 || (data_int[9]&0x08)==0x08)){
									if(ENABLE_LOGGING) Logger.debug("dvc", "kb_win");
									newData[206] = 1;
								}else{
									newData[206] = 0;
								}
								// When the modifier byte changes and byte 10 holds a key, slot 172
								// gets modifiers*1000 + key, e.g. 0x02 and 0x04 give 2004. A key
								// code 0x1f later in the loop sets the same slot to 1.
								if(lastModifiers!= data_int[9]&& data_int[10]!=0){
									newData[172] = data_int[9]!=0?data_int[9]*1000+data_int[10]:0;
								}
								lastModifiers = data_int[9];

								// Bytes 10-15 hold up to six key codes, and each recognised code
								// sets its slot in newData. Codes 0x04, 0x07, 0x16 and 0x1a also
								// drive axes 6-7, and a later slot overwrites an earlier one in
								// the same frame. Unrecognised codes are ignored.
								for (int i = 0; i < 6; i++)
								{
									if (data_int[i + 10] == 0x04) { //a
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_A");
										newData[177] = 1;
										axes[6] = -1;
									}else if (data_int[i + 10] == 0x05){ //b
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_B");
										newData[149] = 1;
									}else if (data_int[i + 10] == 0x06){ //c
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_C");
										newData[188] = 1;
									}else if (data_int[i + 10] == 0x07){ //d
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_D");
										newData[178] = 1;
										axes[6] =  1;
									}else if (data_int[i + 10] == 0x08){ //e
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_E");
										newData[184] = 1;
									}else if (data_int[i + 10] == 0x09){ //f
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_F");
										newData[191] = 1;
									}else if (data_int[i + 10] == 0x0a){ //g
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_G");
										newData[183] = 1;
									}else if (data_int[i + 10] == 0x10){ //m
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_M");
										newData[181] = 1;
									}else if (data_int[i + 10] == 0x14){ //q
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_Q");
										newData[182] = 1;
									}else if (data_int[i + 10] == 0x15){ //r
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_R");
										newData[187] = 1;
									}else if (data_int[i + 10] == 0x16){ //s
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_S");
										newData[176] = 1;
										axes[7] = 1;
									}else if (data_int[i + 10] == 0x1a){ //w
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_W");
										newData[175] = 1;
										axes[7] = -1;
									}else if (data_int[i + 10] == 0x1b){ //x
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_X");
										newData[186] = 1;
									}else if (data_int[i + 10] == 0x1d){ //z
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_Z");
										newData[189] = 1;
									}else if (data_int[i + 10] == 0x1e || data_int[i + 10] == 0x59){ //1
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_1");
										newData[171] = 1;
									}else if (data_int[i + 10] == 0x1f || data_int[i + 10] == 0x5a){ //2
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_2");
										newData[172] = 1;
									}else if (data_int[i + 10] == 0x20 || data_int[i + 10] == 0x5b){ //3
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_3");
										newData[173] = 1;
									}else if (data_int[i + 10] == 0x21 || data_int[i + 10] == 0x5c){ //4
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_4");
										newData[174] = 1;
									}else if (data_int[i + 10] == 0x22 || data_int[i + 10] == 0x5d){ //5
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_5");
										newData[185] = 1;
									}else if (data_int[i + 10] == 0x23 || data_int[i + 10] == 0x5e){ //6
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_n6");
										newData[161] = 1;
									}else if (data_int[i + 10] == 0x24 || data_int[i + 10] == 0x5f){ //7
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_n7");
										newData[162] = 1;
									}else if (data_int[i + 10] == 0x25 || data_int[i + 10] == 0x60){ //8
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_n8");
										newData[163] = 1;
									}else if (data_int[i + 10] == 0x26 || data_int[i + 10] == 0x61){ //9
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_n9");
										newData[164] = 1;
									}else if (data_int[i + 10] == 0x27 || data_int[i + 10] == 0x62){ //0
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_n0");
										newData[165] = 1;
									}else if (data_int[i + 10] == 0x2b){ //tab
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_tab");
										newData[167] = 1;
									}else if (data_int[i + 10] == 0x2c){ //space
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_space");
										newData[170] = 1;
									}else if (data_int[i + 10] == 0x2e) { //=
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_=");
										newData[180] = 1;
									}else if (data_int[i + 10] == 0x29){ //esc
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_esc");
										newData[101] = 1;
									}else if (data_int[i + 10] == 0x3a){ //f1
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f1");
										newData[102] = 1;
									}else if (data_int[i + 10] == 0x3b){ //f2
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f2");
										newData[103] = 1;
									}else if (data_int[i + 10] == 0x3c){ //f3
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f3");
										newData[104] = 1;
									}else if (data_int[i + 10] == 0x3d){ //f4
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f4");
										newData[105] = 1;
									}else if (data_int[i + 10] == 0x3e){ //f5
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f5");
										newData[106] = 1;
									}else if (data_int[i + 10] == 0x3f){ //f6
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f6");
										newData[107] = 1;
									}else if (data_int[i + 10] == 0x40){ //f7
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f7");
										newData[108] = 1;
									}else if (data_int[i + 10] == 0x41){ //f8
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f8");
										newData[109] = 1;
									}else if (data_int[i + 10] == 0x42){ //f9
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f9");
										newData[110] = 1;
									}else if (data_int[i + 10] == 0x43){ //f10
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f10");
										newData[111] = 1;
									}else if (data_int[i + 10] == 0x44){ //f11
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f11");
										newData[112] = 1;

									}else if (data_int[i + 10] == 0x45){ //f12
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_f12");
										newData[113] = 1;
									}else if (data_int[i + 10] == 0x46){ //prtscn
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_prtscn");
										newData[114] = 1;
									}else if (data_int[i + 10] == 0x47){ //scroll
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_scroll");
										newData[115] = 1;
									}else if (data_int[i + 10] == 0x48){ //pause
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_pause");
										newData[116] = 1;
									}else if (data_int[i + 10] == 0x35){ //~
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_~");
										newData[117] = 1;
									}else if (data_int[i + 10] == 0x2d){ //-
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_-");
										newData[118] = 1;
									}else if (data_int[i + 10] == 0x2a){ //backspace
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_Backspace");
										newData[119] = 1;
									}else if (data_int[i + 10] == 0x49){ //insert
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_Insert");
										newData[120] = 1;
									}else if (data_int[i + 10] == 0x4a){ //home
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_Home");
										newData[121] = 1;
									}else if (data_int[i + 10] == 0x4b){ //pgup
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_PgUp");
										newData[122] = 1;
									}else if (data_int[i + 10] == 0x54){ ///
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_/");
										newData[124] = 1;
									}else if (data_int[i + 10] == 0x55){ //*
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_*");
										newData[125] = 1;
									}else if (data_int[i + 10] == 0x56){ //-
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_-");
										newData[126] = 1;
									}else if (data_int[i + 10] == 0x57){ //+
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_+");
										newData[127] = 1;
									}else if (data_int[i + 10] == 0x17){ //t
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_t");
										newData[128] = 1;
									}else if (data_int[i + 10] == 0x1c){ //y
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_y");
										newData[129] = 1;
									}else if (data_int[i + 10] == 0x18){ //u
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_u");
										newData[130] = 1;
									}else if (data_int[i + 10] == 0x0c){ //i
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_i");
										newData[131] = 1;
									}else if (data_int[i + 10] == 0x12){ //o
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_o");
										newData[132] = 1;
									}else if (data_int[i + 10] == 0x13){ //p
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_p");
										newData[133] = 1;
									}else if (data_int[i + 10] == 0x2f){ //[
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_[");
										newData[134] = 1;
									}else if (data_int[i + 10] == 0x30){ //]
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_]");
										newData[135] = 1;
									}else if (data_int[i + 10] == 0x4c){ //del
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_Delete");
										newData[136] = 1;
									}else if (data_int[i + 10] == 0x4d){ //end
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_End");
										newData[137] = 1;
									}else if (data_int[i + 10] == 0x4e){ //pgdn
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_PgDn");
										newData[138] = 1;
									}else if (data_int[i + 10] == 0x39){ //capslk
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_CapsLock");
										newData[139] = 1;
									}else if (data_int[i + 10] == 0x0b){ //h
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_h");
										newData[140] = 1;
									}else if (data_int[i + 10] == 0x0d){ //j
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_j");
										newData[141] = 1;
									}else if (data_int[i + 10] == 0x0e){ //k
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_k");
										newData[142] = 1;
									}else if (data_int[i + 10] == 0x0f){ //l
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_l");
										newData[143] = 1;
									}else if (data_int[i + 10] == 0x31){ //backslash
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_\\");
										newData[144] = 1;
									}else if (data_int[i + 10] == 0x33){ //;
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_;");
										newData[145] = 1;
									}else if (data_int[i + 10] == 0x34){ //single quotation
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_'");
										newData[146] = 1;
									}else if (data_int[i + 10] == 0x28 || data_int[i + 10] == 0x58 ){ //enter
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_enter");
										newData[147] = 1;
									}else if (data_int[i + 10] == 0x19){ //v
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_v");
										newData[148] = 1;
									}else if (data_int[i + 10] == 0x05){ //b
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_b");
										newData[149] = 1;
									}else if (data_int[i + 10] == 0x11){ //n
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_n");
										newData[150] = 1;
									}else if (data_int[i + 10] == 0x36){ // < ,
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_< or kb_,");
										newData[151] = 1;
									}else if (data_int[i + 10] == 0x37){ // > .
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_>  or kb_.");
										newData[152] = 1;
									}else if (data_int[i + 10] == 0x38){ // ? /
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_?  or kb_/");
										newData[153] = 1;
									}else if (data_int[i + 10] == 0x52){ //up
										// Codes 0x4f-0x52 all set slot 206, the same slot as the
										// byte 9 modifier pair above.
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_up");
										newData[206] = 1;
									}else if (data_int[i + 10] == 0x51){ //down
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_down");
										newData[206] = 1;
									}else if (data_int[i + 10] == 0x50){ //left
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_left");
										newData[206] = 1;
									}else if (data_int[i + 10] == 0x4f){ //right
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_right");
										newData[206] = 1;
									}else if (data_int[i + 10] == 0x63){ // .
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_.");
										newData[158] = 1;
									}else if (data_int[i + 10] == 0x65){ //list
										if(ENABLE_LOGGING) Logger.debug("dvc", "kb_list");
										newData[159] = 1;
									}


								}
							}
							// touchData is always passed for A5 frames, whatever touchActive
							// holds.
							GamepadEventRouter.processGamepadReport(newData, axes, touchData, 100, HandleStateInfoUtil.getManagerName());
						}
						break;
					case 0xA2: {
							// Pointer report: needs at least 18 entries, 0xC6 at byte 1, and must
							// come from handleDataUuid.
							if (data_int.length >= 18 && data_int[1] == 0xC6) {
								if (com.zenverex.sdk.bluetooth.ble.GattUuids.handleDataUuid.equals(cdata.getUuid())) {
									// x and y are little-endian 16-bit values, e.g. byte 3 = 0x10
									// and byte 4 = 0x02 give 0x0210 = 528. Byte 2 is passed
									// through as the final argument.
									int x = ((data_int[4] & 0xFF) << 8) | (data_int[3] & 0xFF);
									int y = (data_int[5] & 0xFF) | ((data_int[6] & 0xFF) << 8);
									int z = data_int[7];
									GamepadEventRouter.processPointerReport(100, x, y, data_int[2]);
								}
							}
						}
						return;
					default:
						break;
				}
	}

	@SuppressLint("NewApi")
	void discoverCharacteristics(final BluetoothGatt gatt ,final List<BluetoothGattService> services) {
		if (services == null) return;

		for (BluetoothGattService gattService : services) {
			String uuid = gattService.getUuid().toString();
			Logger.verbose("jdoe ble", uuid);
				if (com.zenverex.sdk.bluetooth.ble.GattUuids.gamesirServiceUuid.equals(uuid)) {
					for (BluetoothGattCharacteristic ff : gattService
							.getCharacteristics()) {
						Logger.verbose("jdoe ble  111", ff.getUuid().toString());
						// In the main service, handleDataUuid becomes keyCharacteristic,
						// gattServiceUuid becomes touchCharacteristic and notifyUuid becomes
						// commandCharacteristic.
						if (ff.getUuid().toString().equals(GattUuids.handleDataUuid)) {
							Logger.verbose("jdoe ble  8655", ff.getUuid().toString());
							keyCharacteristic = ff;
						}else if (ff.getUuid().toString().equals(GattUuids.gapServiceUuid)) {
						}else if (ff.getUuid().toString().equals(GattUuids.gattServiceUuid)) {
							Logger.verbose("jdoe ble  8656", ff.getUuid().toString());
							touchCharacteristic = ff;
						} else if (ff.getUuid().toString()
								.equals(GattUuids.notifyUuid)) {
							Logger.verbose("jdoe ble  865f", ff.getUuid().toString());
							commandCharacteristic = ff;
						}
					}
				}
				else if (com.zenverex.sdk.bluetooth.ble.GattUuids.writeUuid.equals(uuid)) {
					for (BluetoothGattCharacteristic ff : gattService
							.getCharacteristics()) {
						Logger.verbose("jdoe ble  222", ff.getUuid().toString());
						// In the second service, batteryUuid becomes dataCharacteristic2 and
						// configUuid becomes statusCharacteristic, which writeCommand and
						// readStatus use.
						if (ff.getUuid().toString()
								.equals(GattUuids.batteryUuid)) {
							dataCharacteristic2 = ff;
						} else if (ff.getUuid().toString()
								.equals(GattUuids.configUuid)) {
							statusCharacteristic = ff;
						}
					}
				} else if (com.zenverex.sdk.bluetooth.ble.GattUuids.stateUuid.equals(uuid)) {
					// For this service, characteristics are only logged and compared; no field is
					// assigned.
					for (BluetoothGattCharacteristic ff : gattService
							.getCharacteristics()) {
						Logger.verbose("jdoe ble  333", ff.getUuid().toString());
						ff.getUuid().toString()
								.equals(GattUuids.commandUuid);
					}
				}

		}
	}

	/**
	 * Reads two hex digits at each index that is a multiple of 3, so "0A:1B:2C:3D:4E:5F" yields
	 * 0x0A, 0x1B and so on, stopping after six bytes. A digit that is not hex throws
	 * NumberFormatException.
	 */
	public byte[] macToBytes(String str){
		byte[] bytes = new byte[6];

		int j = 0;
		String val="";
		for (int i = 0; i < str.length(); i++) {
			if (j >= bytes.length) {
				break;
			}
			if (i%3 == 0) {
				val=str.substring(i, i+1)+str.substring(i+1, i+2);
				bytes[j]=(byte)Integer.parseInt(val, 16);
				j ++;
			}
		}

		return bytes;
	}

	/**
	 * Returns false when the adapter is not initialized or the address is null. Returns true
	 * without a new link when the address matches connectedAddress or a connection is pending or
	 * up. Otherwise it starts a direct connection (autoConnect false) whose result arrives through
	 * gattCallback.
	 */
	public boolean connectDevice(Context context, final String address){
		if(bluetoothAdapter == null || address == null){
			return false;
		}
		if (this.connectedAddress.equals(address) || this.connectionState == BluetoothProfile.STATE_CONNECTING || this.connectionState == BluetoothProfile.STATE_CONNECTED) {
			return true;
		}
		// Hands the MAC bytes to Gamesir.setBTMac before the link opens, ahead of any notification
		// decryption.
		Gamesir.setBTMac(macToBytes(address));
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		this.gatt = device.connectGatt(context, false, gattCallback);
		this.connectedAddress = address;
		this.connectionState = BluetoothProfile.STATE_CONNECTING;
		return true;
	}

	public boolean readCharacteristic(BluetoothGattCharacteristic uuid){
		return readCharacteristicWithCallback(uuid, null);
	}
	public boolean readStatus(GattCharacteristicListener callBack){
		return readCharacteristicWithCallback(statusCharacteristic, callBack);
	}

	/**
	 * Sets the value on the local characteristic object and then requests a read; readCallback is
	 * replaced by the given listener.
	 */
	private synchronized boolean readWithValue(byte[] data, BluetoothGattCharacteristic characteristic, GattCharacteristicListener callback){
		if (bluetoothAdapter == null || gatt == null) {
			if(ENABLE_LOGGING) Logger.error("BleLogTag", "BluetoothAdapter not initialized");
			return false;
		}
		reading = true;
		readCallback = callback;
		characteristic.setValue(data);
		boolean mResult = gatt.readCharacteristic(characteristic);
		return mResult;
	}

	/**
	 * Returns false when no adapter or link exists; otherwise it stores the listener in
	 * readCallback, sets reading and returns the platform's result for starting the read.
	 */
	public synchronized boolean readCharacteristicWithCallback(BluetoothGattCharacteristic uuid, GattCharacteristicListener callback){
		if (bluetoothAdapter == null || gatt == null) {
			if(ENABLE_LOGGING) Logger.error("BleLogTag", "BluetoothAdapter not initialized");
			return false;
		}
		reading = true;
		readCallback = callback;
		boolean mResult = gatt.readCharacteristic(uuid);
		if(mResult){
			Logger.info("jdoe","read " + uuid.getUuid().toString() + "true");
		}else{
			Logger.debug("jdoe","read " + uuid.getUuid().toString() + "false");
		}
		return mResult;
	}

	/**
	 * Enables or disables notifications locally. When enabling, it writes the enable-notification
	 * value to each descriptor, preferring notify over indicate, and returns the result of the
	 * last descriptor write. Disabling writes no descriptor and returns false.
	 */
	public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enabled){
		if (bluetoothAdapter == null || gatt == null || characteristic.getUuid() == null) {
			if(ENABLE_LOGGING) Logger.error(TAG, "BluetoothAdapter not initialized");
			return false;
		}

		boolean flag = false;
		gatt.setCharacteristicNotification(characteristic, enabled);
		if(enabled){
			List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
			for (BluetoothGattDescriptor dp : descriptors) {
				if (dp != null) {
					if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					} else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
						dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
					}
					Logger.info(TAG, "");
					flag = gatt.writeDescriptor(dp);
				}
			}
		}

		Logger.info(TAG, "setCharacteristicNotification " + characteristic.getUuid().toString() + " " + flag);
		return flag;
	}

	public boolean isReady(){
		// Old handles need statusCharacteristic and others need commandCharacteristic, whichever
		// characteristic the pending write targets.
		return HandleStateInfoUtil.isOldHandle() ? ((statusCharacteristic==null)?false:true) : ((commandCharacteristic==null)?false:true);
	}

	/**
	 * Stores the result listener and writes to commandCharacteristic; the listener is not cleared
	 * here.
	 */
	public boolean writeDataWithResult(byte[] data, ByteDataListener callback){
		resultCallback = callback;
		return writeCharacteristicChecked(commandCharacteristic, data);
	}

	public boolean writeCommand(byte[] data){
		return writeCommandWithCallback(data, null);
	}
	/**
	 * When the write fails, the listener is told false at once and cleared.
	 */
	public synchronized boolean writeCommandWithCallback(byte[] data, GattCharacteristicListener callback){
		commandCallback = callback;
		boolean ret = writeCharacteristicChecked(statusCharacteristic, data);
		if(!ret && commandCallback !=null){
			commandCallback.onCharacteristicNotify(null, false);
			commandCallback = null;
		}
		return ret;
	}

	/**
	 * Returns the write result when isReady() is true. Otherwise it tells writeCallback false,
	 * clears it and returns false, whichever public method made the call.
	 */
	private synchronized boolean writeCharacteristicChecked(BluetoothGattCharacteristic characteristic, byte[] data){
		boolean errorFound = false;
		reading = false;
		boolean isReady = isReady();
		if (isReady) {
			boolean mResult = writeCharacteristicValue(characteristic, data);
			StringBuilder sb = new StringBuilder();
			for(byte b : data){
				// %02x on a byte prints its unsigned two hex digits, so -1 logs as ff.
				sb.append(String.format("%02x ", b));
			}
			if(mResult){
				Logger.info("jroe", "write byte:" + sb.toString() + " true");
			}else{
				Logger.debug("jroe", "write byte:" + sb.toString() + " false");
			}
			reading = true;
			return mResult;
		}else{
			Logger.info("jroe", "write data fail, no init");
			errorFound = true;
			if(writeCallback !=null){
				writeCallback.onCharacteristicNotify(null, false);
				writeCallback = null;
			}
		}
		return !errorFound;
	}

	/**
	 * Maps a 10-bit value to [-1,1] around 512: 1023 gives 0.998, which clamps to 1, and 0 gives
	 * -1. Values within ±0.02 snap to 0, which is about ±10 counts.
	 */
	private float normalizeAxis(int value){
		float tmp = (value - 512.0f) / 512.0f;
		tmp = tmp < -0.98?-1f:tmp;
		tmp = tmp > 0.98?1f:tmp;
		tmp = (tmp > -0.02 && tmp < 0.02) ?0f:tmp;
		return tmp;
	}

	/**
	 * Maps an 8-bit value to [-1,1] around 128: 255 gives 0.992, which clamps to 1, and 130 gives
	 * 0.0156, which falls inside the ±0.02 dead zone and becomes 0.
	 */
	private float normalizeStick(int value){
		float tmp = (value - 128.0f) / 128.0f;
		tmp = tmp < -0.98?-1f:tmp;
		tmp = tmp > 0.98?1f:tmp;
		tmp = (tmp > -0.02 && tmp < 0.02) ?0f:tmp;
		return tmp;
	}
}
