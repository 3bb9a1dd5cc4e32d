package com.mivoto.fit.intf;

/**
 * 音乐播放接口
 */

public interface MusicPlayCallback {
    /**
     * 播放开始的回调
     */
    public void onPlayStart();

    /**
     * 播放停止的回调
     */
    public void onPlayStop();

    /**
     * 进度回调
     *
     * @param total
     * @param currentPosition
     */
    public void onProgress(int total, int currentPosition);

    /**
     * 播放模式改变的时候，返回模式id
     *
     * @param modeId
     */
    public void onModeChanged(int modeId);
}
