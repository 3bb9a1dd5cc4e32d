/*
 * Exercises the sleep music screens under Robolectric against a content provider, registered for
 * MediaStore.AUTHORITY, that answers every query with three songs backed by empty temp files.
 * setUp grants the two permissions and gives each file a three-minute length in ShadowMediaPlayer.
 * It also clears the stored MusicInfo rows, resets the UtilPlays position, mode and timer, and
 * makes every bindService for MusicPlayService return one shared service. The tests walk through
 * choosing songs, play modes and the sleep timer, the permission answers on the lock and music
 * screens, releasing destroyed screens while a song plays, and drawing the ring for a half-second
 * song.
 */
package com.mivoto.fit.homepage.sleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.db.DaoManager;
import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.service.MusicPlayService;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Jobs: choose songs from the phone, and play them with a sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class SleepMusicActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The phone's media store as it answers the song query: three songs. */
    public static class Songs extends ContentProvider {
        /**
         * Filled by setUp with the temp file paths, so the DATA column points at files the player
         * shadow knows.
         */
        static String[] paths = new String[3];

        public boolean onCreate() { return true; }

        /**
         * Only the requested columns are filled, in projection order: _ID 1 to 3, DISPLAY_NAME
         * songN.mp3, DATA the temp path, DURATION 180000 ms, SIZE 3000000 and ALBUM_ID 1, with "x"
         * for any other column; selection, arguments and order are ignored, so every query returns
         * all three rows.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < 3; i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    row[k] = col.equals(MediaStore.Audio.Media._ID) ? (Object) (long) (i + 1)
                            : col.equals(MediaStore.Audio.Media.DISPLAY_NAME) ? "song" + i + ".mp3"
                            : col.equals(MediaStore.Audio.Media.DATA) ? paths[i]
                            : col.equals(MediaStore.Audio.Media.DURATION) ? (Object) 180000
                            : col.equals(MediaStore.Audio.Media.SIZE) ? (Object) 3000000L
                            : col.equals(MediaStore.Audio.Media.ALBUM_ID) ? (Object) 1 : "x";
                }
                c.addRow(row);
            }
            return c;
        }

        /**
         * Writes do nothing here; the screens only read songs through query.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;
    MusicPlayService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int i = 0; i < 3; i++) {
            File f = folder.newFile("song" + i + ".mp3");
            Songs.paths[i] = f.getPath();
            // Each path gets a length of 3 minutes and a prepare delay of 0, so a song started now
            // ends three minutes later in looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3 * 60 * 1000, 0));
        }
        // Registered under the media store's authority, so the music screens' song queries reach
        // Songs.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        DaoManager.getInstance().setContext(app);
        // Rows left by an earlier test would otherwise show up as already chosen songs.
        DaoManager.getInstance().getDaoSession().getMusicInfoDao().deleteAll();
        // Position, play mode and count timer all start at 0, so each test begins on the first
        // song in mode 0 with no timer set.
        UtilPlays.setPosition(app, 0);
        UtilPlays.setPlayMode(app, 0);
        UtilPlays.setCountTimer(app, 0);
        service = Robolectric.setupService(MusicPlayService.class);
        // Any bindService for MusicPlayService now gets this service's binder, so the screens and
        // the test share one service and the test can ask it isPlaying directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        service.onDestroy();                       // the player is shared by all services
    }

    /** The phone's song i stored as chosen. */
    private static void chosen(int i) {
        // The id i + 1 matches the _ID that Songs gives the same song, and the url is its temp
        // path, as if it had been picked on the add screen.
        MusicInfo song = new MusicInfo(i + 1, "song" + i + ".mp3");
        song.setUrl(Songs.paths[i]);
        DaoManager.getInstance().getDaoSession().getMusicInfoDao().insert(song);
    }

    /** The user's answer to the screen's request for a permission. */
    private void answer(android.support.v4.app.FragmentActivity a, String permission, boolean granted) {
        // Granting comes before the result is delivered, so any follow-up permission check by the
        // screen already sees it.
        if (granted) {
            shadowOf(app).grantPermissions(permission);
        }
        // The result goes straight to the fragment tagged RxPermissions with request code 42 and a
        // grant result of 0 or -1; the looper then runs whatever the answer triggers.
        a.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{permission}, new int[]{granted ? 0 : -1});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, then the main looper runs (ButterKnife takes one tap per frame). */
    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SleepMusicActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenSongsPlayWithModesAndTimer() throws InterruptedException {
        SleepMusicActivity music = Robolectric.buildActivity(SleepMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(music, R.id.ivPlay);                 // no songs yet: asks for some
        assertEquals(app.getString(R.string.gotoAddMusic), ShadowToast.getTextOfLatestToast());

        click(music, R.id.addMusic);
        Intent choose = shadowOf(music).getNextStartedActivity();
        // Building the add screen from the intent the music screen started lets its result be
        // routed back to that same request below.
        AddMusicActivity add = Robolectric.buildActivity(AddMusicActivity.class, choose).setup().get();
        ListView songs = add.findViewById(R.id.listview);
        // The song list loads off the main thread, so the loop polls until three rows appear: at
        // most 50 rounds of 20 ms real sleep plus 100 ms of looper time, about one real second
        // before the assert fails.
        for (int i = 0; i < 50 && songs.getAdapter().getCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, songs.getAdapter().getCount());
        // Rows 0 and 1 are chosen, so after confirming both the music list and the database hold 2
        // songs.
        songs.performItemClick(null, 0, 0);
        songs.performItemClick(null, 1, 1);
        click(add, R.id.txtSure);
        // receiveResult delivers the add screen's result code and intent to the music screen as
        // the answer to choose.
        shadowOf(music).receiveResult(choose, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        ListView list = music.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, DaoManager.getInstance().getDaoSession().getMusicInfoDao().loadAll().size());

        click(music, R.id.addMusic);               // confirmed before the phone's songs load: the choice stays
        // An executor that drops every task keeps the song load from ever running, so the confirm
        // below happens with nothing loaded; resetting it to null afterwards lets later tasks run
        // again.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        choose = shadowOf(music).getNextStartedActivity();
        add = Robolectric.buildActivity(AddMusicActivity.class, choose).setup().get();
        click(add, R.id.txtSure);
        shadowOf(music).receiveResult(choose, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Still 2 in both the list and the database: an empty confirmation neither clears nor
        // duplicates the earlier choice.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, DaoManager.getInstance().getDaoSession().getMusicInfoDao().loadAll().size());

        click(music, R.id.ivPlay);                 // play starts the first
        assertEquals("song0.mp3", text(music, R.id.txtMusicName));
        click(music, R.id.ivNext);                 // next plays the second
        assertEquals("song1.mp3", text(music, R.id.txtMusicName));

        click(music, R.id.ivCycleMode);            // repeat one stays on it
        // Four minutes passes the end of a three-minute song, so the name shown afterwards tells
        // which song the mode picked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals("song1.mp3", text(music, R.id.txtMusicName));
        click(music, R.id.ivCycleMode);            // random stays in the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Random may land on either chosen song, so only the pattern is checked, which still rules
        // out song2, the one never chosen.
        assertTrue(text(music, R.id.txtMusicName).matches("song[01]\\.mp3"));

        click(music, R.id.txtCountDown);           // a 15-minute timer
        assertEquals("15", text(music, R.id.txtCountDown));
        // The service still plays at 14 minutes and has stopped at 16, which brackets the
        // 15-minute timer; musicPlayService is read from the activity's private field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(((MusicPlayService) ReflectionHelpers.getField(music, "musicPlayService")).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(((MusicPlayService) ReflectionHelpers.getField(music, "musicPlayService")).isPlaying());
    }

    /**
     * Storage is asked for by its permission. Without the microphone, the lock screen shows the stored timer
     * and the music screen starts its player once the user answers; leaving before the answer is no crash.
     */
    @Test
    public void thePermissionAnswerStartsTheScreens() {
        chosen(0);
        // A stored timer of 2 gives the lock screen a countdown to show, checked below as "30".
        UtilPlays.setCountTimer(app, 2);
        // With storage denied, the lock screen's last permission request is READ_EXTERNAL_STORAGE
        // alone.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SleepLockActivity lock = Robolectric.buildActivity(SleepLockActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(lock).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        lock = Robolectric.buildActivity(SleepLockActivity.class).setup().get();
        // A denied microphone answer must still let the lock screen fill in its countdown from the
        // stored timer.
        answer(lock, Manifest.permission.RECORD_AUDIO, false);
        assertEquals("30", ((TextView) lock.findViewById(R.id.txtCountDown)).getText().toString());

        ActivityController<SleepMusicActivity> left = Robolectric.buildActivity(SleepMusicActivity.class).setup();
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);   // as Android does for a connection never bound
        // Destroying the screen before any answer must not fail even though unbindService now
        // throws; the flag is cleared right after so later screens unbind normally.
        left.pause().stop().destroy();
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(false);

        SleepMusicActivity music = Robolectric.buildActivity(SleepMusicActivity.class).setup().get();
        // A granted answer starts the player; with one chosen song, Next lands on song0 again and
        // the shared service plays it.
        answer(music, Manifest.permission.RECORD_AUDIO, true);
        click(music, R.id.ivNext);
        assertEquals("song0.mp3", text(music, R.id.txtMusicName));
        assertTrue(service.isPlaying());
    }

    /** Leaving both music screens while a song plays: it goes on, and the service holds neither screen. */
    @Test
    public void leftScreensAreLetGoWhileTheSongPlays() {
        chosen(0);
        ActivityController<SleepMusicActivity> music = Robolectric.buildActivity(SleepMusicActivity.class).setup();
        ActivityController<SleepLockActivity> lock = Robolectric.buildActivity(SleepLockActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Lock is destroyed first, then music; afterwards the service must still play and its
        // private callbacks list must be empty, so neither destroyed screen stays registered with
        // it.
        lock.pause().stop().destroy();
        music.pause().stop().destroy();
        assertTrue(service.isPlaying());
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(service, "callbacks")).size());
    }

    /** A song under a second long makes the ring's length 0 seconds, and the ring still draws. */
    @Test
    public void theRingOfASongUnderASecondDraws() {
        // This entry replaces setUp's three-minute one for the same path, so the player reports
        // 500 ms for song0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Songs.paths[0]), new ShadowMediaPlayer.MediaInfo(500, 0));
        chosen(0);
        SleepMusicActivity music = Robolectric.buildActivity(SleepMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("song0.mp3", text(music, R.id.txtMusicName));
        // Drawing into a real 300x300 bitmap is the whole check: the test passes if draw returns
        // without throwing.
        music.findViewById(R.id.musicProgressBar).draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
    }
}
