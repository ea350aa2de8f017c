/*
 * Receives platform GATT events for BluetoothLeService, updates the service's shared fields and
 * passes data to the service's callbacks through HandlerManager threads. A connection runs through
 * service discovery, then characteristic discovery and sendInitCommand, after which the first
 * descriptor write enables notification on the command characteristic once. Reads, writes and
 * changes are routed by characteristic UUID from GattUuids. Connection results reach the service
 * handler as messages 1 and 2, after any pending message 0 is removed.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.threading.HandlerManager;
import com.zenverex.gwlibrary.threading.ThreadManager;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.HandleStateInfoUtil;

import java.nio.charset.StandardCharsets;

class GattCallback extends BluetoothGattCallback {
    final BluetoothLeService service;

    GattCallback(BluetoothLeService service) {
        super();
        this.service = service;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        Logger.log("BluetoothLeService",
                "onCharacteristicChanged be called uuid:"+characteristic.getUuid().toString());
        // Every changed value goes to handleNotification first, whatever its UUID.
        service.handleNotification("KEY_CODE_FROM_SERVICE_NOTIFY", characteristic);

        if (characteristic.getUuid().toString()
                .equals(GattUuids.batteryUuid)) {
            if (service.commandCallback != null) {
                HandlerManager
                        .postToThread(characteristic.getValue().toString(),
                                new ChangeCallbackTask(GattCallback.this, characteristic));
            }
        } else if (characteristic.getUuid().toString()
                .equals(GattUuids.notifyUuid)) {
            byte data[] = characteristic.getValue();
            // Forwards only packets of at least three bytes whose first unsigned byte is 0x1C;
            // e.g. 1C 05 00 passes, while 1D 05 00 or 1C 05 is dropped.
            if (data.length >= 3 && (data[0] & 0xFF) == 0x1C) {
                HandlerManager.postToThread(characteristic.getValue().toString(), new RawDataTask(GattCallback.this,  new Object[]{characteristic}, data));
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        Logger.log("liushen","read "+characteristic.getUuid().toString()+" status:"+status);
        // Failed reads are ignored entirely, including the read-callback task below.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (GattUuids.handleDataUuid.equals(characteristic
                    .getUuid().toString())) {
                service.handleNotification("KEY_CODE_FROM_SERVICE", characteristic);
                // While the service's reading flag is set, each successful read requests the next
                // one, giving a continuous poll.
                if (service.reading) {
                    service.readCharacteristic(characteristic);
                }
            }

            if (characteristic.getUuid().toString()
                    .equals(GattUuids.commandUuid)) {
                // The command characteristic's value is decoded as UTF-8 and used as the firmware
                // label.
                String firmware = new String(characteristic.getValue(),
                        StandardCharsets.UTF_8);
                HandleStateInfoUtil.setLabel(firmware);
                Logger.log("x1 firmware", "onCharacteristicRead: " + firmware);
                BTDeviceManager
                        .setFirmware(firmware);
                Logger.log("x1 firmware", BTDeviceManager
                        .getFirmwareNumber() + "");
            } else if (characteristic.getUuid().toString()
                    .equals(GattUuids.notifyUuid)) {
                byte data[] = characteristic.getValue();
                //  Mac地址广播，固定19个字节
                if(data.length == 19){
                    String connectMac = gatt.getDevice().getAddress().toUpperCase();

                    // The first six bytes are formatted and compared with the upper-cased address
                    // of the connected device.
                    byte[] macByte = {data[0],data[1],data[2],data[3],data[4],data[5]};
                    String readMacAdress = String.format("", macByte[0],
                            macByte[1], macByte[2], macByte[3], macByte[4],
                            macByte[5]).toUpperCase();
                    Logger.log("BluetoothLeService","connectMac:" + connectMac + ",mac:" + readMacAdress);
                    if(readMacAdress.equals(connectMac)){
                        // 20 slots hold a leading 9 plus the 19 unsigned bytes, e.g. a byte 0xAB
                        // becomes ints[1] = 171.
                        int[] ints = new int[20];
                        ints[0] = 9;
                        for (int i=0; i< data.length;i++){
                            ints[i+1] = data[i]&0xFF;
                        }
                        service.parseDeviceStatus(ints);
                    }

                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            byte bytes[] = characteristic.getValue();
            for (byte b : bytes) {
                stringBuilder
                        .append(String.format("",b&0xFF));
            }
            Logger.log("liushen","read "+stringBuilder.toString());
            // Every successful read, of any UUID, is also passed to readCallback on the
            // "blecallback" thread.
            HandlerManager.postToThread("blecallback", new ReadCallbackTask(GattCallback.this, characteristic));
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {

        super.onCharacteristicWrite(gatt, characteristic, status);


        StringBuilder stringBuilder =new StringBuilder();
        byte bytes[]=characteristic.getValue();
        for(byte b:bytes){
            stringBuilder.append(String.format("",b&0xFF));
        }
        Logger.log("liushen","write "+stringBuilder.toString()+" status:"+status);
        characteristic.getValue();

        // Posted whatever the status, so writeCallback also hears about failed writes.
        HandlerManager.postToThread("blecallback", new WriteCallbackTask(this, characteristic));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) {

        // States other than connected and disconnected, such as connecting, are ignored.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            service.logMessage("--1111---onConnectionStateChange  status = ACTION_GATT_CONNECTED"
);
            service.connectionState = BluetoothProfile.STATE_CONNECTED;

            // Events queued from an earlier link are dropped before the new one starts.
            ThreadManager
                    .getInstance().clearQueue("GTouchEventQueue");
            // Discovery reports back in onServicesDiscovered, which sets up characteristics and
            // sends the init command.
            gatt.discoverServices();

            BTDeviceManager
                    .updateConnection(gatt.getDevice(),
                            BTDeviceManager.ConnectType.BLE);
            HandleStateInfoUtil.setBleMode(true);
            HandleStateInfoUtil
                    .setWiredName(gatt.getDevice().getName());
            HandleStateInfoUtil.setModel(gatt.getDevice().getAddress());

            // Per-connection key-mode counters restart at zero.
            service.keyMode = 0;
            service.mode1Count = 0;
            service.mode2Count = 0;
            // Cancels the pending message 0, so the handler will not report "timeout".
            service.handler.removeMessages(0);
            //连接成功，关闭超时定时器
            service.handler.sendEmptyMessage(1);

            //初始化一次notify状态
            service.notifyEnabled = false;
            service.reconnecting = false;
            // Used by onDescriptorWrite as a one-shot gate for enabling command notifications.
            service.scanning = true;

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.logMessage("--1111---onConnectionStateChange  status = ACTION_GATT_DISCONNECTED"
);
            service.connectedAddress = "";
            service.connectionState = BluetoothProfile.STATE_DISCONNECTED;

            BTDeviceManager
                    .resetDevice();
            HandleStateInfoUtil.setBleMode(false);

            // Closes this GATT client, so a later connection must open a new one.
            gatt.close();
            service.handler.removeMessages(0);
            service.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        service.logMessage("--8888---onDescriptorRead  status = " + status
);
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        service.logMessage("--9999---onDescriptorWrite  status = " + status
);
        // Runs once per connection: the flag is cleared before setNotification, so the descriptor
        // write this causes does not repeat the step.
        if(service.commandCharacteristic != null &&
                service.commandCharacteristic.getDescriptors().size()!=0 &&
                service.scanning){
            service.scanning = false;
            service.setNotification(service.commandCharacteristic, true);
        }
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
            int status) {
        service.logMessage("--6666---onReadRemoteRssi  status = " + status
);
        super.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        service.logMessage("--7777---onReliableWriteCompleted  status = " + status
);
    }

    // New services discovered
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        service.logMessage("--2222---onServicesDiscovered  status = " + status
);
        // On success, characteristics are found before sendInitCommand runs; on failure only the
        // status is printed.
        if (status == BluetoothGatt.GATT_SUCCESS) { // 发现了服务
            service.discoverCharacteristics(gatt, service.getServices());
            service.sendInitCommand();
        } else {
            System.out.println("onServicesDiscovered received: " + status);
        }
    }
}
