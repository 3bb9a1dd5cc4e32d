/*
 * Runs the sleep-music screen. It loads the saved playlist from the database into a list adapter,
 * then starts and binds a music playback service. Taps on play, previous, next, repeat mode,
 * countdown and list rows are passed on to that service. The service reports back through the
 * MusicPlayCallback methods, which move the list selection, title, progress maximum and icons, and
 * save the current position and mode through UtilPlays. The playlist lives in musicList and is
 * copied into the adapter, the service and the database whenever deletion or the add-music result
 * changes it. The control handlers call musicPlayService, which is only set once
 * onServiceConnected has run.
 */
package com.mivoto.fit.homepage.sleep;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivoto.fit.R;
import com.mivoto.fit.adapter.MusicListAdapter;
import com.mivoto.fit.common.BaseActivity;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.homepage.sleep.view.MusicProgressBar;
import com.mivoto.fit.homepage.step.StepStaticActivity;
import com.mivoto.fit.intf.MusicPlayCallback;
import com.mivoto.fit.service.MusicPlayService;
import com.mivoto.fit.utils.Utils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SleepMusicActivity extends BaseActivity implements MusicPlayCallback {
    @BindView(R.id.musicProgressBar)
    MusicProgressBar musicProgressBar;
    @BindView(R.id.ivAlbum)
    ImageView ivAlbum;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.ivPrevious)
    ImageView ivPrevious;
    @BindView(R.id.ivNext)
    ImageView ivNext;
    @BindView(R.id.ivCycleMode)
    ImageView ivCycleMode;
    @BindView(R.id.txtCountDown)
    TextView txtCountDown;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.addMusic)
    TextView addMusic;
    @BindView(R.id.txtMusicName)
    TextView txtMusicName;

    /**
     * Title of the track last reported by onProgress.
     */
    String currentTitle = "";

    /**
     * Playlist shared by the adapter, the service and the database. loadMusicList and
     * onActivityResult replace the whole list, so each holder must be handed the new reference
     * again.
     */
    List<MusicInfo> musicList = new ArrayList<>();

    MusicListAdapter musicAdapter;

    MusicPlayService musicPlayService;

    Intent serviceIntent;

    final String tag = StepStaticActivity.class.getSimpleName();

    /**
     * Repeat mode code: 0 loops the whole list, 1 repeats one track, and any other value shows the
     * shuffle icon in updateCycleModeIcon.
     */
    int playMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_startsleep);
        ButterKnife.bind(this);
        topTitle.getTitleView().setTextColor(Color.WHITE);
        // The adapter starts with the empty initial list; loadMusicList swaps in the database rows
        // right after.
        musicAdapter = new MusicListAdapter(getApplicationContext(), musicList);
        listview.setAdapter(musicAdapter);
        setListeners();
        // The list is loaded before the service is bound, so onServiceConnected hands the service
        // the stored playlist rather than an empty one.
        loadMusicList();
        initPlayMode();
        // When the RECORD_AUDIO check is false, onCreate returns right after the request. In that
        // case the countdown text is set and the service started and bound when the answer comes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            //读取文件权限
            if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Startup does not wait for the storage answer; only the audio request below holds
                // back the service start.
                rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> handlePermissionResult(permission));
            }
            //录音权限
            if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO).subscribe(permission -> {
                    handlePermissionResult(permission);
                    updateCountDownText(UtilPlays.getCountTimer(getApplicationContext(), 0));
                    startMusicService();
                });

                return;
            }
        }
        // With no stored countdown choice the default index 0 is used, which shows "0".
        updateCountDownText(UtilPlays.getCountTimer(getApplicationContext(), 0));
        startMusicService();
    }

    //权限请求结果，目前不做处理
    private static void handlePermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
        } else if (permission.shouldShowRequestPermissionRationale) {
        } else {
        }
    }

    //更新歌曲倒计时时间文本
    private void updateCountDownText(int countTimer) {
        // Maps a stored countdown index n to the text 15·n, e.g. index 3 shows "45". Values
        // outside 0..4 leave the text unchanged.
        switch (countTimer) {
            case 0:
                txtCountDown.setText("0");
                break;
            case 1:
                txtCountDown.setText("15");
                break;
            case 2:
                txtCountDown.setText("30");
                break;
            case 3:
                txtCountDown.setText("45");
                break;
            case 4:
                txtCountDown.setText("60");
                break;
        }
    }

    //更新歌曲播放模式的图标
    private void updateCycleModeIcon(int mode) {
        // Mode 0 shows the all-cycle icon and mode 1 the single-track icon; any other value, e.g.
        // 2, shows the random icon.
        if (mode == 0) {
            ivCycleMode.setImageResource(R.mipmap.all_cycle);
        } else if (mode == 1) {
            ivCycleMode.setImageResource(R.mipmap.cycle_single);
        } else {
            ivCycleMode.setImageResource(R.mipmap.random);
        }
    }

    private void initPlayMode() {
        // Reads the last saved mode, defaulting to 0, before the service connects. If the service
        // is already playing, onServiceConnected replaces the icon with the service's own mode.
        playMode = UtilPlays.getPlayMode(getApplicationContext(), 0);
        updateCycleModeIcon(playMode);
    }

    private void startMusicService() {
        serviceIntent = new Intent(this, MusicPlayService.class);

        // Starting the service as well as binding it keeps it running after this screen unbinds;
        // onDestroy stops it only when nothing is playing.
        startService(serviceIntent);

        Intent intent = new Intent(this, MusicPlayService.class);
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later, in
        // serviceConnection.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);

    }

    private void setListeners() {
        // The row position is used directly as the playlist index in the service, so the adapter
        // order must match the service's playlist.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //用播放服务播放歌曲
                musicPlayService.playIndex(position);
            }
        });

        musicProgressBar.setChangeListener(new MusicProgressBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(int duration, int progress) {
                System.out.println("duration: " + duration + " progress: " + progress);
            }

            // The bar works in seconds because its max comes from getDurationSeconds; the seek
            // multiplies by 1000, so a release at 90 seeks to 90000.
            @Override
            public void onProgressChangeFinished(int duration, int progress) {
                //音乐跳转到指定进度的位置
                musicPlayService.seekTo(progress * 1000);
                System.out.println("duration: " + duration);
            }
        });

        musicAdapter.setDeleteEvent(new MusicListAdapter.DeleteEvent() {
            @Override
            public void onDelete(int position) {
                // The list is edited in place, then handed again to the adapter and the service.
                // The database table is rewritten whole: all rows are deleted, then the remaining
                // ones are inserted in one transaction.
                musicList.remove(position);
                musicAdapter.setMusicList(musicList);
                musicPlayService.setPlaylist(musicList);
                //更新数据库内容
                DaoManager.getInstance().getDaoSession().getMusicInfoDao().deleteAll();
                DaoManager.getInstance().getDaoSession().getMusicInfoDao().insertInTx(musicList);
                // An emptied list stops playback and resets the progress and play icon. Otherwise
                // playback skips ahead only when the deleted index equals the saved position:
                // deleting row 2 with saved position 2 calls playNext, while saved position 5
                // keeps playing. When no position is stored, the default is the deleted index
                // itself, so playback also advances.
                if (musicList.size() == 0) {
                    musicPlayService.stopPlayback();
                    musicProgressBar.setProgress(0);
                    ivPlay.setImageResource(R.mipmap.play);
                } else {
                    if (UtilPlays.getPosition(getApplicationContext(), position) == position) {
                        musicPlayService.playNext();
                    }
                }
            }
        });
    }

    //加载歌曲列表
    private void loadMusicList() {
        // Replaces musicList with a new list from the database, so the adapter is handed the new
        // reference through setMusicList.
        musicList = DaoManager.getInstance().getDaoSession().getMusicInfoDao().loadAll();
        musicAdapter.setMusicList(musicList);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // serviceIntent is only assigned in startMusicService, so it marks that a bind was made.
        if (serviceIntent != null) {
            unbindService(serviceConnection);
        }
        if (musicPlayService != null) {
            // Removes the callback registered in onServiceConnected.
            musicPlayService.removeCallback(this);
        }
        // The service outlives this screen only while it is playing.
        if (musicPlayService != null && !musicPlayService.isPlaying() && serviceIntent != null) {
            stopService(serviceIntent);
        }
        // Writes the rows of the current list back to the database on exit.
        DaoManager.getInstance().getDaoSession().getMusicInfoDao().updateInTx(musicList);
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the binder to be MusicPlayService's own binder from this process.
            MusicPlayService.MusicServiceBinder binder = (MusicPlayService.MusicServiceBinder) iBinder;
            musicPlayService = binder.getService();

            // Registering here makes onProgress, onModeChanged and onPlayStop run for this screen.
            musicPlayService.addCallback(SleepMusicActivity.this);

            //获取当前倒计时时间
            updateCountDownText(musicPlayService.getTimerIndex());

            // If the service is already playing, only the UI is synced: the icons follow the
            // service, and the list selection uses the saved position (default 0). The playlist is
            // not replaced.
            if (musicPlayService.isPlaying()) {
                updatePlayIcon();
                updateCycleModeIcon(musicPlayService.getPlayMode());
                musicAdapter.setSelectedPosition(UtilPlays.getPosition(getApplicationContext(), 0));
                // 7 is the pixel offset of the selected row from the top of the list.
                listview.setSelectionFromTop(UtilPlays.getPosition(getApplicationContext(), 0), 7);
            } else {
                int mode = musicPlayService.getPlayMode();
                // Otherwise the loaded playlist is handed over and playback starts at the saved
                // position in the service's current mode, so opening the screen starts music.
                musicPlayService.setPlaylist(musicList);
                //如果服务没有在播放则开始播放
                musicPlayService.playAt(mode, UtilPlays.getPosition(getApplicationContext(), 0));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            musicPlayService = null;
        }
    };

    @OnClick(R.id.ivPlay)
    public void playMusic() {
        // A null or empty playlist only shows a toast asking the user to add music.
        if (musicList == null || musicList.size() == 0) {
            Utils.showToast(getApplicationContext(), getString(R.string.gotoAddMusic));
        } else {
            //更新播放的图标
            if (musicPlayService != null && musicPlayService.isPlaying()) {
                ivPlay.setImageResource(R.mipmap.play);
            } else {
                ivPlay.setImageResource(R.mipmap.pause);
            }
            // The icon was chosen from the state before the toggle, so it already shows what the
            // service will be doing afterwards.
            musicPlayService.togglePlayPause();
        }
    }

    @OnClick(R.id.ivPrevious)
    public void previous() {
        if (musicList == null || musicList.size() == 0) {
            Utils.showToast(getApplicationContext(), getString(R.string.gotoAddMusic));
        } else {
            musicPlayService.playPrevious();
        }
    }

    //播放AddMusicActivity返回的播放列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the add-music screen started in addMusic, and result code 1 marks
        // a returned list.
        if (resultCode == 1 && requestCode == 1) {
            //拿到音乐列表
            musicList = (List<MusicInfo>) data.getSerializableExtra("musicList");
            // The returned list replaces musicList and is pushed to the service, the adapter and
            // the database, where the table is cleared and refilled.
            musicPlayService.setPlaylist(musicList);
            musicAdapter.setMusicList(musicList);
            DaoManager.getInstance().getDaoSession().getMusicInfoDao().deleteAll();
            DaoManager.getInstance().getDaoSession().getMusicInfoDao().insertInTx(musicList);
            // An empty returned list stops playback; a non-empty one does not restart playback
            // here.
            if (musicList.size() == 0) {
                musicPlayService.stopPlayback();
            }
        }
    }

    @Override
    public void onProgress(int mode, int position) {
        // On each progress report, if no timer is running yet, the countdown is started with the
        // stored index.
        if (!musicPlayService.isTimerRunning()) {
            int timerIndex = UtilPlays.getCountTimer(getApplicationContext(), 0);
            musicPlayService.startTimer(timerIndex);
        }
        //更新播放列表
        musicAdapter.setSelectedPosition(position);
        listview.setSelectionFromTop(position, 7);
        //更新音乐播放的总进度
        musicProgressBar.setMax(musicPlayService.getDurationSeconds());
        //更新标题
        txtMusicName.setText(musicList.get(position).getTitle());
        currentTitle = musicList.get(position).getTitle();
        //更新播放模式图标
        updateCycleModeIcon(mode);
        updatePlayIcon();
        //随时保存好当前的播放位置，和模式
        UtilPlays.setPosition(getApplicationContext(), position);
        // Position and mode are saved on every report. They drive the restore in
        // onServiceConnected, the delete check and the next launch.
        UtilPlays.setPlayMode(getApplicationContext(), mode);
    }

    //播放暂停图标更新
    private void updatePlayIcon() {
        if (musicPlayService != null && musicPlayService.isPlaying()) {
            ivPlay.setImageResource(R.mipmap.pause);
        } else {
            ivPlay.setImageResource(R.mipmap.play);
        }
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onModeChanged(int mode) {
        // Moves the progress bar to the service's current playback second.
        musicProgressBar.setProgress(musicPlayService.getCurrentSeconds());
    }

    @Override
    public void onPlayStop() {
        ivPlay.setImageResource(R.mipmap.play);
    }


    @OnClick(R.id.addMusic)
    public void addMusic() {
        //跳转到加载音乐列表界面，来增加播放列表
        Intent intent = new Intent(this, AddMusicActivity.class);
        // The list is cast to Serializable so it can travel as an extra; the updated list comes
        // back in onActivityResult under request code 1.
        intent.putExtra("musicList", (Serializable) musicList);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.ivNext)
    public void next() {
        //点击播放下一首歌曲
        if (musicList == null || musicList.size() == 0) {
            Utils.showToast(getApplicationContext(), getString(R.string.gotoAddMusic));
        } else {
            musicPlayService.playNext();
        }
    }

    //循环切换倒计时时间 0 15 30 45 60
    @OnClick(R.id.txtCountDown)
    public void setCountDownTime() {
        // Advances the stored index one step and wraps 4 back to 0; for example, stored 2 starts
        // timer 3 and shows "45". The next step is worked out from the stored index, not from the
        // shown text.
        switch (UtilPlays.getCountTimer(getApplicationContext(), 0)) {
            case 0:
                musicPlayService.startTimer(1);
                txtCountDown.setText("15");
                break;
            case 1:
                musicPlayService.startTimer(2);
                txtCountDown.setText("30");
                break;
            case 2:
                musicPlayService.startTimer(3);
                txtCountDown.setText("45");
                break;
            case 3:
                musicPlayService.startTimer(4);
                txtCountDown.setText("60");
                break;
            case 4:
                musicPlayService.startTimer(0);
                txtCountDown.setText("0");
                break;
        }
    }

    //设置播放模式
    @OnClick(R.id.ivCycleMode)
    public void setRepeatMode() {
        if (musicList == null || musicList.size() == 0) {
            Utils.showToast(getApplicationContext(), getString(R.string.gotoAddMusic));
        } else {
            // The cycle starts from the service's mode, not from the field, and goes 0 → 1 → 2 →
            // 0; any other value is left as it is. The result is then saved, shown as an icon and
            // pushed to the service.
            playMode = musicPlayService.getPlayMode();
            switch (playMode) {
                case 0:
                    playMode = 1;
                    break;
                case 1:
                    playMode = 2;
                    break;
                case 2:
                    playMode = 0;
                    break;
            }
            //设置好模式放进去SharePreance
            UtilPlays.setPlayMode(getApplicationContext(), playMode);
            //根据传入的模式来更新图片
            updateCycleModeIcon(playMode);
            //设置模式到播放控制器中
            musicPlayService.setPlayMode(playMode);
        }
    }

}
