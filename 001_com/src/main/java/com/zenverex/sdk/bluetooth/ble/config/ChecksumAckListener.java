/*
 * Decides the outcome of a chunked config write from the device's reply to a checksum read, acting
 * on the ChunkedConfigWriter reached through its RetryListener. A matching count and checksum
 * reports success and opens the writer's lock. A wrong checksum restarts the whole write, a wrong
 * count asks RetryListener for another read, and a zero status byte reports failure.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.ble.GattUuids;
import com.zenverex.sdk.bluetooth.interfaces.GattCharacteristicListener;

class ChecksumAckListener implements GattCharacteristicListener {
    final RetryListener retry;

    ChecksumAckListener(RetryListener retry) {
        this.retry = retry;

    }
    @Override
    public void onCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
              if( characteristic.getUuid().toString().equals(GattUuids.notifyUuid)){
                  byte[] vbytes = characteristic.getValue();
                  if(vbytes[0] == 0Xf){
                      // A zero at index 2 goes to the failure branch below, which resets offset
                      // and checksum and opens the writer's lock without any reread.
                      if(vbytes[2]!=0){
                          Logger.warn("liushen", "datachecksum" + retry.writer.checksum+ " sended byte:" +
                                  String.format("",retry.writer.sentCountBytes[0])+ String.format("",retry.writer.sentCountBytes[1]));
                          // Bytes 3 and 4 must equal sentCountBytes, the little-endian end offset
                          // of the last data chunk, or both be 0xFF; for 40 bytes of data they are
                          // 0x28 and 0x00.
                          if ((vbytes[3]==(byte)0xFF && vbytes[4]==(byte)0xFF) || (vbytes[3] == retry.writer.sentCountBytes[0] && vbytes[4] == retry.writer.sentCountBytes[1])) {
                              int checksum1 = ByteUtils.readIntLittleEndian(vbytes, 5);
                              Logger.warn("liushen", "getdatachecksum" + checksum1);
                              // The little-endian int at index 5 is compared with the unsigned
                              // byte sum from start(), where bytes 0x01 and 0xFF give 256.
                              if (checksum1 == retry.writer.checksum) {
                                  retry.writer.listener.onResult(true);
                                  retry.writer.lock.open();
                              } else {
                                  retry.writer.listener.onResult(false);
                                  retry.writer.offset = 0;
                                  retry.writer.checksum = 0;
                                  Logger.debug("liuchen", "re write config data");
                                  // start() recomputes the sum from offset 0, then blocks on the
                                  // writer's lock for up to 5 seconds before returning here.
                                  retry.writer.start();
                              }
                          }else {
                              Logger.debug("liuchen","dddd");
                              retry.retry();
                          }
                      }else{
                          retry.writer.listener.onResult(false);
                          retry.writer.offset = 0;
                          retry.writer.checksum = 0;
                          retry.writer.lock.open();
                      }
                  }else {
                      Logger.debug("liuchen"," yyy value[0] ="+(int) vbytes[0]);
                  }
              }else{
                  Logger.debug("liuchen"," runnable characteristic.getUuid().toString()"+characteristic.getUuid().toString());
              }
    }
}
