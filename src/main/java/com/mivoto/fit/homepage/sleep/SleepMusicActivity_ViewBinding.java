/*
 * Wires SleepMusicActivity to its layout. The constructor looks up each view by id, casts it to
 * the field's type and stores it on the activity. For the six tappable views it also installs a
 * debouncing click listener that calls the matching handler, and keeps the view in a field. unbind
 * clears every field set here and detaches those listeners. It may run only once; a second call
 * throws.
 */
package com.mivoto.fit.homepage.sleep;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.homepage.sleep.view.MusicProgressBar;

public class SleepMusicActivity_ViewBinding implements Unbinder {
    private SleepMusicActivity target;

    /**
     * Kept only so unbind can remove the listeners set in the constructor.
     */
    private View playClickView;
    private View previousClickView;
    private View nextClickView;
    private View cycleModeClickView;
    private View countDownClickView;
    private View addMusicClickView;


    public SleepMusicActivity_ViewBinding(final SleepMusicActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.musicProgressBar = Utils.findRequiredViewAsType(source, R.id.musicProgressBar, "field 'musicProgressBar'", MusicProgressBar.class);
        target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.ivAlbum, "field 'ivAlbum'", ImageView.class);
        // A view that also carries a click handler is first found as a plain View and then cast,
        // so the same reference gets the listener.
        view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'playMusic'");
        target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        playClickView = view;
        // DebouncingOnClickListener drops a click that comes too soon after the previous one
        // before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.playMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPrevious, "field 'ivPrevious' and method 'previous'");
        target.ivPrevious = Utils.castView(view, R.id.ivPrevious, "field 'ivPrevious'", ImageView.class);
        previousClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.previous();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'next'");
        target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", ImageView.class);
        nextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCycleMode, "field 'ivCycleMode' and method 'setRepeatMode'");
        target.ivCycleMode = Utils.castView(view, R.id.ivCycleMode, "field 'ivCycleMode'", ImageView.class);
        cycleModeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setRepeatMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.txtCountDown, "field 'txtCountDown' and method 'setCountDownTime'");
        target.txtCountDown = Utils.castView(view, R.id.txtCountDown, "field 'txtCountDown'", TextView.class);
        countDownClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.setCountDownTime();
            }
        });
        // The list and the music-name text have no click binding, so they are only looked up.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
        view = Utils.findRequiredView(source, R.id.addMusic, "field 'addMusic' and method 'addMusic'");
        target.addMusic = Utils.castView(view, R.id.addMusic, "field 'addMusic'", TextView.class);
        addMusicClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.addMusic();
            }
        });
        target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.txtMusicName, "field 'txtMusicName'", TextView.class);
    }

    @Override
    public void unbind() {
        SleepMusicActivity target = this.target;
        // A null target means unbind already ran, so a second call fails at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.musicProgressBar = null;
        target.ivAlbum = null;
        target.ivPlay = null;
        target.ivPrevious = null;
        target.ivNext = null;
        target.ivCycleMode = null;
        target.txtCountDown = null;
        target.listview = null;
        target.addMusic = null;
        target.txtMusicName = null;

        // Each listener is cleared so the views no longer reach the activity through it.
        playClickView.setOnClickListener(null);
        playClickView = null;
        previousClickView.setOnClickListener(null);
        previousClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
        cycleModeClickView.setOnClickListener(null);
        cycleModeClickView = null;
        countDownClickView.setOnClickListener(null);
        countDownClickView = null;
        addMusicClickView.setOnClickListener(null);
        addMusicClickView = null;
    }
}
