/*
 * Uploads a config byte array to the device through command writes, in steps that run() performs
 * in order once the service reports ready. sendHeader() sends the data length and the Android SDK
 * level. On the device's ack, UpgradeSdk calls sendConfig() to send the data in numbered frames,
 * and ConfigAckListener then opens lock. run() next calls sendModeCommand(1), which
 * ModeAckListener acknowledges. lock is shared by these steps and by requestConfigDump(), whose
 * reply ConfigDumpListener handles.
 */
package com.zenverex.sdk.bluetooth.ble.config;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.ConditionVariable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ByteUtils;
import com.zenverex.sdk.bluetooth.ble.BleManager;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;

import java.util.Arrays;

public class ConfigUploader implements Runnable{
    /**
     * Opened by ConfigAckListener, ModeAckListener and ConfigDumpListener; sendHeader,
     * sendModeCommand and requestConfigDump wait on it.
     */
    ConditionVariable lock = new ConditionVariable();
    BleManager bleManager;

    byte checksumByte = 0;

    int sentCount = 0;
    int chunkLength = 0;
    private int checksum = 0;

    public byte[] data = null;
    public ConfigUploader(BleManager bleManager, byte[] data) {
        this.bleManager = bleManager;
        this.data = data;
    }

    public BluetoothLeService getService() {
        return bleManager.getService();
    }

    public ConditionVariable getCondition(){
        return  lock;
    }



    public void  sendHeader(){
         sentCount = 0;
         checksum = 0;

        for (byte b:
                data) {
            checksum += b&0xff;
        }

        byte[] b1 = new byte[]{};
        byte[] b2 = new byte[]{};
        // The frame carries data.length cast to a short, then Build.VERSION.SDK_INT as one byte
        // and eight zero bytes, then a checksum byte of the low 8 bits of the sum.
        byte[] b3 = ByteUtils.shortToBytes((short) data.length);
        byte[] b4 = new byte[]{(byte)Build.VERSION.SDK_INT,0,0,0,0,0,0,0,0};
        byte[] source = ByteUtils.concatBytes(b1,b2,b2,b3,b4);
        int sum = 0;
        for (byte b:
                source) {
            sum+=b&0xff;
        }
        byte[] newsource = ByteUtils.concatBytes(source,ByteUtils.byteToBytes((byte)sum));
        getService().writeCommandWithCallback(newsource,new UpgradeSdk(this));
        // Waits up to 10 seconds; the chain UpgradeSdk, sendConfig, ConfigAckListener opens lock
        // once the final config frame is acked.
        getCondition().block(10000);
    }

    @Override
    public void run() {
            if(getService()!=null){
                int i = 0;
                do{
                    if(getService().isReady()){
                        break;
                    }
                    getCondition().block(1000);
                    i++;
                }while(i<10);


                if(i==10){
                    return;
                }
                sendHeader();

                sendModeCommand(1);
            }
    }
    @SuppressLint("NewApi")
    public void sendConfig(int swapKey, byte[] configData){
        byte[] status = {0};

        StringBuilder LS = new StringBuilder();
        for (byte b:
                configData) {
            LS.append(String.format("",b&0xff));
        }
        Logger.debug("configData", LS.toString());
        // A zero byte is put before configData, so 29 config bytes become a 30-byte payload.
        byte[] da = ByteUtils.concatBytes(new byte[][]{status,configData});

        // the payload is sent in chunks of up to 15 bytes
        int numberofchips = da.length/15 + 1;
        // The frame count is da.length/15 + 1. A 20-byte payload gives frames of 15 and 5 bytes. A
        // 30-byte payload gives 15, 15 and 0, so when the length is a multiple of 15 the last
        // frame holds only the header.
        int flag = 0;
        ConditionVariable ack = new ConditionVariable();
        for(int i = 0; i < numberofchips ;i++){
            // Header bytes are 0xa4, a length set below, 0xC0 plus swapKey, and a frame number
            // starting at 1.
            byte[] header= new byte[]{(byte) 0xa4,0,(byte)(0xC0+swapKey),(byte)(i+1)};
            byte[] senddata = null;
            if(numberofchips==1){
                senddata = ByteUtils.concatBytes(new byte[][]{header,da});
            }else{
                if(flag+15<da.length) {
                    senddata = ByteUtils.concatBytes(new byte[][]{header, Arrays.copyOfRange(da, flag, flag + 15)});
                    flag+= 15;
                }else{
                    senddata = ByteUtils.concatBytes(new byte[][]{header, Arrays.copyOfRange(da, flag, da.length)});
                    flag = da.length;
                }
            }
            // The length byte counts the whole frame including the checksum byte appended next: 4
            // header bytes plus 15 data bytes gives 20.
            senddata[1] = (byte)((senddata.length + 1) & 0xff);
            byte sendtosum = 0;
            for (byte b:
                 senddata) {
                sendtosum+=b&0xff;
            }

            byte[] senddata1 = null;
            senddata1 = ByteUtils.concatBytes(new byte[][]{senddata,ByteUtils.byteToBytes(sendtosum)});

            StringBuilder L = new StringBuilder();
            for (byte b:
                 senddata1) {
                L.append(String.format("",b&0xff));
            }
            Logger.info("handledata",L.toString());

            // Frames before the last get a 60 ms wait on ack, which nothing opens until the final
            // frame's listener does, so it acts as a fixed pause. The final frame waits up to 2
            // seconds for ConfigAckListener.
            if( i < numberofchips-1) {
                getService().writeCommand(senddata1);
                ack.block(60);
            }else {
                getService().writeCommandWithCallback(senddata1,new ConfigAckListener(this,ack));
                ack.block(2000);
            }

        }
    }

    public void sendModeCommand(int modeConfig){

        // ModeAckListener opens lock when the device answers 0xb4 with a zero status byte.
        byte[] sendStartCommand = {(byte)0xa5,0x05,(byte)0xb4,(byte)modeConfig};
        byte checksum = 0;
        for (byte b:
                sendStartCommand) {
            checksum += b&0xff;
        }
        sendStartCommand = ByteUtils.concatBytes(new byte[][]{sendStartCommand,ByteUtils.byteToBytes(checksum)});

        getService().writeCommandWithCallback(sendStartCommand,new ModeAckListener(this,modeConfig));
        getCondition().block(10000);
    }

    public void requestConfigDump(int current_setting) {

        ConditionVariable lock = new ConditionVariable();
        byte[] header = new byte[]{};
        getService().writeCommandWithCallback(header,new ConfigDumpListener(this));
        getCondition().block(2000);
    }
}
