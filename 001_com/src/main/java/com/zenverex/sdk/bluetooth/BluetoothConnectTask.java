/*
 * An AsyncTask that, when executed, links to a remote Bluetooth device in one of two ways, chosen
 * in the constructor from the service UUID. One way is an RFCOMM socket to the service record,
 * with results sent as broadcasts and bounded retries. The other is a pair of L2CAP sockets on the
 * control and interrupt ports, tried securely first and insecurely after. The private
 * BluetoothSocket constructor and the RFCOMM factory methods are reached by reflection, each
 * looked up once per class load. On success the sockets are handed to the shared
 * BluetoothInstance's FoundDevice, and discovery and its receivers are stopped.
 */
package com.zenverex.sdk.bluetooth;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelUuid;

import com.zenverex.sdk.bluetooth.entity.FoundDevice;
import com.zenverex.sdk.utils.XiLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothConnectTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Port numbers passed to the L2CAP socket constructor for the channels that the logs call HIDP
	 * control and interrupt.
	 */
	public static final int CONTROL_PORT = 17;
	public static final int INTERRUPT_PORT = 19;

	/**
	 * Looked up once by reflection. It is null if the method is absent, and
	 * reflectInsecureRfcommSocket then throws.
	 */
	private static final Method insecureRfcommSocketMethod = findMethod(
            BluetoothDevice.class,
            "createInsecureRfcommSocket", new Class[]{int.class});
    /**
     * The same lookup for createRfcommSocket. It is also null when the method is absent, and
     * reflectRfcommSocket then throws NoSuchMethodException.
     */
    private static final Method rfcommSocketMethod = findMethod(
            BluetoothDevice.class,
            "createRfcommSocket", new Class[]{int.class});
    /**
     * Taken from foundDevice.DEVICE in the constructor, so a null FoundDevice throws there.
     */
    private final BluetoothDevice device /* remote device */;

    /**
     * Looked up once per class load. It is null when this private seven-argument constructor does
     * not exist on the running platform, and the socket factories below then throw
     * NoSuchMethodException.
     */
    private static final Constructor<?> socketConstructor = findConstructor(
            BluetoothSocket.class,
            new Class[]{int.class, int.class, boolean.class, boolean.class, BluetoothDevice.class, int.class, ParcelUuid.class});
	
	/**
	 * Assigned only after the interrupt channel connects in connectChannels. It stays null on the
	 * SPP path.
	 */
	public OutputStream outputStream;
	/**
	 * Static, so it is shared by every instance. connectSpp sets it, and disconnect or
	 * setConnected clears it. connectChannels never changes it.
	 */
	private static boolean connected = false;
	private boolean cancelled = false;
	private boolean sppMode = false;
	/**
	 * Retry counter for connectSpp. doInBackground sets it to 1, and it is incremented before each
	 * recursive attempt.
	 */
	private int reconnectCount = 0;

	private FoundDevice foundDevice;
	private UUID serviceUuid;
	private int channel;

    private final String logTag = "GamesirBTConnector";

	/**
	 * Created only by connectSpp. It stays null on the L2CAP path, where restart and
	 * stopTranslator then do nothing.
	 */
	public GamesirBluetoothDriver translator;

    private Service service;
	/**
	 * Written by the background connect and read by getControlSocket, readLoop and disconnect.
	 */
	private BluetoothSocket controlSocket;
	private BluetoothSocket interruptSocket;
	private OutputStream socketOutput;
    private InputStream socketInput;
	
	public BluetoothConnectTask(FoundDevice device, String uuid, int aChannel,
			Service aService) {
		this.foundDevice = device;
        // The field is final and set once, here.
        this.device = foundDevice.DEVICE;
		// The comparison is exact and case-sensitive, so the same UUID written in upper case does
		// not select SPP mode.
		sppMode = uuid.equals("00001101-0000-1000-8000-00805f9b34fb");
		// UUID.fromString throws IllegalArgumentException for a malformed string. A null uuid has
		// already thrown NullPointerException at the equals call above.
		this.serviceUuid = UUID.fromString(uuid);
		this.channel = aChannel;
		service = aService;

        XiLog.info(logTag, "new GamesirBTConnector");
	}

    /**
     * Creates an insecure LCAP socket on the specified port without connecting it.
     * @param port
     * @return the socket, or null if it could not be created
     */
    private BluetoothSocket openInsecureSocket(int port){
        BluetoothSocket bluetoothSocket = null;
        log(">>>>>>>>>>>>STARTING insecure LCAP socket on port: "+port);
        try{
            // Any failure, including the NoSuchMethodException from a failed constructor lookup,
            // is logged and turned into a null result.
            bluetoothSocket = newInsecureSocket(port);
        }catch(Exception ec){
            log(">>>>>>>>>>>>ERROR establishing LCAP socket on port: "+port+ " because: "+ec);
            bluetoothSocket = null;
        }
        return bluetoothSocket;
    }

	public static boolean isConnected() {
		return connected;
	}

    public void restart(final Activity act) {
        // Pauses and then resumes the same driver instance, so no new thread or socket is created
        // here. Without a driver, both steps are skipped.
        stopTranslator();
	    if(translator != null){
		    translator.resume();
		    XiLog.error(logTag,"再次启动解析线程");
	    }
    }

    public BluetoothSocket reflectInsecureRfcommSocket(int channel) throws Exception {
        if (insecureRfcommSocketMethod == null) {
          throw new NoSuchMethodException("createInsecureRfcommSocket");
        }
        try {
          // Calls createInsecureRfcommSocket(channel) on this task's device. The socket it returns
          // is not yet connected.
          return (BluetoothSocket) insecureRfcommSocketMethod.invoke(device, channel);
        } catch (InvocationTargetException targetException) {
          // Unwraps the reflected call's failure so callers see the real exception. A cause that
          // is not an Exception, such as an Error, is rethrown still wrapped.
          if (targetException.getCause() instanceof Exception) {
            throw (Exception) targetException.getCause();
          } else {
            throw targetException;
          }
        }
      }

	public static void setConnected(Boolean isConnected) {
		connected = isConnected;
	}
	
	/**
	 * Any lookup failure yields null, so callers must check before invoking.
	 */
	private static Method findMethod(Class<?> clazz, String methodName,
            Class<?>[] params) {
    try {
      // getMethod sees only public methods, inherited ones included.
      return clazz.getMethod(methodName, params);
    } catch (Exception exc) {
      return null;
    }
  }

  /**
   * Makes the constructor accessible once, here, so every later newInstance call can reach it.
   */
  private static Constructor<?> findConstructor(Class<?> clazz, Class<?>[] params) {
    try {
      // getDeclaredConstructor matches the exact parameter list. A platform whose constructor
      // takes different parameters therefore yields null.
      Constructor<?> ctor = clazz.getDeclaredConstructor(params);
      if (!ctor.isAccessible()) {
        ctor.setAccessible(true);
      }
      return ctor;
    } catch (Exception exc) {
      return null;
    }
  }
  
  protected void connectSpp() {
  	XiLog.info(logTag,"L2cap_spp_connect_process");
		// Below API level 8 the SPP path does nothing: no socket, no broadcast and no retry.
		if (Build.VERSION.SDK_INT >= 8) {
			try {
				// createRfcommSocketToServiceRecord resolves the channel from serviceUuid.
				// connect() blocks this background thread until it succeeds or throws.
				controlSocket = device
						.createRfcommSocketToServiceRecord(serviceUuid);
				controlSocket.connect();
				// Set right after connect, before the shared device is updated and the broadcast
				// is sent.
				connected = true;
				// The shared FoundDevice is kept if one is already set. The sockets are then
				// attached to that existing entry, not to this connector's device.
				if (BluetoothInstance.getInstance().getFoundDevice() == null) {
					BluetoothInstance.getInstance().setFoundDevice(
							foundDevice);
				}
				BluetoothInstance.getInstance().getFoundDevice()
						.setControlSocket(controlSocket);
				// The SPP path never opens an interrupt socket, so this stores whatever
				// interruptSocket holds, normally null.
				BluetoothInstance.getInstance().getFoundDevice()
						.setInterruptSocket(interruptSocket);
				BluetoothInstance.getInstance().stopDiscovery();
				BluetoothInstance.getInstance().unregisterReceivers();
				// spp_success carries the address under connect_driver, the name, and the
				// BluetoothDevice itself.
				Intent intent = new Intent();
				intent.setAction("spp_success");
				intent.putExtra("connect_driver", device.getAddress());
				intent.putExtra("connect_name", device.getName());
				intent.putExtra("DEVICE", device);
				service.sendBroadcast(intent);
				// The driver is built only after a successful connect and runs on its own thread,
				// named "spp thread", reading and writing the control socket.
				translator = new GamesirBluetoothDriver(device.getName(),
						controlSocket.getInputStream(),
						controlSocket.getOutputStream(), true, service,
						device.getAddress());
				Thread thread = new Thread(translator);
				thread.setName("spp thread");
				thread.start();
				XiLog.info(logTag,"spp已经连接");
				
			} catch (Exception e) {
				// An exception thrown after connect succeeded, for example while the driver is
				// being built, also lands here. connected is then already true, so for counts up
				// to 3 no retry and no broadcast follow.
				e.printStackTrace();
				XiLog.info(logTag, "Exception e" + reconnectCount +"次");
				// reconnectCount starts at 1 from doInBackground, so this branch allows recursive
				// attempts at counts 1, 2 and 3. With the first try that makes up to four
				// connects, each followed by a "blue_reconnect" broadcast. The final failure, at
				// count 4, is broadcast without "blue_connect_err".
				if(reconnectCount <= 3) {
					// connected is static and shared by every instance, so a link made by another
					// connector stops these retries.
					if (connected != true) {
						XiLog.info(logTag, "Threadconnect尝试连接第"+reconnectCount +"次");
						Intent intent = new Intent();
						XiLog.info(logTag, "connect尝试连接第"+reconnectCount +"次");
						intent.setAction("blue_reconnect");
						intent.putExtra("blue_reconnect_time", reconnectCount);
						intent.putExtra("blue_connect_err", e.toString());
						intent.putExtra("blue_mac", device.getAddress());
						intent.putExtra("connect_name", device.getName());
						service.sendBroadcast(intent);
						// Incremented before the recursive call. For example, the first failure
						// broadcasts attempt 1, and the retry runs with count 2.
						reconnectCount++;
						// Retries at once, with no delay. Each retry adds a stack frame on this
						// thread.
						connectSpp();
					}
				} else {
					// Reached only once count 4 is hit, so this broadcast ends the chain of
					// attempts.
					Intent intent = new Intent();
					intent.setAction("blue_reconnect");
					intent.putExtra("blue_reconnect_time", reconnectCount);
					intent.putExtra("blue_mac", device.getAddress());
					intent.putExtra("connect_name", device.getName());
					service.sendBroadcast(intent);
				}
			}
		}
	}

    public void readLoop(){
        // Goes false only after too many exceptions. End of stream leaves the loop through the
        // break below.
        boolean readLoop = true;
        byte[] buffer = new byte[128];
        int errorCount = 0;
        while(readLoop){
            try{
	            // The stream is fetched on every pass. A null controlSocket throws
	            // NullPointerException, which is counted like any other error.
	            InputStream in = controlSocket.getInputStream();
                // Reads at most 20 bytes into a 128-byte buffer. read is -1 at end of stream, which
                // ends the loop.
                int read = in.read(buffer, 0, 20);
                if (read < 0) break;
                // probeController does its own exchange on the same stream and returns the count
                // it was given.
                int count = probeController(buffer, read, in);

                // if count is out of range, push back w/o op
                if (count < 0) count = 0;
                // Counts within 10 of the buffer size, 118 or more, are discarded as well as
                // negative ones.
                if (count >= buffer.length - 10) count = 0;

                // Moves the last count bytes that were read to the front. For example, read 20
                // with count 5 copies buffer[15..19] to buffer[0..4].
                if (count > 0 && read != count) System.arraycopy(buffer, read - count, buffer, 0, count);
            }catch(Exception ec){
                errorCount++;
                // The loop stops after the 11th exception in total. From the 2nd one on it sleeps
                // errorCount×100 ms first, for example 500 ms at the 5th. Successful reads never
                // reset the counter.
                if(errorCount > 10){
                    log("Error: " + ec);
                    readLoop = false;
                }else if(errorCount > 1){
                    // An interrupt during the sleep is swallowed, and the loop goes on.
                    try{Thread.sleep(errorCount*100);}catch(Exception ex){}
                }
            }
        }
    }


    public void stopTranslator() {
	    if(translator != null){
		    // Only pauses the driver; both sockets stay open.
		    translator.pause();
	    }
    }

	public void cancel() {
		cancelled = true;
	}

    public BluetoothSocket reflectRfcommSocket(int channel) throws Exception {
        if (rfcommSocketMethod == null) {
          throw new NoSuchMethodException("createRfcommSocket");
        }
        try {
          // Same as reflectInsecureRfcommSocket but through createRfcommSocket, with the same
          // unwrapping of failures.
          return (BluetoothSocket) rfcommSocketMethod.invoke(device, channel);
        } catch (InvocationTargetException targetException) {
          if (targetException.getCause() instanceof Exception) {
            throw (Exception) targetException.getCause();
          } else {
            throw targetException;
          }
        }
      }
	
	public BluetoothSocket getControlSocket() {
		// Spins until another thread assigns controlSocket. controlSocket is not volatile, so that
		// assignment is not guaranteed to become visible here.
		while (controlSocket == null) {
			// Wait for the controlSocket to not be null
		}
		return controlSocket;
	}

	public void setServiceUuid(UUID serviceUuid) {
		// The new UUID is used only by a later connectSpp. sppMode was fixed in the constructor
		// and does not change here.
		this.serviceUuid = serviceUuid;

        openInsecureSocket(INTERRUPT_PORT);
	}
	
	public UUID getServiceUuid() {
		return serviceUuid;
	}

    /**
     * Creates an insecure LCAP socket on the specified port without connecting it.
     * @param port
     * @return
     * @throws Exception
     */
    public BluetoothSocket newInsecureSocket(int port)throws Exception{
        // Through openInsecureSocket this exception becomes a null result. When connectChannels
        // calls this method directly, it aborts the interrupt connect.
        if(socketConstructor == null){
            throw new NoSuchMethodException("new BluetoothSocket");
        }
        try{
            // The constructor is called with an L2CAP type, fd -1, auth and encrypt both false,
            // the given port and no UUID.
            return (BluetoothSocket) socketConstructor.newInstance(BluetoothSocket.TYPE_L2CAP,
                    -1, false,false,device,port,null);
        }catch(InvocationTargetException ec){
            if(ec.getCause() instanceof Exception){
                throw (Exception)ec.getCause();
            }else{
                throw ec;
            }
        }
    }

    public BluetoothSocket newSocketByConstructor(int port)throws Exception{
        if(socketConstructor == null){
            throw new NoSuchMethodException("new BluetoothSocket");
        }
        try{
            // Same as newInsecureSocket except that auth and encrypt are true. Its failure is what
            // switches connectChannels to insecure mode.
            return (BluetoothSocket) socketConstructor.newInstance(BluetoothSocket.TYPE_L2CAP,
                    -1, true,true,device,port,null);
        }catch(InvocationTargetException ec){
            if(ec.getCause() instanceof Exception){
                throw (Exception)ec.getCause();
            }else{
                throw ec;
            }
        }
    }

    public GamesirBluetoothDriver getTranslator(){
        // Returns translator as it is: null until connectSpp has built it.
        if(translator != null){
            return translator;
        }else{
            return null;
        }
    }

	protected void connectChannels() {
        // Becomes false only if the secure control attempt throws. It then also decides how the
        // interrupt channel is opened.
        boolean secure = true;
		// Connect to the control channel

		log("Trying to connect to HIDP_CONTROL_CHANNEL " );
		try {
			log(" =========== TRYING TO CONNECT TO LCAP Socket " + CONTROL_PORT + " SECURELY ===========");
            // A NoSuchMethodException from a missing constructor also counts as a secure failure.
            controlSocket = newSocketByConstructor(CONTROL_PORT);
			controlSocket.connect();
		} catch (Exception ec) {
            secure = false;
			log("[ERROR] Establishing SECURE LCAP socket on port "+CONTROL_PORT+" because: "+ec);
			if (controlSocket != null) {
				try { controlSocket.close(); } catch (IOException e) { }
				controlSocket = null;
			}
		} 
		// The insecure fallback runs whenever the secure attempt failed. A secure socket that was
		// created but failed to connect is closed and cleared first.
		if(controlSocket == null){
			// Up to three insecure attempts, with no delay between them. break leaves on the first
			// connect that returns. After three failures the method still goes on to the interrupt
			// channel.
			for(byte i = 0; i < 3; i++){
				try{
					log(" =========== TRYING TO CONNECT TO LCAP Socket " + CONTROL_PORT + " INSECURELY ===========");
		           // openInsecureSocket returns null instead of throwing, so a creation failure
		           // surfaces here as a NullPointerException from connect(). It is caught below
		           // and retried like any other failure.
		           controlSocket = openInsecureSocket(CONTROL_PORT);
                    controlSocket.connect();
                    break;
		                  
			     }catch(Exception ex){
				    log("[ERROR] Establishing INSECURE LCAP socket on port "+CONTROL_PORT+" because: "+ex);
			    }
			}
		 }
        try {
            log("Trying to connect to HIDP_INTERRUPT_CHANNEL " +(secure ? "SECURE":"INSECURE"));
            // The interrupt channel follows the control channel's result. If the secure control
            // attempt threw, secure is false and port 19 is opened insecurely as well.
            interruptSocket = secure?
                    newSocketByConstructor(INTERRUPT_PORT) :
                    newInsecureSocket(INTERRUPT_PORT);
            // Blocks until the interrupt channel is up or throws.
            interruptSocket.connect();
            // The only place outputStream is assigned.
            outputStream = interruptSocket.getOutputStream();

            log("_________________________________CONNECTION SUCCESFUL_____________________________________");
        }catch(Exception ec){
            log("[ERROR] Establishing "+(!secure?"INSECURE":"SECURE")
                    +" LCAP socket on port "+INTERRUPT_PORT+" because: "+ec);
            if (interruptSocket != null) {
                try { interruptSocket.close(); } catch (IOException e) { }
            }
            // Returns without touching controlSocket or the shared FoundDevice.
            return;
        }
        // This path creates no GamesirBluetoothDriver and leaves the static connected flag as it
        // was.
        log(" ++ Starting the Driver Translator *******");
        // Registration and discovery shutdown run only after the interrupt channel connected.
        if (BluetoothInstance.getInstance().getFoundDevice() == null) {
            BluetoothInstance.getInstance().setFoundDevice(
                    foundDevice);
        }
        BluetoothInstance.getInstance().getFoundDevice()
                .setControlSocket(controlSocket);
        BluetoothInstance.getInstance().getFoundDevice()
                .setInterruptSocket(interruptSocket);
        BluetoothInstance.getInstance().stopDiscovery();
        BluetoothInstance.getInstance().unregisterReceivers();
    }
	
	
	@Override
	protected Void doInBackground(Void... params) {
        // Checked only at start, so cancel() after the connect has begun does not stop it.
        if (cancelled) {
            return null;
        }

        if (sppMode) {
            // Starting at 1 makes the first failure broadcast attempt number 1.
            reconnectCount = 1;
            connectSpp();
        } else {
            connectChannels();
        }
        // Returns null in every case. Results go out through broadcasts and the shared
        // BluetoothInstance, and this class does not override onPostExecute.
        return null;
	}

    public void disconnect() {
        // The interrupt socket is closed first. Close errors are ignored, and the field is not
        // cleared.
        if (interruptSocket != null) {
            try { interruptSocket.close(); } catch (IOException e) { }
        }
        try {
            if (controlSocket != null) {
                // getName() can return null, hence the check before contains().
                if (device.getName() != null && device.getName().contains("Mojing")) {
                    byte[] exitKey = new byte[] { 'Z', 2, 12, 2 };
                    // Written on the control channel before that socket is closed.
                    controlSocket.getOutputStream().write(exitKey);
                }
                controlSocket.close();
                // Cleared only when a control socket existed. An IOException from the write or
                // close skips this, leaving the static flag true.
                setConnected(false);
            }

        } catch (IOException e) {

        }
    }

    public void log(String message) {
        XiLog.info(logTag, message);
    }

    public static int[] toIntArray(byte[] barray) {
        // Builds a new array of the same length and leaves the input unchanged. For example,
        // {(byte)0x80, 5} becomes {128, 5}.
        int[] iarray = new int[barray.length];
        int i = 0;
        for (byte b : barray) {
            iarray[i++] = unsignedByte(b); // Range 0 to 255, not -128 to 127
        }
        return iarray;
    }

    protected int probeController(byte[] buffer, int count,
                                  InputStream in) {
        toIntArray(buffer);
        // builds a test command, then reads back a 26-byte response
        try {
            byte[] c10 = new byte[26];
            c10[0] = 0x11;
            String writeString = "0x11,";
            for (int i = 1; i <= 25; i++) {
                c10[i] = (byte) i;
                writeString += c10[i] + ",";
            }
            log("Writing command: 0x10");
            byte[] ret = new byte[26];
            writeString = "";
            // Only as many bytes as read returns are filled. The loop below still prints all 26
            // entries, with the unfilled ones left at 0.
            int read = in.read(ret);

            // Each byte is printed as an unsigned value from 0 to 255, followed by a comma.
            for (int i = 0; i <= 25; i++) {
                writeString += unsignedByte(ret[i]) + ",";
            }

            log("Reading input. Num read: " + read + " data: " + writeString);
        }catch(IOException ex){
            // The IOException is logged and swallowed, and count is still returned.
            log("Testing write to full controller failed");
            ex.printStackTrace();
        }
        // Always returns the count it was passed, whatever the exchange did.
        return count;
    }

    public static int unsignedByte(byte b) {
        // Masking with 0xFF maps a negative byte to 128..255. For example, (byte)-1 becomes 255.
        return 0 | b & 0xFF;
    }


}
