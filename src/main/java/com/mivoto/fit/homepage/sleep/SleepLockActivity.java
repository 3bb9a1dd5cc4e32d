/*
 * Shows a full-screen sleep lock view that mirrors and controls playback in MusicPlayService. It
 * also displays the current clock, a stored sleep window and a countdown label. onCreate starts
 * and binds the service, registers a minute tick receiver and fills the time views from
 * SleepSharedPf. Once serviceConnection fires, musicService and musicList become usable, and the
 * activity registers itself as a MusicPlayCallback so onProgress and onPlayStop keep the icons and
 * title in step. Button handlers either reconnect when musicService is still null or act on the
 * service, with the current track index read from UtilPlays; the back key is swallowed, so only
 * the swipe-up gesture on lockLayout finishes the activity.
 */
package com.mivoto.fit.homepage.sleep;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.R;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.intf.MusicPlayCallback;
import com.mivoto.fit.mainentry.view.SleepProgressBar;
import com.mivoto.fit.service.MusicPlayService;
import com.mivoto.fit.ProductList.utils.DigitalTrans;
import com.mivoto.fit.utils.TimeUtil;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.PagerUpLayout;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SleepLockActivity extends AppCompatActivity implements MusicPlayCallback {

    @BindView(R.id.ivCycleMode)
    ImageView ivCycleMode;                  //循环模式

    @BindView(R.id.ivFavorite)
    ImageView ivFavorite;                   //当前播放音乐的属性，是否收藏（喜欢）

    @BindView(R.id.ivNext)
    ImageView ivNext;                       //下一首按钮

    @BindView(R.id.ivPlay)
    ImageView ivPlay;                       //播放暂停按钮

    @BindView(R.id.ivPrevious)
    ImageView ivPrevious;                   //上一首按钮

    @BindView(R.id.lockLayout)
    PagerUpLayout lockLayout;              //手势滑动作用层

    @BindView(R.id.musicProgressBar)
    SleepProgressBar musicProgressBar;            //睡眠进度条

    @BindView(R.id.sleepTime)
    TextView sleepTime;                     //时间

    @BindView(R.id.txtAwakeClockTime)
    TextView txtAwakeClockTime;        //结束睡眠时间

    @BindView(R.id.txtCountDown)
    TextView txtCountDown;            //倒计时时间

    @BindView(R.id.txtMusicName)
    TextView txtMusicName;                  //音乐名

    @BindView(R.id.txtStartClockTime)
    TextView txtStartClockTime;   //开始睡眠时间

    SleepSharedPf sharedPf;       //包含起始睡眠时间信息的util类

    /**
     * Last mode chosen in setRepeatMode, kept as 0, 1 or 2 to match the values updateCycleModeIcon
     * distinguishes.
     */
    int repeatMode;                 //音乐播放模式

    /**
     * Null until serviceConnection receives the binder and again after a disconnect; the click
     * handlers test it to decide whether to reconnect instead of acting.
     */
    MusicPlayService musicService;  //音乐服务

    /**
     * Kept so onDestroy can stop the same started service that startAndBindMusicService launched.
     */
    Intent serviceIntent ;                   //服务

    /**
     * Starts empty and is replaced by every stored MusicInfo row on connection; positions read
     * from UtilPlays index into it.
     */
    List<MusicInfo> musicList = new ArrayList<>();  //存储音乐的List集合

    private BroadcastReceiver timeTickReceiver;



    //更新播放模式图标
    private void updateCycleModeIcon(int mode){
        // Mode 0 shows the all-cycle icon, 1 the single-track icon, and any other value, including
        // 2, the random icon.
        if (mode == 0) {
            ivCycleMode.setImageResource(R.mipmap.all_cycle);
        }else if (mode == 1) {
            ivCycleMode.setImageResource(R.mipmap.cycle_single);
        }else {
            ivCycleMode.setImageResource(R.mipmap.random);
        }
    }


    //更新倒计时文字
    private void showCountDownText(int position){
        // Stored countdown index n shows 15 times n minutes, so 3 shows 45; values outside 0 to 4
        // leave the label unchanged.
        switch(position){
            case 0: txtCountDown.setText("0");
                    break;
            case 1: txtCountDown.setText("15");
                    break;
            case 2: txtCountDown.setText("30");
                    break;
            case 3: txtCountDown.setText("45");
                    break;
            case 4: txtCountDown.setText("60");
                    break;
                default:break;
        }
    }

    //初始化睡眠进度条的时间显示区域
    private void initSleepTimeViews(){
        musicProgressBar.setTouchable(false);
        // The bar uses a 360-step scale where one step is two minutes, so the full bar spans
        // twelve hours; 180 is the default target when none is stored.
        musicProgressBar.setMax(360);
        musicProgressBar.setTargetProgress(sharedPf.getSleepTargetTime(180));
        musicProgressBar.setProgress(sharedPf.getVibStartTime(0));
        sleepTime.setText(TimeUtil.timeStamp2_Hour_MinitueDate(System.currentTimeMillis()));
        // Persists the displayed clock text as the sleep time, read back from the TextView just
        // filled.
        sharedPf.saveSleepTime(sleepTime.getText().toString());
        int startSteps = sharedPf.getVibStartTime(0);

        //起始睡眠时间显示
        int startHour;
        // Steps below 180 cover the first six hours and map straight to hours; from 180 on, 12 is
        // added. For example, 90 steps gives hour 3 and minute 180 % 60 = 0, while 200 steps gives
        // hour 12 + 6 = 18 and minute 400 % 60 = 40.
        if (startSteps < 180) {
            startHour = startSteps/30;
        } else {
            startHour = 12 + startSteps/30;
        }
        int startMinute = (startSteps*2)%60;
        txtStartClockTime.setText(DigitalTrans.formatData("" + startHour)
                + ":" + DigitalTrans.formatData("" + startMinute));


        //结束睡眠时间显示
        int awakeSteps = sharedPf.getSleepTargetTime(180);
        // Awake steps map without the 12-hour offset: the default 180 gives hour 6 and minute 360
        // % 60 = 0.
        int awakeHour = awakeSteps/30;
        int awakeMinute = (awakeSteps*2)%60;
        txtAwakeClockTime.setText(DigitalTrans.formatData("" + awakeHour)
                + ":" + DigitalTrans.formatData("" + awakeMinute));
    }


    //注册广播接收器显示当前时间
    private void registerTimeTickReceiver() {
        // ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime, so
        // the clock first set in initSleepTimeViews is refreshed here until onDestroy unregisters
        // it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // 监听系统时间刷新当前时间显示
                Calendar calendar = Calendar.getInstance();
                int nowH = calendar.get(Calendar.HOUR_OF_DAY);
                int nowM = calendar.get(Calendar.MINUTE);
                sleepTime.setText(DigitalTrans.formatData("" + nowH)
                        + ":" + DigitalTrans.formatData("" + nowM));
                }
            };
        registerReceiver(timeTickReceiver, filter);
    }

    //开启并绑定服务
    private void startAndBindMusicService() {
        serviceIntent = new Intent(this, MusicPlayService.class);
        // Starting the service before binding keeps it alive after unbindService, so music can
        // continue once this screen closes; onDestroy stops it only when nothing is playing.
        startService(serviceIntent);
        Intent intent = new Intent(this, MusicPlayService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }


    //建立与音乐服务的连接
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Everything that touches musicService or the loaded musicList depends on this
            // callback having run, and it arrives asynchronously after onCreate.
            musicService = ((MusicPlayService.MusicServiceBinder)service).getService();
            musicList = DaoManager.getInstance().getDaoSession().getMusicInfoDao().loadAll();
            // Registering as callback lets the service push onProgress and onPlayStop to this
            // screen; onDestroy removes the registration.
            musicService.addCallback(SleepLockActivity.this);
            musicService.setPlaylist(musicList);
            if (!musicService.isPlaying()){
                musicService.getPlayMode();
            } else {
                // When playback is already running, the title, play, cycle-mode and favorite icons
                // are filled from the stored position and the service's current mode.
                txtMusicName.setText(musicList.get(UtilPlays.getPosition(getApplicationContext(),0)).getTitle());
                updatePlayIcon();
                updateCycleModeIcon(musicService.getPlayMode());
                updateFavoriteIcon();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference sends later button taps back through
            // startAndBindMusicService.
            musicService = null;
        }
    };


    //上滑时关闭界面
    private void setupSmoothListener(){
        // The swipe-up gesture is the only path in this class that closes the screen, because
        // onKeyDown consumes Back.
        lockLayout.setSmoothEvent(new PagerUpLayout.ISmoothEvent() {
            @Override
            public void onSmoothComplete() {
                finish();
            }
        });
    }


    //更新界面喜欢图标
    private void updateFavoriteIcon(){
        // Reads the favorite flag of the track at the stored UtilPlays position, with 0 as the
        // default index.
        if(musicList.get(UtilPlays.getPosition(getApplicationContext(),0)).getIsFavorite()){
            ivFavorite.setImageResource(R.mipmap.like_select);
        }else{
            ivFavorite.setImageResource(R.mipmap.like);
        }
    }


    //更新播放或暂停图标
    private void updatePlayIcon() {
        // A missing service counts as not playing, so the play icon shows until the binding
        // completes.
        if (musicService == null || !musicService.isPlaying()) {
            ivPlay.setImageResource(R.mipmap.play);
        } else {
            ivPlay.setImageResource(R.mipmap.pause);
        }
    }


    private static void handlePermission(Permission permission) throws Exception {
        if (permission.granted) {
        } else if (permission.shouldShowRequestPermissionRationale) {
        } else {
        }
    }



    /************************************************************************************************************
     **************************************      activity中的生命周期                     **************************
     *************************************************************************************************************/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag, available from KitKat on, lets the lock layout draw behind
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //透明的状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        sharedPf = SleepSharedPf.getInstance(getApplicationContext());
        setContentView(R.layout.activity_sleeplock);
        // Binding must follow setContentView so the @BindView fields exist before any helper below
        // touches a view.
        ButterKnife.bind(this);
        setupSmoothListener();
        // Binding completes asynchronously, so musicService stays null for the rest of onCreate.
        startAndBindMusicService();

        registerTimeTickReceiver();

        initSleepTimeViews();

        // Runtime permission requests apply only from Android M on; older versions skip straight
        // to the countdown label at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // requestEach emits one Permission result per requested permission, each passed to
                // handlePermission.
                rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> SleepLockActivity.handlePermission(permission));
            }
            if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                        // 注意，subscribe 一定要加，否则不会弹出请求权限的对话框
                        .subscribe(permission -> {
                            SleepLockActivity.handlePermission(permission);
                            // The countdown label is filled from the stored timer index once the
                            // audio permission answer arrives.
                            showCountDownText(UtilPlays.getCountTimer(getApplicationContext(), 0));
                        });
                // When the audio permission is requested, onCreate returns here, so the countdown
                // label below is set when the answer comes.
                return;
            }

        }

        //显示自定义的倒计时时间
        showCountDownText(UtilPlays.getCountTimer(getApplicationContext(), 0));
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        //在SleepLockActivity的onDestroy中
        if (serviceConnection != null) {
            // serviceConnection is assigned when the activity is constructed, so this unbinding
            // runs on every destroy.
            unbindService(serviceConnection);
        }
        if (musicService != null) {
            // Removing the callback keeps the longer-lived service from calling back into a
            // destroyed activity.
            musicService.removeCallback(this);
        }

        //音乐未在播放时停止服务
        if (musicService != null && !musicService.isPlaying() && serviceIntent != null) {
            stopService(serviceIntent);
        }
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }

    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so the lock screen cannot be left that way; other keys take
        // the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //不响应返回键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation applies to this activity's closing
        // transition.
        overridePendingTransition(R.anim.activity_out, 0);
    }


    /************************************************************************************************************
     **************************************      MusicCallBack回调方法                     *************************
     *************************************************************************************************************/

    @Override
    public void onProgress(int mode, int position) {
        // A progress event starts the sleep timer with the stored countdown index whenever the
        // service has none running.
        if (!musicService.isTimerRunning()) {
            musicService.startTimer(UtilPlays.getCountTimer(getApplicationContext(), 0));
        }

        // Position and mode are saved through UtilPlays because the icon helpers and button
        // handlers read the stored position, not the argument.
        UtilPlays.setPosition(getApplicationContext(),position);
        UtilPlays.setPlayMode(getApplicationContext(), mode);
        updateCycleModeIcon(mode);
        updatePlayIcon();
        updateFavoriteIcon();
        txtMusicName.setText(musicList.get(position).getTitle());
    }

    @Override
    public void onModeChanged(int mode) { }   //与播放模式相关的操作，未实现。

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayStop() {
        // Only the play icon is reset; the title and other icons keep showing the last track.
        ivPlay.setImageResource(R.mipmap.play);
    }




        /************************************************************************************************************
     **************************************      按钮事件监听器                           *************************
     *************************************************************************************************************/

    @OnClick(R.id.ivFavorite)
    public void Favorite() {
        // Unlike the playback buttons, a missing service here only shows a wait message and does
        // not reconnect.
        if (musicService == null) {
            Utils.showToast(getApplicationContext(), getString(R.string.waitMusic));
            return;
        } else {
            if (musicList==null || musicList.size()==0){
                Utils.showToast(getApplicationContext(), getString(R.string.gotoSleepAddMusic));
                return;
            }
            MusicInfo musicInfo = musicList.get(UtilPlays.getPosition(getApplicationContext(),0));
            boolean isFavorite = musicInfo.getIsFavorite();
            if (isFavorite) {
                ivFavorite.setImageResource(R.mipmap.like);
            } else {
                ivFavorite.setImageResource(R.mipmap.like_select);
            }
            // The flag is flipped on the in-memory entry and then written through the DAO, so the
            // list and the database agree.
            musicInfo.setIsFavorite(!isFavorite);
            DaoManager.getInstance().getDaoSession().getMusicInfoDao().update(musicInfo);
        }
    }

    @OnClick(R.id.ivNext)
    public void next() {
        if (musicService == null) {
            // With no service yet, the tap only starts and rebinds; the user must tap again once
            // connected.
            startAndBindMusicService();
            return;
        } else {
            if (musicList==null || musicList.size()==0){
                Utils.showToast(getApplicationContext(), getString(R.string.gotoSleepAddMusic));
                return;
            }
            musicService.playNext();
        }
    }

    @OnClick(R.id.ivPlay)
    public void playMusic() {
        if(musicService == null) {
            startAndBindMusicService();
            return;
        }

        if (musicList==null || musicList.size()==0){
            Utils.showToast(getApplicationContext(), getString(R.string.gotoSleepAddMusic));
            return;
        }

        // The icon is set to the state after toggling: a paused player shows pause, a playing one
        // shows play.
        if (musicService == null || !musicService.isPlaying()) {
            ivPlay.setImageResource(R.mipmap.pause);
        } else {
            ivPlay.setImageResource(R.mipmap.play);
        }
        musicService.togglePlayPause();
    }

    @OnClick(R.id.ivPrevious)
    public void previous() {
        if (musicService == null) {
            startAndBindMusicService();
            return;
        } else {
            if (musicList==null || musicList.size()==0){
                Utils.showToast(getApplicationContext(), getString(R.string.gotoSleepAddMusic));
                return;
            }
            musicService.playPrevious();
        }
    }


    /**
     * 描述：切换進播放模式
     */
    @OnClick(R.id.ivCycleMode)
    public void setRepeatMode() {
        if (musicService == null) {
            startAndBindMusicService();
            return;
        } else {
            if (musicList==null || musicList.size()==0){
                Utils.showToast(getApplicationContext(), getString(R.string.gotoSleepAddMusic));
                return;
            }
            // Cycles the service's mode 0 to 1 to 2 and back to 0, so 2 becomes 0; the new value
            // is stored, shown and sent to the service.
            repeatMode = musicService.getPlayMode();
            if (repeatMode == 0) {
                repeatMode = 1;
            } else if (repeatMode == 1) {
                repeatMode = 2;
            } else if (repeatMode == 2) {
                repeatMode = 0;
            }
            UtilPlays.setPlayMode(getApplicationContext(), repeatMode);
            updateCycleModeIcon(repeatMode);
            musicService.setPlayMode(repeatMode);
        }
    }

    /**
     *  首页手动设置倒计时时间算法
     */
    @OnClick(R.id.rlCycle)
    public void setCountDownTime(){
        if (musicService == null) {
            startAndBindMusicService();
            return;
        }
        // Reads the stored countdown index, starts the service timer with the next index (4 wraps
        // to 0) and shows 15 times that index in minutes, matching showCountDownText. For example,
        // a stored 2 starts timer 3 and shows 45.
        switch (UtilPlays.getCountTimer(getApplicationContext(),0)){
            case 0: musicService.startTimer(1);
                    txtCountDown.setText("15");
                    break;
            case 1: musicService.startTimer(2);
                    txtCountDown.setText("30");
                    break;
            case 2: musicService.startTimer(3);
                    txtCountDown.setText("45");
                    break;
            case 3: musicService.startTimer(4);
                    txtCountDown.setText("60");
                    break;
            case 4: musicService.startTimer(0);
                    txtCountDown.setText("0");
                    break;
            default: break;
        }
    }

}
