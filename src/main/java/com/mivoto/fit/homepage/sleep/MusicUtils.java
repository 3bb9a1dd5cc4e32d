/*
 * Queries the media store for audio rows larger than 102,400 bytes. Each row lasting more than one
 * second becomes a MusicInfo, added in cursor order.
 */
package com.mivoto.fit.homepage.sleep;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mivoto.fit.entity.MusicInfo;
import com.mivoto.fit.entity.MusicQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载音乐
 */

public class MusicUtils {

    public static List<MusicInfo> queryLocalMusic(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        List<MusicInfo> musicList = new ArrayList<>();
        // The selection concatenates to "_size > 1024*100", which SQL evaluates as 102,400 bytes.
        Cursor cursor = contentResolver.query(
                MusicQuery.contentUri, MusicQuery.projection, "_size > 1024" + "*100  ", null, null);

        // A null cursor or an empty result gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {

            // Indexes are looked up once, before the loop; getColumnIndex returns -1 for any
            // column missing from MusicQuery.projection.
            int index_title = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int index_album = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int index_id = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int index_duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int index_size = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
            int index_artist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int index_url = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int index_AlbumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            do {
                // The title is taken from DISPLAY_NAME, not from the TITLE column.
                String title = cursor.getString(index_title);
                String album = cursor.getString(index_album);
                long id = cursor.getLong(index_id);
                int duration = cursor.getInt(index_duration);
                long size = cursor.getLong(index_size);
                String artist = cursor.getString(index_artist);
                String url = cursor.getString(index_url);
                int albumId = cursor.getInt(index_AlbumId);

                //只收集时长1秒以上的音乐

                if (duration > 1000) {

                    MusicInfo musicInfo = new MusicInfo(id, title);

                    musicInfo.setAlbum(album);
                    musicInfo.setDuration(duration);
                    musicInfo.setSize(size);
                    musicInfo.setArtist(artist);
                    musicInfo.setUrl(url);
                    musicInfo.setAlbumId(albumId);

                    musicList.add(musicInfo);

                    System.out.println(" Url:" + musicInfo.getUrl());
                    System.out.println(" album:" + musicInfo.getAlbum());
                    System.out.println(" album Id:" + musicInfo.getAlbumId());

                }

            } while (cursor.moveToNext());
        }

        // The cursor is closed whether or not it had rows.
        if (cursor != null) {
            cursor.close();

        }

        return musicList;
    }
}
