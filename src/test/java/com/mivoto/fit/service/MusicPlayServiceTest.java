/*
 * Runs MusicPlayService on three empty temporary files that ShadowMediaPlayer is told are two-hour
 * tracks. Playback therefore never ends on its own within the time the tests advance. Songs end
 * only when finishSong fires the player's completion listener. A callback records the index from
 * each onProgress call, which the tests read as the song just started. The timer tests move the
 * main looper's clock forward.
 */
package com.mivoto.fit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.intf.MusicPlayCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import android.os.Looper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicPlayServiceTest {
    ServiceController<MusicPlayService> controller;
    MusicPlayService service;
    final List<Integer> started = new ArrayList<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        List<MusicInfo> songs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String url = folder.newFile("song" + i + ".mp3").getPath();
            // MediaInfo takes the duration in ms (2 × 3600 × 1000 = 7,200,000) and a preparation
            // delay of 0, so each song can be prepared at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2 * 3600 * 1000, 0));
            // Ids run 1 to 3, but the service is addressed by list position 0 to 2.
            MusicInfo info = new MusicInfo(i + 1, "song" + i);
            info.setUrl(url);
            songs.add(info);
        }
        controller = Robolectric.buildService(MusicPlayService.class).create();
        service = controller.get();
        service.setPlaylist(songs);
        service.addCallback(new MusicPlayCallback() {
            public void onPlayStart() { }
            public void onPlayStop() { }
            public void onProgress(int mode, int index) { started.add(index); }
            public void onModeChanged(int mode) { }
        });
    }

    @After
    public void tearDown() {
        // Destroys the service after each test, including the second one that
        // nextOrPlayWithoutSongsDoesNothing builds.
        controller.destroy();
    }

    private void finishSong() {
        // The player is a static field of the service, so it is read through reflection. Its
        // completion listener makes the current play mode choose the next song.
        MediaPlayer player = ReflectionHelpers.getStaticField(MusicPlayService.class, "mediaPlayer");
        shadowOf(player).invokeCompletionListener();
    }

    @Test
    public void nextSongFollowsThePlayMode() {
        // Starts at index 1; the two playNext calls give 2 and then wrap to 0.
        service.playAt(0, 1);           // sequential: the chosen song, then the next, wrapping
        service.playNext();
        service.playNext();
        assertEquals("[1, 2, 0]", started.toString());

        service.setPlayMode(1);         // repeat one: a finished song starts again
        finishSong();
        assertEquals(0, (int) started.get(started.size() - 1));

        service.setPlayMode(2);         // random: always one of the list
        // Random choices cannot be predicted, so 20 draws are only checked to fall within 0 to 2.
        for (int i = 0; i < 20; i++) {
            finishSong();
            int index = started.get(started.size() - 1);
            assertTrue(index >= 0 && index < 3);
        }
        service.setPlayMode(0);         // sequential again: a finished song moves on
        int before = started.get(started.size() - 1);
        finishSong();
        // For example, if the last song was 2, the next is (2 + 1) % 3 = 0.
        assertEquals((before + 1) % 3, (int) started.get(started.size() - 1));
    }

    @Test
    public void sleepTimerPausesWhenItRunsOut() {
        service.playIndex(0);
        service.startTimer(1);          // 15 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(service.isPlaying());
        assertTrue(service.isTimerRunning());
        // After 14 + 2 = 16 minutes the 15-minute timer has fired, which pauses playback and stops
        // the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(service.isPlaying());
        assertFalse(service.isTimerRunning());
    }

    @Test
    public void noTimerKeepsPlaying() {
        service.playIndex(0);
        service.startTimer(0);
        // 90 minutes is well under the two-hour track length, so the music only stops if a timer
        // stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        assertTrue(service.isPlaying());
    }

    @Test
    public void nextOrPlayWithoutSongsDoesNothing() {
        // After the playlist is emptied, playNext starts nothing.
        service.setPlaylist(new ArrayList<MusicInfo>());        // every song taken out
        service.playNext();
        assertTrue(started.isEmpty());
        controller.destroy();
        controller = Robolectric.buildService(MusicPlayService.class).create();
        controller.get().playNext();                            // a new service: no playlist given yet
        // On a new service with no playlist, the test passes only if neither call throws.
        controller.get().togglePlayPause();
    }
}
