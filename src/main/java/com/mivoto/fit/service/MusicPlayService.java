/*
 * Plays a list of MusicInfo URLs through one static MediaPlayer and notifies registered
 * MusicPlayCallback listeners. Clients bind, call getService on the binder, then setPlaylist
 * before any play call, since those read musicList and musicCount. After each track, playMode
 * picks the next one. timerHandler drives two loops: progressRunnable reports the position every
 * second, and message 99 is a sleep timer that pauses playback once Config.TimeCount[timerIndex]
 * seconds pass. onCreate restores the saved mode and timer index through UtilPlays.
 */
package com.mivoto.fit.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.homepage.sleep.UtilPlays;
import com.mivoto.fit.intf.MusicPlayCallback;
import com.mivoto.fit.utils.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MusicPlayService extends Service {
    /**
     * Static, so it is shared by every instance; onDestroy releases and nulls it, and the next
     * onCreate builds a new one.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * The listeners get onProgress on each start, onPlayStop on pause or error, and the current
     * second every tick. addCallback skips duplicates.
     */
    private List<MusicPlayCallback> callbacks = new ArrayList<>();

    private String currentPath;
    private int currentIndex;//当前播放位置
    /**
     * 0 advances and wraps, 1 repeats currentUrl, 2 picks at random; setPlayMode accepts only 0 to
     * 2.
     */
    private int playMode = 0;

    private static Visualizer visualizer;
    private static Equalizer equalizer;
    /**
     * Only initAudioEffects sets this, and it sets it to false, so effects are built once per
     * process and later onCreate calls reuse them.
     */
    static boolean needsEqualizerSetup = true;
    /**
     * An index into Config.TimeCount, which gives the sleep-timer length in seconds.
     */
    private int timerIndex = 0;
    /**
     * Set when togglePlayPause loads a saved track that has not started yet, so the next toggle
     * calls playUrl instead of resuming. A successful playUrl clears it.
     */
    private boolean pendingStart = false;

    /**
     * Bounds checks use this count, cached by setPlaylist, rather than musicList.size().
     */
    private int musicCount = 0;
    List<MusicInfo> musicList;
    String currentUrl;

    /**
     * Returning false from onError makes MediaPlayer call onCompletion; this flag swallows that
     * one call so an error does not advance the track.
     */
    boolean skipCompletion = false;
    int elapsedSeconds = 0;

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (skipCompletion) {
                skipCompletion = false;
                return;
            }
            switch (playMode) {
                case 0:
                    playNext();
                    break;
                case 1:
                    //循环播放
                    playUrl(currentUrl);
                    break;
                case 2:
                    //随机播放
                    playRandom();
                    break;
            }
        }
    };


    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            for (MusicPlayCallback callback : callbacks) {
                if (callback != null) {
                    callback.onPlayStop();
                }
            }
            skipCompletion = true;
            return false;
        }
    };

    /**
     * Reschedules itself every 1,000 ms whether or not anything plays, so only removeCallbacks
     * stops it. Callers remove it before posting so that only one copy stays queued.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (MusicPlayCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onModeChanged(getCurrentSeconds());
                    }
                }
            }
            timerHandler.postDelayed(this, 1000);
        }
    };
    boolean timerRunning = false;
    Handler timerHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Each tick adds one second and reposts itself. For example, with
            // TimeCount[timerIndex] at 600, the 601st tick stops the chain and pauses the music if
            // it is playing.
            if (msg.what == 99) {
                Log.d("musicplayservice", elapsedSeconds + " " + timerHandler);
                elapsedSeconds++;
                timerRunning = true;
                if (elapsedSeconds > Config.TimeCount[timerIndex]) {
                    timerHandler.removeMessages(99);
                    timerRunning = false;
                    if (isPlaying()) {
                        togglePlayPause();
                    }
                    return;
                }
                timerHandler.sendEmptyMessageDelayed(99, 1000);
            }
        }
    };

    /**
     * Returned from onBind; a bound client in the same process calls getService to use the public
     * methods directly.
     */
    public class MusicServiceBinder extends Binder {

        public MusicPlayService getService() {
            return MusicPlayService.this;
        }
    }

    private void playUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;
        try {
            currentPath = url;
            // reset puts the player back to idle so setDataSource is allowed whatever state it was
            // in. prepare then blocks the calling thread until the source loads.
            mediaPlayer.reset();

            if (currentPath == null || currentPath.equals("")) {
                return;
            }
            mediaPlayer.setDataSource(currentPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            System.out.println("play  mPlayMode: " + playMode);

            for (MusicPlayCallback callback : callbacks) {
                if (callback != null) {
                    callback.onProgress(playMode, currentIndex);
                }
            }
            pendingStart = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    private static Equalizer getEqualizer() {
        if (equalizer == null) {
            // Audio session 0 attaches the effect to the global output mix rather than to this
            // player.
            equalizer = new Equalizer(0, 0);
        }
        return equalizer;
    }

    private static Visualizer getVisualizer() {
        if (visualizer == null) {
            visualizer = new Visualizer(0);
        }
        return visualizer;
    }

    /**
     * Releases any existing effects before creating new ones, then enables both.
     */
    private void initAudioEffects() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        getVisualizer();
        getEqualizer();
        needsEqualizerSetup = false;
        equalizer.setEnabled(true);
        visualizer.setEnabled(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getMediaPlayer();
        try {
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            // If effect creation throws, the catch skips the restore lines, and playMode and
            // timerIndex stay 0.
            if (needsEqualizerSetup) {
                initAudioEffects();
            }
            elapsedSeconds = 0;
			//设置之前的模式
            playMode = UtilPlays.getPlayMode(getApplicationContext(), 0);
			//设置之前的定时
            timerIndex = UtilPlays.getCountTimer(getApplicationContext(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        completionListener = null;
        errorListener = null;
        callbacks.clear();
        mediaPlayer.stop();
        timerHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        // Nulling the static field after release keeps later calls from using a released player.
        mediaPlayer = null;
        super.onDestroy();
    }

    private void playRandom() {
        if (musicCount > 0) {
            Random random = new Random();
            // nextInt returns 0 to musicCount-1, so the same track can be picked again.
            currentIndex = random.nextInt(musicCount);
            currentUrl = musicList.get(currentIndex).getUrl();
            playUrl(currentUrl);
        }
    }

    public int getTimerIndex() {
        return timerIndex;
    }

    public void startTimer(int timer) {
		UtilPlays.setCountTimer(getApplicationContext(), timer);
        timerIndex = timer;
        elapsedSeconds = 0;
        // Removing any pending tick keeps a single countdown chain, which restarts from 0 seconds.
        timerHandler.removeMessages(99);
        timerHandler.sendEmptyMessageDelayed(99, 1000);
    }

    /**
     * An out-of-range index is ignored. Unlike playIndex, this does not restart progressRunnable.
     */
    public void playAt(int playMode, int index) {
        if (index < 0) {
            return;
        }
        if (index >= musicCount) {
            return;
        }
        if (this.playMode != playMode) {
            this.playMode = playMode;
        }
        this.currentIndex = index;
        currentUrl = musicList.get(index).getUrl();
        playUrl(currentUrl);
    }

    public void addCallback(MusicPlayCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(MusicPlayCallback callback) {
        callbacks.remove(callback);
    }

    public void setPlaylist(List<MusicInfo> musicArr) {
        this.musicList = musicArr;
        // musicArr must not be null, because size is called on it.
        musicCount = musicArr.size();
    }

    public void playIndex(int index) {
        if (index < 0 || index >= musicCount)
            return;
        timerHandler.removeCallbacks(progressRunnable);
        timerHandler.post(progressRunnable);
        currentIndex = index;
        currentUrl = musicList.get(currentIndex).getUrl();
        playUrl(currentUrl);
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public void togglePlayPause() {
        if (mediaPlayer == null)
            return;
        if (musicList == null || musicList.size() == 0)
            return;

        // The first toggle after setPlaylist, or after stopPlayback, loads the saved position
        // clamped to the last track. For example, a saved 7 with 5 tracks gives index 4.
        if (currentPath == null) {
			currentIndex = UtilPlays.getPosition(getApplicationContext(), 0);
            if (currentIndex >= musicList.size()) {
                currentIndex = musicList.size() - 1;
            }
            currentPath = musicList.get(currentIndex).getUrl();
            currentUrl = currentPath;
			// 本地
            pendingStart = true;
        }

        File file = new File(currentPath);
        // The path must exist as a local file for toggling to do anything.
        if (!file.exists()) {
            return;
        }

        if (pendingStart) {
            timerHandler.removeCallbacks(progressRunnable);
            timerHandler.post(progressRunnable);
			// 本地
            playUrl(currentUrl);
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            timerHandler.removeCallbacks(progressRunnable);
            for (MusicPlayCallback callback : callbacks) {
                if (callback != null) {
                    callback.onPlayStop();
                }
            }
        } else {

            // Resuming starts the sleep timer from 0 only if no countdown is already running.
            if (!timerRunning) {
                elapsedSeconds = 0;
                timerHandler.removeMessages(99);
                timerHandler.sendEmptyMessageDelayed(99, 1000);
            }
            timerHandler.removeCallbacks(progressRunnable);
            timerHandler.post(progressRunnable);
            mediaPlayer.start();
        }
    }

    public void seekTo(int time) {
        mediaPlayer.seekTo(time);
    }

    public void stopPlayback() {
        mediaPlayer.pause();
        // Clearing the path makes the next togglePlayPause reload the saved position and start
        // over.
        currentPath = null;
    }

    public void setPlayMode(int playMode) {
        if (playMode >= 0 && playMode < 3) {
            this.playMode = playMode;
            System.out.println("play  setPlayMode mPlayMode: " + this.playMode);
        }
    }

    public void playPrevious() {
        if (playMode == 2) {
            playRandom();
        } else if (musicCount > 0) {
            currentIndex--;
            // At index 0 with 5 tracks this wraps to 4.
            if (currentIndex < 0) {
                currentIndex = musicCount - 1;
            }
            currentUrl = musicList.get(currentIndex).getUrl();
            playUrl(currentUrl);
        }
        timerHandler.removeCallbacks(progressRunnable);
        timerHandler.post(progressRunnable);
    }

    public void playNext() {
        System.out.println("play nextMusic: " + playMode);
        if (playMode == 2) {
            playRandom();
        } else if (musicCount > 0) {
            currentIndex++;
            // At index 4 with 5 tracks this wraps to 0.
            if (currentIndex >= musicCount) {
                currentIndex = 0;
            }
            currentUrl = musicList.get(currentIndex).getUrl();
            playUrl(currentUrl);
        }
        timerHandler.removeCallbacks(progressRunnable);
        timerHandler.post(progressRunnable);

    }

    public int getCurrentSeconds() {
        // Integer division truncates milliseconds, so 2999 ms reports 2.
        return mediaPlayer.getCurrentPosition() / 1000;
    }

    public int getDurationSeconds() {
        return mediaPlayer.getDuration() / 1000;
    }

    public int getPlayMode() {
        return playMode;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

}
