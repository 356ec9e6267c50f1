/*
 * Checks that the map screen turns the location list passed under "map_data" into numbered markers
 * joined by one route line, and shows the "extra_email" extra as the toolbar subtitle. Each test
 * builds the intent, runs the activity through setup, idles the main looper and then reads the
 * GoogleMap back from the fragment with the R.id.map id. The three cases cover two points, an
 * empty list and an intent with no list at all.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bharatsync.communicator.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.melletix.k9.utility.pojo.UserLocationPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewMapTest {

    /**
     * Builds one location with its latitude, longitude and timestamp all given as strings, the
     * form the pojo's setters take.
     */
    private static UserLocationPojo point(String lat, String lon, String date) {
        UserLocationPojo pojo = new UserLocationPojo();
        pojo.setLat(lat);
        pojo.setLon(lon);
        pojo.setDate(date);
        return pojo;
    }

    /** Each location becomes a numbered marker, and one line joins them in order. */
    @Test
    public void showsNumberedMarkersAndRoute() {
        ArrayList<UserLocationPojo> list = new ArrayList<>();
        list.add(point("26.9", "75.7", "2026-03-05 09:00:00"));
        list.add(point("27.1", "75.9", "2026-03-05 11:00:00"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewMap.class)
                .putParcelableArrayListExtra("map_data", list).putExtra("extra_email", "asha@mail.example");
        // setup() takes the activity through create, start and resume, so the map fragment is
        // attached before the test looks it up.
        ActivityViewMap activity = Robolectric.buildActivity(ActivityViewMap.class, intent).setup().get();
        // Drains tasks posted to the main looper during setup, so any marker or line drawing
        // queued there has run before the map is read.
        shadowOf(Looper.getMainLooper()).idle();

        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(2, map.markers.size());
        // Index 1 holds the second point added (27.1), so markers follow the list order.
        assertEquals(27.1, map.markers.get(1).getPosition().latitude, 1e-9);
        // A single polyline carries the whole route rather than one segment per pair of points.
        assertEquals(1, map.polylines.size());
        assertEquals(2, map.polylines.get(0).getPoints().size());
        // The camera is aimed at the first point (26.9), not the last one.
        assertEquals(26.9, map.cameraTarget.latitude, 1e-9);
        assertEquals("asha@mail.example", activity.binding.toolbar.getSubtitle().toString());
    }

    /** A user with no recorded points gets the map without markers. */
    @Test
    public void anEmptyListShowsTheMapWithoutMarkers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewMap.class)
                .putParcelableArrayListExtra("map_data", new ArrayList<UserLocationPojo>()).putExtra("extra_email", "asha@mail.example");
        ActivityViewMap activity = Robolectric.buildActivity(ActivityViewMap.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(0, map.markers.size());
        assertEquals(0, map.polylines.size());
    }

    /** Opened with an email but no location list, the map shows without markers. */
    @Test
    public void noListShowsTheMapWithoutMarkers() {
        // No "map_data" extra at all; the test passes only if setup copes with the absent list and
        // draws nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityViewMap.class)
                .putExtra("extra_email", "asha@mail.example");
        ActivityViewMap activity = Robolectric.buildActivity(ActivityViewMap.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(0, map.markers.size());
    }
}
