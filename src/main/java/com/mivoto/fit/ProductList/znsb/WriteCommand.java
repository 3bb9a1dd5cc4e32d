/*
 * Builds commands for the watch and writes them as byte arrays through BluetoothLeService. Most
 * commands are hex strings framed by DigitalTrans.buildCommand or buildKeyCommand and passed to
 * sendHexString, which splits them into 20-byte writes. Alerts send a fixed frame first and, when
 * text is given, a second frame carrying up to 50 UTF-8 bytes of it.
 */
package com.mivoto.fit.ProductList.znsb;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mivoto.fit.ProductList.BluetoothLeService;
import com.mivoto.fit.ProductList.utils.DigitalTrans;

import java.io.UnsupportedEncodingException;

public class WriteCommand {
  private final BluetoothLeService bluetoothLeService;
  final String TAG = WriteCommand.this.getClass().getSimpleName();

  public WriteCommand(BluetoothLeService bluetoothLeService) {
    this.bluetoothLeService = bluetoothLeService;
  }

  /**
   * Twenty zero bytes, written unchanged by command1.
   */
  private byte[] getCommand1Char() {

    byte[] bytes = new byte[20];

    return bytes;
  }

  public void asyncAllData(String dat) {

  }

  public void command1() {
    byte[] command1Char = getCommand1Char();
    bluetoothLeService.writeData(command1Char);
  }

  public void command2() {}

  /**
   * 校准时间
   *
   */
  public void correctTime() {

  }

  public void deleteDevicesAllData() {

  }

  public void findBand(int num) {

  }

  public void getRealtimeData() {

  }

  int findNum = 0;
  /**
   * A message with what equal to 1 sends an alert with bit 0 set and no text.
   */
  Handler handler = new Handler() {
    @Override public void dispatchMessage(Message msg) {
      super.dispatchMessage(msg);
      if (msg.what == 1) {
        notifyMessage(0, "");
      }
    }
  };

  /**
   * Once posted to mHandler, it writes the same fixed frame and reposts itself every 1000 ms until
   * its callbacks are removed.
   */
  Runnable runnable = new Runnable() {
    @Override public void run() {
      bluetoothLeService.writeData(DigitalTrans.hexStringToBytes("68060100006f16"));
      mHandler.postDelayed(this, 1000);// 间隔一秒
    }
  };

  Handler mHandler = new Handler() {};

  /**
   * The alert field is 1 << what, so what = 3 sends the value 8. The text frame follows only when
   * msg is non-empty.
   */
  public void notifyMessage(int what, String msg) {
    Log.d(TAG, "notifyMessage: run");
    String findData = "ffff"
        + DigitalTrans.intToHexString(1 << what) +
        " ff ff 00 00 00 00 00 00 00 00 00";

    // Spaces are removed before framing, because the hex conversion works on digit pairs.
    String newfindData = findData.replaceAll(" ", "");
    Log.d(TAG, "data: " + newfindData);
    String command = DigitalTrans.buildCommand("03", newfindData);
    Log.d(TAG, "cmd: " + command + " data: " + newfindData);
    sendHexString(command);
    if (!TextUtils.isEmpty(msg)) sendNoticeMSg(msg);
  }

  public void openFuncRemind(int function, boolean state) {
    switch (function) {

      case 6:
        break;
      case 8:
        break;
      case 10:
        break;
    }
  }

  /*来电信息提醒*/
  public void sendCallInfo(String number, String fromWho) {
    /* 01 00 01 00 00 00 00 00 00 00 00 00 00 00
     * 0  1  2  3  4  5  6  7  8  9  10 11 12 13
     * */
    String callInfoHexString = "01 00 01 00 00 00 00 00 00 00 00 00 00 00";
    // Sends the fixed 14-byte call payload under command "03", then the caller-name frame when
    // fromWho is non-empty.
    callInfoHexString = callInfoHexString.replaceAll(" ", "");
    String command = DigitalTrans.buildCommand("03", callInfoHexString);
    sendHexString(command);
    if (!TextUtils.isEmpty(fromWho)) sendNoticeMSg(fromWho);
  }

