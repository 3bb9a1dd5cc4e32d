package com.mivoto.fit.ProductList.zh;

import android.util.Log;

import com.mivoto.fit.ProductList.BluetoothLeService;
import com.mivoto.fit.ProductList.utils.DigitalTrans;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * Builds ZH frames (DigitalTrans.buildCommand: command id, key, value) and writes them in pieces
 * of at most 20 bytes. Command 01 holds the settings, 02 the notices, 04 the controls.
 */
public class WriteCommand {
    private final String TAG = "ZhWriteCommand";
    private final BluetoothLeService bluetoothLeService;

    public WriteCommand(BluetoothLeService bluetoothLeService) {
        this.bluetoothLeService = bluetoothLeService;
    }

    public void sendHexString(String command) {
        Log.d(TAG, "send " + command);
        while (command.length() > 40) {
            bluetoothLeService.writeData(DigitalTrans.hexStringToBytes(command.substring(0, 40)));
            command = command.substring(40);
        }
        bluetoothLeService.writeData(DigitalTrans.hexStringToBytes(command));
    }

    /**
     * Sets the band's clock: year since 2000 (6 bits), month (4), day (5), hour (5), minute (6),
     * second (6). The band answers by sending its records.
     */
    public void correctTime() {
        Calendar c = Calendar.getInstance();
        String value = DigitalTrans.toBinaryString(c.get(Calendar.YEAR) - 2000, 6)
                + DigitalTrans.toBinaryString(c.get(Calendar.MONTH) + 1, 4)
                + DigitalTrans.toBinaryString(c.get(Calendar.DAY_OF_MONTH), 5)
                + DigitalTrans.toBinaryString(c.get(Calendar.HOUR_OF_DAY), 5)
                + DigitalTrans.toBinaryString(c.get(Calendar.MINUTE), 6)
                + DigitalTrans.toBinaryString(c.get(Calendar.SECOND), 6);
        sendHexString(DigitalTrans.buildCommand("01", "01", DigitalTrans.binaryToHex(value)));
    }

    /** The phone's type and language (401 Chinese, 402 others), two bytes. */
    public void setPhoneType(int phoneType) {
        sendHexString(DigitalTrans.buildCommand("01", "05", String.format("%04X", phoneType)));
    }

    public void setUnLostRemind(boolean enable) {
        sendHexString(DigitalTrans.buildCommand("01", "0e", enable ? "01" : "00"));
    }

    /**
     * On flag, 3-bit interval code (001 up to 60 minutes, else 010), start and end as 5-bit hour
     * and 6-bit minute, six zero bits. Times are "H:M".
     */
    public void setLongSitRemind(int isOpen, int timeNum, String startTime, String endTime) {
        String[] start = startTime.split(":");
        String[] end = endTime.split(":");
        String value = (isOpen == 1 ? "1" : "0") + (timeNum <= 60 ? "001" : "010")
                + DigitalTrans.toBinaryString(Integer.parseInt(start[0]), 5)
                + DigitalTrans.toBinaryString(Integer.parseInt(start[1]), 6)
                + DigitalTrans.toBinaryString(Integer.parseInt(end[0]), 5)
                + DigitalTrans.toBinaryString(Integer.parseInt(end[1]), 6) + "000000";
        sendHexString(DigitalTrans.buildCommand("01", "07", DigitalTrans.binaryToHex(value)));
    }

    /** An incoming call: who calls (the name, else the number). */
    public void sendCallInfo(String number, String fromWho) {
        String who = fromWho != null && fromWho.length() > 0 ? fromWho : number;
        sendHexString(DigitalTrans.buildCommand("02", "01", text(who)));
    }

    /** A message of a type (2 QQ, 3 WeChat, 4 SMS...) and its text. */
    public void notifyMessage(int type, String message) {
        sendHexString(DigitalTrans.buildCommand("02", "02", DigitalTrans.intToHex(type) + text(message)));
    }

    /** The call was answered or ended: the band stops ringing. */
    public void sendOffHookCommand() {
        sendHexString(DigitalTrans.buildCommand("02", "03", ""));
    }

    public void openFuncRemind(int funType, boolean state) {
        sendHexString(DigitalTrans.buildCommand("02", "04", DigitalTrans.intToHex(funType) + (state ? "01" : "00")));
    }

    /** Text as a header byte (binary 10, then the length in 6 bits) and at most 50 UTF-8 bytes. */
    private String text(String text) {
        String hex = "";
        try {
            hex = DigitalTrans.bytesToHexString((text == null ? "" : text).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (hex.length() > 100) hex = hex.substring(0, 100);
        return DigitalTrans.binaryToHex("10" + DigitalTrans.toBinaryString(hex.length() / 2, 6)) + hex;
    }

    public void setTakePhoto(String open) {
        sendHexString(DigitalTrans.buildCommand("04", "01", open));
    }

    /** Makes the band vibrate a number of times. */
    public void findBand(int times) {
        sendHexString(DigitalTrans.buildCommand("04", "02", DigitalTrans.intToHex(times)));
    }

    public void deleteDevicesAllData() {
        sendHexString(DigitalTrans.buildCommand("04", "03", ""));
    }
}
