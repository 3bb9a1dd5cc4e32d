/*
 * Holds constants and static helpers for querying the device's audio MediaStore: a content URI for
 * each category, the column projection, a filter for music rows and a sort column. The helpers
 * format durations, split file names and read one column from a cursor row. PLAY_PAGE, contentUri,
 * where, sortOrder and both Typefaces are mutable static fields shared by every caller.
 */
package com.mivoto.fit.entity;

import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;

public class MusicQuery {
    /**
     * The two page groups share values: HDD_PGAE and ALL_PGAE are both 2, and SD_PGAE and
     * LIST_PGAE are both 1, so a value from one group must only be compared with constants from
     * the same group.
     */
    public static final int HDD_PGAE = 2;
    public static final int SD_PGAE = 1;
    public static final int FALSH_PGAE = 0;

    public static final int ALL_PGAE = 2;
    public static final int LIST_PGAE = 1;
    public static final int ALBUM_PGAE = 4;
    public static final int ARTIST_PGAE = 3;

    public static int PLAY_PAGE = MusicQuery.FALSH_PGAE;

    public static Typeface TF_SQUARE;
    public static Typeface TF_CS;
    // 查询媒体数据库的类型标记
    public static final int TYPE_ALLMUSIC = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_ARTIST = 2;
    public static final int TYPE_PLAYLIST = 3;

    public static final int ALBUM_MEMBER = 10;
    public static final int ARTIST_MEMBER = 20;
    public static final int GENRE_MEMBER = 30;
    public static final int PLAYLIST_MEMBER = 40;

    public static final Uri URI_ALLMUSIC = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    public static final Uri URI_ALBUM = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
    public static final Uri URI_ARTIST = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
    public static final Uri URI_GENRE = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    public static final Uri URI_PLAYLIST = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

    /**
     * The order here sets column positions in cursors queried with this projection; integer and
     * string find columns by name, so they do not depend on this order.
     */
    public static final String[] projection = new String[]{
            MediaStore.Audio.Media._ID, //标示ID主键
            MediaStore.Audio.Media.DISPLAY_NAME, //显示名称(包括后缀)
            MediaStore.Audio.Media.DATA, // 路径
            MediaStore.Audio.Media.ALBUM, // 专辑名
            MediaStore.Audio.Media.ALBUM_ID, // 专辑ID
            MediaStore.Audio.Media.ARTIST, // 音乐艺术家
            MediaStore.Audio.Media.DURATION, // 播放时间
            MediaStore.Audio.Media.SIZE // 大小
    };

    public static Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Keeps only rows whose IS_MUSIC column is non-zero; the spaces around it let it be joined to
     * other clauses.
     */
    public static String where = " " + MediaStore.Audio.Media.IS_MUSIC + " != 0 ";

    public static String sortOrder = MediaStore.Audio.Media.DATA;

    /**
     * Returns the text before its last dot, so "song.mp3" gives "song" and ".mp3" gives ""; null
     * input, or a name with no dot, gives null.
     */
    public static String getName(String text) {
        String result;
        if (text == null) {
            return null;
        }
        int dix = text.lastIndexOf(".");
        if (dix != -1) {
            result = text.substring(0, dix);
            return result;
        }
        return null;
    }

    /**
     * Splits milliseconds into whole minutes and seconds and drops the rest, so 125500 gives
     * "02:05"; minutes are not folded into hours, so 3700000 gives "61:40".
     */
    public static String getTime(int ms) {
        int mm = ms / 1000 / 60;
        int ss = ms / 1000 % 60;
        return toStr(mm) + ":" + toStr(ss);
    }

    public static String getType(String text) {
        if (text == null) {
            return null;
        }
        // Scans back from the last character and stops before index 0, so "a.mp3" gives "mp3",
        // "a." gives "", and ".mp3" gives null because a dot at index 0 is never checked.
        for (int i = text.length(); --i > 0; ) {
            if (text.charAt(i) == '.'){
                return  text.substring(i + 1, text.length());
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null cursor, a closed cursor or a position that cannot be reached, so that
     * result looks the same as a stored value of -1.
     */
    public static int integer(int position, String key, Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return -1;
        }
        if (cursor.moveToPosition(position)) {
            // key must name a column in the cursor's projection.
            return cursor.getInt(cursor.getColumnIndex(key));
        } else {
            return -1;
        }
    }

    /**
     * Works like integer, but returns null where integer returns -1.
     */
    public static String string(int position, String key, Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        if (cursor.moveToPosition(position)) {
            return cursor.getString(cursor.getColumnIndex(key));
        } else {
            return null;
        }
    }

    /**
     * Pads only to two digits: 5 gives "05" and 123 gives "123".
     */
    public static String toStr(int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return String.valueOf(i);
        }
    }
}