  /**
   * Cuts the hex text into 40-char (20-byte) writes. A 90-char command goes out as 40, 40 and 10
   * chars; an 80-char one as 40 and 40.
   */
  public void sendHexString(String commd) {
    while (commd.length() > 40) {
      String substring = commd.substring(0, 40);
      byte[] bytes = DigitalTrans.hexStringToBytes(substring);
      bluetoothLeService.writeData(bytes);
      commd = commd.substring(40, commd.length());
    }
    bluetoothLeService.writeData(DigitalTrans.hexStringToBytes(commd));
  }

  public void sendOffHookCommand() {
    // Uses the same command "03" as the call alert, with every payload byte zero.
    String callInfoHexString = "00 00 00 00 00 00 00 00 00 00 00 00 00 00";
    callInfoHexString = callInfoHexString.replaceAll(" ", "");
    String command = DigitalTrans.buildCommand("03", callInfoHexString);
    sendHexString(command);
  }

  public void sendRateTestCommand(int deviceId) {

  }

  public void setAlarmClock(int mHour, byte DayOfWeek, int enabled, int nextDayMode, boolean type,
      String clockName, String clockTime) {

  }

  /**
   * 久坐提醒  是否开启 提醒时间间隔 开始时间 结束时间
   */
  public void setLongSitRemind(int isOpen, int timeNum, String startTime, String endTime) {

    // Packs 32 bits: 1 enable bit, a 3-bit interval code, 5+6 bits for the start hour and minute,
    // 5+6 bits for the end, and 6 zero bits. Times must be "H:m"; a missing colon or a non-number
    // throws.
    System.out.println("startTime: " + startTime);
    System.out.println("endTime: " + endTime);
    String[] split1 = startTime.split(":");
    String[] split2 = endTime.split(":");
    int startHour = Integer.parseInt(split1[0]);
    int startMin = Integer.parseInt(split1[1]);

    int endHour = Integer.parseInt(split2[0]);
    int endMin = Integer.parseInt(split2[1]);

    StringBuilder builder = new StringBuilder();
    if (isOpen == 1)
      builder.append("1");
    else {
      builder.append("0");
    }
    if (timeNum <= 60)
      builder.append("001");
    else
      builder.append("010");
    builder.append(DigitalTrans.intToBinaryString(startHour, 5));
    builder.append(DigitalTrans.intToBinaryString(startMin, 6));
    builder.append(DigitalTrans.intToBinaryString(endHour, 5));
    builder.append(DigitalTrans.intToBinaryString(endMin, 6));
    builder.append("000000");
    String command = "";
    command = DigitalTrans.buildKeyCommand("01", "07", DigitalTrans.binaryToHexString(builder.toString()));
    Log.d(TAG, "setLongSitRemind: " + command);
    sendHexString(command);
  }

  public void setPhoneType(int phoneType) {

  }

  public void setTakePhoto(String txt) {
    String commd = "04";
    // The caller's text is placed before 13 zero bytes, so it must already be hex, such as "01".
    txt += "00 00 00 00 00 00 00 00 00 00 00 00 00";
    String replaceAll = txt.replaceAll(" ", "");

    String command = DigitalTrans.buildCommand(commd, replaceAll);
    sendHexString(command);
  }

  /**
   * 断开提醒
   */
  public void setUnLostRemind(boolean enabled) {

  }

  /**
   * Encodes the name as UTF-8 and keeps at most 100 hex chars (50 bytes). It prefixes a header
   * byte made of "10" plus the 6-bit byte count, so a 3-byte name gives 10000011, which is 0x83.
   */
  private void sendNoticeMSg(final String name) {
    try {
      byte[] nameBytes = name.getBytes("UTF-8");
      String nameHex = DigitalTrans.bytesToHexString(nameBytes);
      if (nameHex.length() > 100) {
        nameHex = nameHex.substring(0, 100);
      }
      int len = nameHex.length() / 2;
      StringBuilder mBuilder = new StringBuilder(2);

      mBuilder.append("10");
      String binary = DigitalTrans.intToBinaryString(len, 6);

      mBuilder.append(binary);
      String hexString = DigitalTrans.binaryToHexString(mBuilder.toString());
      String fina = DigitalTrans.buildKeyCommand("02", "01", hexString + nameHex);
      Log.d(TAG, "sendNoticeMSg binary : " + mBuilder.toString());
      sendHexString(fina);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
