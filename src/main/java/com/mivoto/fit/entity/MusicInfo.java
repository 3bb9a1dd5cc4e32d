package com.mivoto.fit.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;

/**
 * A song of the phone (from MediaStore) chosen for the sleep music list, kept in greenDAO with
 * its favourite flag; checked marks it in the chooser only.
 */
@Entity
public class MusicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private long id;
    private String title;
    private String album;
    private int albumId;
    private String artist;
    private String url;
    private int duration;
    private long size;
    private boolean isFavorite;
    @Transient
    private boolean checked;

    @Keep
    public MusicInfo(long id, String title) {
        this.id = id;
        this.title = title;
    }

    @Generated
    public MusicInfo(long id, String title, String album, int albumId, String artist, String url,
            int duration, long size, boolean isFavorite) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.albumId = albumId;
        this.artist = artist;
        this.url = url;
        this.duration = duration;
        this.size = size;
        this.isFavorite = isFavorite;
    }

    @Generated
    public MusicInfo() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return this.album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean getIsFavorite() {
        return this.isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
