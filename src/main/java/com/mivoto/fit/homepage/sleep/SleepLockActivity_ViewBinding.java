/*
 * Connects SleepLockActivity's view fields to views in the inflated layout and routes clicks on
 * six views to its handler methods. The constructor looks each view up by id and assigns it to the
 * matching activity field. For clickable views it also keeps its own reference, so unbind can
 * later remove the listener. unbind clears every activity field and listener and may run only once
 * per instance.
 */
package com.mivoto.fit.homepage.sleep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.mainentry.view.SleepProgressBar;
import com.mivoto.fit.view.PagerUpLayout;

public class SleepLockActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled in unbind, which uses this null state to detect a second
     * call.
     */
    private SleepLockActivity target;

    /**
     * Each clickable view is kept here only so unbind can detach its listener; rlCycle has no
     * activity field, so viewCycle is its only reference.
     */
    private View viewCycleMode;
    private View viewPrevious;
    private View viewPlay;
    private View viewNext;
    private View viewFavorite;
    private View viewCycle;

    public SleepLockActivity_ViewBinding(final SleepLockActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or holds another type, so
        // a layout missing any of these views fails at binding time.
        target.musicProgressBar = Utils.findRequiredViewAsType(source, R.id.musicProgressBar, "field 'musicProgressBar'", SleepProgressBar.class);
        target.sleepTime = Utils.findRequiredViewAsType(source, R.id.sleepTime, "field 'sleepTime'", TextView.class);
        target.txtMusicName = Utils.findRequiredViewAsType(source, R.id.txtMusicName, "field 'txtMusicName'", TextView.class);
        // For clickable views the lookup and the cast are split, so the same View can be both
        // stored and given a listener; the description text names the field and the method for the
        // error message.
        view = Utils.findRequiredView(source, R.id.ivCycleMode, "field 'ivCycleMode' and method 'setRepeatMode'");
        target.ivCycleMode = Utils.castView(view, R.id.ivCycleMode, "field 'ivCycleMode'", ImageView.class);
        viewCycleMode = view;
        // Butter Knife's DebouncingOnClickListener suppresses repeated clicks in quick succession
        // before calling doClick, which forwards to the activity handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setRepeatMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPrevious, "field 'ivPrevious' and method 'previous'");
        target.ivPrevious = Utils.castView(view, R.id.ivPrevious, "field 'ivPrevious'", ImageView.class);
        viewPrevious = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.previous();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'playMusic'");
        target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'next'");
        target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", ImageView.class);
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivFavorite, "field 'ivFavorite' and method 'Favorite'");
        target.ivFavorite = Utils.castView(view, R.id.ivFavorite, "field 'ivFavorite'", ImageView.class);
        viewFavorite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Favorite();
            }
        });
        target.lockLayout = Utils.findRequiredViewAsType(source, R.id.lockLayout, "field 'lockLayout'", PagerUpLayout.class);
        target.txtStartClockTime = Utils.findRequiredViewAsType(source, R.id.txtStartClockTime, "field 'txtStartClockTime'", TextView.class);
        target.txtAwakeClockTime = Utils.findRequiredViewAsType(source, R.id.txtAwakeClockTime, "field 'txtAwakeClockTime'", TextView.class);
        target.txtCountDown = Utils.findRequiredViewAsType(source, R.id.txtCountDown, "field 'txtCountDown'", TextView.class);
        // rlCycle is looked up only for its click handler, so no cast or field assignment is
        // needed.
        view = Utils.findRequiredView(source, R.id.rlCycle, "method 'setCountDownTime'");
        viewCycle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setCountDownTime();
            }
        });
    }

    @Override
    public void unbind() {
        SleepLockActivity target = this.target;
        // A second unbind throws, since the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.musicProgressBar = null;
        target.sleepTime = null;
        target.txtMusicName = null;
        target.ivCycleMode = null;
        target.ivPrevious = null;
        target.ivPlay = null;
        target.ivNext = null;
        target.ivFavorite = null;
        target.lockLayout = null;
        target.txtStartClockTime = null;
        target.txtAwakeClockTime = null;
        target.txtCountDown = null;

        // Removing the listeners stops these views from holding the anonymous classes that
        // reference the activity.
        viewCycleMode.setOnClickListener(null);
        viewCycleMode = null;
        viewPrevious.setOnClickListener(null);
        viewPrevious = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewFavorite.setOnClickListener(null);
        viewFavorite = null;
        viewCycle.setOnClickListener(null);
        viewCycle = null;
    }
}
