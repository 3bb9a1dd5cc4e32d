/*
 * Drives GoogleSportActivity by handing it a recording GoogleMap and feeding fix() results to its
 * locationCallback. A ride is then ended with pause and a long press, and read back through
 * SportAnalyseActivity and GoogleSportTrackActivity. Every recorder proxy of a test adds to the
 * same polylines list. setUp installs recorder delegates in the static CameraUpdateFactory and
 * BitmapDescriptorFactory before any activity is built, and borrows the database reset, idle,
 * longPress, text and STEP_DEG from SportActivityTest.
 */
package com.mivoto.fit.homepage.step;

import static com.mivoto.fit.homepage.step.SportActivityTest.STEP_DEG;
import static com.mivoto.fit.homepage.step.SportActivityTest.idle;
import static com.mivoto.fit.homepage.step.SportActivityTest.longPress;
import static com.mivoto.fit.homepage.step.SportActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A ride recorded abroad. Google Play services are absent here, so the map fragment never hands
 * over its GoogleMap and the fused provider never answers: the test hands the activity a GoogleMap
 * over a delegate that only records the calls (the polylines drawn), and hands the fixes to the
 * LocationCallback the activity registers.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSportActivityTest {
    /**
     * Shared by every recorder of this test instance; it is cleared before the track screen so
     * that screen's first polyline is read on its own.
     */
    final List<PolylineOptions> polylines = new ArrayList<>();
    final Context app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    <T> T recorder(Class<T> type) {
        // Handles every call with defaults: equals and hashCode use identity, primitive returns
        // are zero or false, and an interface return gets a new recorder, so chained delegate
        // calls keep working and keep feeding polylines. Any other return type gets null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (method.getName().equals("addPolyline")) polylines.add((PolylineOptions) args[0]);
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == long.class) return 0L;
            if (r == double.class) return 0d;
            return r.isInterface() ? recorder(r) : null;
        });
    }

    @Before
    public void setUp() throws Exception {
        // freshDatabase is an instance method, so it is called on a throwaway SportActivityTest to
        // get the same database reset.
        new SportActivityTest().freshDatabase();
        // The static factories get their delegates before the activity builds camera updates or
        // marker icons.
        CameraUpdateFactory.zza(recorder(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(recorder(com.google.android.gms.internal.maps.zze.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine location is granted and the network provider enabled in the shadow LocationManager
        // before the activity starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    static Location fix(int i) {
        Location location = new Location("fused");
        location.setLatitude(48.0 + i * STEP_DEG);
        // 1.4946 is close to 1/cos 48°, so a longitude step is also about 5 m at this latitude and
        // each fix is about 7 m from the last.
        location.setLongitude(11.0 + i * STEP_DEG * 1.4946);
        return location;
    }

    @Test
    public void rideIsRecordedListedAndShownOnItsTrack() {
        // Weight and birth year feed the calorie figure checked on the history row.
        MySharedPf.getInstance(app).setString("weight", "70");
        MySharedPf.getInstance(app).setString("birth", "1996-05-01");
        Intent intent = new Intent(app, GoogleSportActivity.class).putExtra("sportType", "Ride");
        GoogleSportActivity activity = Robolectric.buildActivity(GoogleSportActivity.class, intent).setup().get();
        activity.onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class)));
        // Lets the three-second start countdown run out before the first fix.
        idle(3000);
        for (int i = 0; i <= 60; i++) {
            activity.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(i))));
            // The last fix idles 0 ms, so 60 gaps of 2 s leave the clock at 00:02:00.
            idle(i < 60 ? 2000 : 0);
        }
        View screen = activity.getWindow().getDecorView();
        assertEquals("00:02:00", text(screen, R.id.duration));
        assertEquals("0.40", text(screen, R.id.distance));
        assertEquals("5.04 min/km", text(screen, R.id.speed));
        // The last polyline drawn holds the whole track so far.
        assertEquals(57, polylines.get(polylines.size() - 1).getPoints().size());

        activity.findViewById(R.id.ibpause).performClick();
        longPress(activity.findViewById(R.id.longPress));
        assertTrue(activity.isFinishing());
        // onDestroy is called directly after finish(), since nothing else here runs the teardown
        // that stores the ride.
        activity.onDestroy();

        SportAnalyseActivity history = Robolectric.buildActivity(SportAnalyseActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.listview);
        // After the fresh database, the ride just recorded is the list's first row.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("0.40", text(first, R.id.distance));
        // male, 70 kg: (0.198 * 70 + 7.9931 + 0.2017 * age) / 4.184 kcal a minute, for 2 minutes
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1996;
        // The age is the current year minus 1996, whatever the birthday, and the cast truncates;
        // at age 30 the figure is (13.86 + 7.9931 + 6.051) / 4.184 × 2 ≈ 13.34, so "13".
        assertEquals(String.valueOf((int) ((0.198 * 70 + 7.9931 + 0.2017 * age) / 4.184 * 2)), text(first, R.id.txtCal));

        list.performItemClick(first, 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(GoogleSportTrackActivity.class.getName(), open.getComponent().getClassName());
        GoogleSportTrackActivity track = Robolectric.buildActivity(GoogleSportTrackActivity.class, open).setup().get();
        polylines.clear();
        track.onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class)));
        // The track screen redraws the stored route with the same number of points as the live map
        // showed.
        assertEquals(57, polylines.get(0).getPoints().size());
        assertEquals("0.40", text(track.findViewById(R.id.detailItemView), R.id.detailDistance));
    }

    @Test
    public void aPausedStretchIsNotCounted() {
        GoogleSportActivity activity = Robolectric.buildActivity(GoogleSportActivity.class).setup().get();
        activity.onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class)));
        idle(3000);
        for (int i = 0; i <= 50; i++) {
            // Pausing at fix 21 and resuming at fix 40 puts fixes 21 to 39 inside the pause.
            if (i == 21) activity.findViewById(R.id.ibpause).performClick();
            if (i == 40) activity.findViewById(R.id.ibstart).performClick(); // walked on while paused
            activity.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix(i))));
            idle(i == 20 ? 1000 : 0);
        }
        assertEquals("0.19", text(activity.getWindow().getDecorView(), R.id.distance)); // 30 fixes' way
    }
}
