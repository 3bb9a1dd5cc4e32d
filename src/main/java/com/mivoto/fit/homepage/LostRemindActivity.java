/*
 * Raises an alarm that rings, vibrates and shows a dialog, even over the lock screen, and can end
 * it by a button or by a timeout. onCreate reads the ring uri and timeout from saved preferences
 * and the mode from the intent, schedules the timeout on the handler made in the constructor, then
 * starts sound, vibration and the dialog. The dialog's close button, the timeout and onDestroy
 * each stop parts of the alert. The ring player is static, so it is shared by every instance, and
 * onDestroy releases it. A screen wake lock is held while the activity is resumed.
 */
package com.mivoto.fit.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.DeviceSharedPf;

public class LostRemindActivity extends Activity {
    Handler handler;
    PowerManager.WakeLock wakeLock;
    Dialog alertDialog;
    long warmTimeMillis;
    String warmRingUri;
    Vibrator vibrator;
    /**
     * A value of 1 selects the find dialog; any other value, including the default 0, selects the
     * out-of-range dialog.
     */
    int findMode=0;
    final int whatAlarm=1;
    static MediaPlayer ringtonePlayer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the alert show over the lock screen and turn the screen on.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;
        this.setTheme(R.style.dialog);
        warmRingUri= DeviceSharedPf.getInstance(getApplicationContext()).getString("warmRingUri");
        // The preference is in seconds: the default 15 gives 15000 ms.
        warmTimeMillis=DeviceSharedPf.getInstance(getApplicationContext()).getInt("warmTime",15)*1000;
        findMode = getIntent().getIntExtra("isFind", 0);
        if(alertDialog !=null && alertDialog.isShowing()){
            finish();
        }
        // Schedules the timeout before the alert starts. The handler built in the constructor
        // cancels the dialog if it is still open, stops the alert and finishes the activity.
        handler.sendEmptyMessageDelayed(whatAlarm,warmTimeMillis);
        playWarningRingtone();
        startVibration();
        showLostDialog();
    }
    private void playWarningRingtone() {
        Uri dingdongUri = null;
        // A null preference falls back to the device's default ringtone.
        if(warmRingUri ==null){
            dingdongUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
        }else{
            dingdongUri= Uri.parse(warmRingUri);
        }
        try {
            if(ringtonePlayer ==null){
                ringtonePlayer = new MediaPlayer();
            }
            ringtonePlayer.setDataSource(getApplicationContext(), dingdongUri);
            // Plays on the music stream and loops until stopped, so the sound lasts until the
            // dialog, the timeout or onDestroy ends it.
            ringtonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ringtonePlayer.setLooping(true);
            ringtonePlayer.prepare();
            ringtonePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void startVibration() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The first value is a delay, then on and off times alternate: off 500 ms, buzz 1000 ms,
        // off 500 ms, buzz 1000 ms; repeat index 0 loops from the start until cancel.
        long[] pattern = {
                500, 1000, 500, 1000
        };
        vibrator.vibrate(pattern, 0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot fire after the activity is gone, and stops the
        // repeating vibration, which outlives the activity otherwise.
        handler.removeCallbacksAndMessages(null);
        vibrator.cancel();
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        this.releaseWakeLock();
    }
    private void acquireWakeLock()
    {
        // Only one lock exists at a time; release nulls the field, so the next onResume makes a
        // new one.
        if (null == wakeLock)
        {
            PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            // A dim screen lock that also turns the screen on when acquired; it is held from
            // onResume to onPause.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }
    private void releaseWakeLock()
    {
        if (null != wakeLock && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        this.acquireWakeLock();
    }
    private void showLostDialog() {
        // Both branches differ only in title and message; the close button stops sound and
        // vibration and finishes the activity.
        if(findMode==1){
            alertDialog = new AlertDialog.Builder(LostRemindActivity.this).setTitle(getString(R.string.findBra)).setMessage(getString(R.string.iamhear)).setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ringtonePlayer.stop();
                    vibrator.cancel();
                    finish();
                }
            }).create();
        }else{
            alertDialog = new AlertDialog.Builder(LostRemindActivity.this).setTitle(getString(R.string.lostTip)).setMessage(getString(R.string.braceletOutRange)).setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ringtonePlayer.stop();
                    vibrator.cancel();
                    finish();
                }
            }).create();
        }
        alertDialog.show();
    }
    public LostRemindActivity() {
        // Built in the constructor so the handler exists before onCreate schedules on it; a
        // Handler made this way uses the looper of the thread that builds the activity.
        handler=new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // The timeout cancels the dialog if it is still showing, and stops the alert also
                // when back already dismissed the dialog but left the activity ringing.
                if(msg.what== whatAlarm){
                    if(alertDialog !=null && alertDialog.isShowing()){
                        alertDialog.cancel();
                    }
                    if (ringtonePlayer != null) {
                        ringtonePlayer.stop();
                        vibrator.cancel();
                        finish();
                    }
                }

            }
        };
    }
}
