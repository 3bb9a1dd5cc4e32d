/*
 * Wires the views of a GoogleSportActivity layout into the activity's fields and connects five of
 * them to its click handlers, all at once in the constructor with the root view to search. Views
 * with a handler are found, cast and kept in the view* fields; the rest are found and cast in one
 * call. unbind() is the reverse and may be called once: it nulls the target's fields, then removes
 * the listeners from the kept views.
 */
package com.mivoto.fit.homepage.step;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivoto.fit.R;
import com.mivoto.fit.view.LongPressToFinishButton;
import com.mivoto.fit.view.MyChronometer;
import com.mivoto.fit.view.PagerLayout;

public class GoogleSportActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind() sets it to null, which is how a second call is detected.
     */
    private GoogleSportActivity target;

    /**
     * Kept only so that unbind() can remove the click listeners after the target's fields are
     * cleared.
     */
    private View viewIvMap;
    private View viewIvExitMap;
    private View viewIbpause;
    private View viewIbstart;
    private View viewIvUnlock;

    public GoogleSportActivity_ViewBinding(final GoogleSportActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException if the id is missing, and the description
        // string names the field and method in that message.
        view = Utils.findRequiredView(source, R.id.ibpause, "field 'ibpause' and method 'clickPause'");
        // castView checks the view's class and fails with the field name if it does not match.
        target.ibpause = Utils.castView(view, R.id.ibpause, "field 'ibpause'", ImageButton.class);
        viewIbpause = view;
        // Repeated clicks in quick succession reach clickPause only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.ibstart, "field 'ibstart' and method 'clickStart'");
        // ibstart is bound as a TextView, not as an ImageButton like ibpause.
        target.ibstart = Utils.castView(view, R.id.ibstart, "field 'ibstart'", TextView.class);
        viewIbstart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStart();
            }
        });
        target.ibend = Utils.findRequiredViewAsType(source, R.id.ibend, "field 'ibend'", TextView.class);
        // Field and id names differ here and below: chronometer is R.id.duration, txtDistance is
        // R.id.distance, and txtSpeed is R.id.speed.
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.duration, "field 'chronometer'", MyChronometer.class);
        target.chronometer2 = Utils.findRequiredViewAsType(source, R.id.duration2, "field 'chronometer2'", MyChronometer.class);
        target.txtDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'txtDistance'", TextView.class);
        target.distance2 = Utils.findRequiredViewAsType(source, R.id.distance2, "field 'distance2'", TextView.class);
        target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'txtSpeed'", TextView.class);
        target.speed2 = Utils.findRequiredViewAsType(source, R.id.speed2, "field 'speed2'", TextView.class);
        target.llStartEnd = Utils.findRequiredViewAsType(source, R.id.llStartEnd, "field 'llStartEnd'", LinearLayout.class);
        target.lockLayout = Utils.findRequiredViewAsType(source, R.id.lockLayout, "field 'lockLayout'", PagerLayout.class);
        target.longPress = Utils.findRequiredViewAsType(source, R.id.longPress, "field 'longPress'", LongPressToFinishButton.class);
        target.topContent = Utils.findRequiredViewAsType(source, R.id.topContent, "field 'topContent'", LinearLayout.class);
        target.txtCountDown = Utils.findRequiredViewAsType(source, R.id.txtCountDown, "field 'txtCountDown'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivMap, "field 'ivMap' and method 'clickMap'");
        target.ivMap = Utils.castView(view, R.id.ivMap, "field 'ivMap'", ImageView.class);
        viewIvMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMap();
            }
        });
        target.rlMap = Utils.findRequiredViewAsType(source, R.id.rlMap, "field 'rlMap'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ivUnlock, "field 'ivUnlock' and method 'clickLock'");
        target.ivUnlock = Utils.castView(view, R.id.ivUnlock, "field 'ivUnlock'", ImageView.class);
        viewIvUnlock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLock();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivExitMap, "field 'ivExitMap' and method 'clickExitMap'");
        target.ivExitMap = Utils.castView(view, R.id.ivExitMap, "field 'ivExitMap'", ImageView.class);
        viewIvExitMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickExitMap();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.txtUnit = Utils.findRequiredViewAsType(source, R.id.txtUnit, "field 'txtUnit'", TextView.class);
    }

    @Override
    public void unbind() {
        GoogleSportActivity target = this.target;
        // A second unbind() finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The local copy keeps the target available for clearing, while the field already marks
        // the binding as cleared.
        this.target = null;

        target.ibpause = null;
        target.ibstart = null;
        target.ibend = null;
        target.chronometer = null;
        target.chronometer2 = null;
        target.txtDistance = null;
        target.distance2 = null;
        target.txtSpeed = null;
        target.speed2 = null;
        target.llStartEnd = null;
        target.lockLayout = null;
        target.longPress = null;
        target.topContent = null;
        target.txtCountDown = null;
        target.ivMap = null;
        target.rlMap = null;
        target.ivUnlock = null;
        target.ivExitMap = null;
        target.title = null;
        target.txtUnit = null;

        // The anonymous listeners hold target, so detaching them stops the views from keeping the
        // activity reachable.
        viewIvMap.setOnClickListener(null);
        viewIvMap = null;
        viewIvExitMap.setOnClickListener(null);
        viewIvExitMap = null;
        viewIbpause.setOnClickListener(null);
        viewIbpause = null;
        viewIbstart.setOnClickListener(null);
        viewIbstart = null;
        viewIvUnlock.setOnClickListener(null);
        viewIvUnlock = null;
    }
}
