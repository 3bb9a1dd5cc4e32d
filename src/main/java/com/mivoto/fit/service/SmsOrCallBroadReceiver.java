/*
 * Handles SMS and phone-state broadcasts and relays them to the connected device through
 * HardSdk.sendCallOrSmsNotice, using code 3 for SMS and 2 for an incoming call. Both paths need
 * MyApplication.isConnected true, isSyncing false, and their own reminder switch in
 * DeviceSharedPf. A change from ringing to any other call state ends the device's call reminder.
 */
package com.mivoto.fit.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.utils.DeviceSharedPf;
import com.mivoto.fit.utils.Utils;

public class SmsOrCallBroadReceiver extends BroadcastReceiver {
    private String tag = SmsOrCallBroadReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(tag, "onReceive: action:" + action);

        // Actions other than these two are logged and ignored.
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {// 如果是短信

            handleSms(context, intent);


        } else if (action.equals("android.intent.action.PHONE_STATE")) {// 來電

            handlePhoneState(context, intent);


        }
    }

    /**
     * Sends the sender's contact name and the message body with code 3. Nothing is sent when the
     * extras are missing.
     */
    void handleSms(Context context, Intent intent) {
        if (MyApplication.isConnected&& !MyApplication.isSyncing) {
            // The switch "enableMsgRemind" is read per message, so turning it off takes effect on
            // the next SMS.
            if (!DeviceSharedPf.getInstance(context).getBoolean("enableMsgRemind"))
                return;
            SmsManager.getDefault();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage smsMsg;
                String address = "";
                String body = "";
                // A long message comes in several PDUs: the loop joins their bodies in order, and
                // the address is the last PDU's.
                for (Object p : pdus) {
                    byte[] pdu = (byte[]) p;
                    smsMsg = SmsMessage.createFromPdu(pdu);
                    body += smsMsg.getMessageBody();// 短信內容
                    address = smsMsg.getOriginatingAddress();// 短信來源號碼
                }
                // Removing "+86" means the contact lookup and the address sent to the device both
                // use the local form. For example, "+8613800000000" becomes "13800000000".
                address = address.replace("+86", "");
                String SMSname = Utils.getContactNameFromPhoneNum(context, address);//打印（获取）联系人
                if (body == null)
                    return;
                HardSdk.getInstance().sendCallOrSmsNotice(address,3,SMSname,body);
            }
        }
    }

    void handlePhoneState(Context context, Intent intent) {
        Log.d(tag, "sendPhoneState: 执行方法 MyApplication.isDevConnected :"+MyApplication.isConnected+"  MyApplication.isSyncing:"+ MyApplication.isSyncing);
        if (MyApplication.isConnected && !MyApplication.isSyncing) {
            if (!DeviceSharedPf.getInstance(context).getBoolean("enablePhoneRemind"))
                return;

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The state comes from TelephonyManager at the time of the broadcast rather than from
            // the intent's state extra.
            int state = telephonyManager.getCallState();
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 電話狀態有三種(接電話)
                    String phoneNum = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);// 獲取電話號碼
                    String contactName = phoneNum;
                    // Without READ_CONTACTS, the raw number is used as the display name instead of
                    // a lookup.
                    if(!Utils.lacksPermissions(context,Manifest.permission.READ_CONTACTS )){
                        contactName = Utils.getContactNameFromPhoneNum(context,phoneNum);
                    }
                    // A call sends no body, unlike the SMS path's code 3, which includes the
                    // message text.
                    HardSdk.getInstance().sendCallOrSmsNotice(phoneNum,2,contactName,null);



                    break;
                default:
                    // Idle or off-hook broadcasts both end the reminder, so answering or rejecting
                    // a call clears it on the device.
                    HardSdk.getInstance().endCallReminder();
                    break;

            }


        }
    }
}
