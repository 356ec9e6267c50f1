/*
 * Shows recorded locations on a Google map: each point becomes a numbered marker titled with its
 * formatted time, and the points are joined in list order by a blue polyline. Callers launch it
 * through start, which puts the list and an email into the intent. onCreate reads them back, sets
 * the email as the toolbar subtitle, shows a progress overlay and asks the map fragment for the
 * map asynchronously. Drawing waits for onMapReady, which hides the overlay, stores the map, and
 * adds markers and the route only when the list is non-empty.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.pojo.UserLocationPojo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import app.ui.binding.TrackUserBinding;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityViewMap extends AppCompatActivity implements OnMapReadyCallback {

  SupportMapFragment mapFragment;
  private GoogleMap googleMap;
  TrackUserBinding binding;

  /**
   * Points read from the intent in onCreate; when null or empty, onMapReady draws nothing.
   */
  private ArrayList<UserLocationPojo> locations;
  /**
   * Set to this in onCreate and used as the context for drawing marker icons.
   */
  private Activity activity;

  /**
   * Adds one marker per point, with the point's index in the list drawn as text onto the location
   * icon, so the first point shows 0. Latitude and longitude are stored as strings and parsed with
   * Double.parseDouble, so a non-numeric value throws NumberFormatException. Nothing is added
   * before the map is ready or when the list is empty.
   */
  private void addMarkers(ArrayList<UserLocationPojo> list) {
    if (googleMap != null) {
      if (list.size() > 0) {
        for (UserLocationPojo pojo : list) {
          LatLng latLng =
              new LatLng(
                  Double.parseDouble(pojo.getLat()),
                  Double.parseDouble(pojo.getLon()));
          googleMap.addMarker(
              new MarkerOptions()
                  .position(latLng)
                  .title(formatDate(pojo.getDate()))
                  .icon(
                      BitmapDescriptorFactory.fromBitmap(
                          CommonUtils.createTextIcon(
                              activity, R.drawable.ic_loc, list.indexOf(pojo) + ""))));
        }
      }
    }
  }

  /**
   * Converts the points to LatLng in list order and centres the camera on the first one at zoom 10
   * before drawing the line. The list must be non-empty because get(0) is taken without a check;
   * onMapReady only calls this after testing for that.
   */
  private void showRoute(ArrayList<UserLocationPojo> points) {

    ArrayList<LatLng> latLngs = new ArrayList<>();
    for (UserLocationPojo pojo : points) {
      LatLng latLng =
          new LatLng(
              Double.parseDouble(pojo.getLat()),
              Double.parseDouble(pojo.getLon()));

      latLngs.add(latLng);
    }
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(0), 10));
    // Limits how far the user can zoom in to level 20.
    googleMap.setMaxZoomPreference(20);
    drawPolyline(latLngs);
  }

  /**
   * Joins the points with a single clickable polyline in the given order; an empty list or a map
   * that is not ready leaves the map unchanged.
   */
  private void drawPolyline(ArrayList<LatLng> points) {
    if (googleMap != null) {
      if (points.size() > 0) {
        Polyline polyline =
            googleMap.addPolyline(new PolylineOptions().clickable(true).add(points.toArray(new LatLng[0])));
        stylePolyline(polyline);
      }
    }
  }

  /**
   * Parses the input as a GMT date-time and re-renders it as day, short month name, four-digit
   * year and 24-hour time. The formatter has no zone or locale set, so it uses the device
   * defaults. On ParseException the original string is returned unchanged.
   */
  private String formatDate(String dateInString) {
    DateFormat sourceFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    Date date;
    String formattedDate = dateInString;
    try {
      date = CommonUtils.parseGmtDateTime(dateInString);
      formattedDate = sourceFormat.format(date);
    } catch (ParseException e) {
    }
    return formattedDate;
  }

  /**
   * Uses the keys "map_data" and "extra_email", the same ones onCreate reads back.
   */
  public static void start(Activity activity, ArrayList<UserLocationPojo> list, String email) {
    Intent intent = new Intent(activity, ActivityViewMap.class);
    intent.putParcelableArrayListExtra("map_data", list);
    intent.putExtra("extra_email", email);
    activity.startActivity(intent);
  }

  /**
   * Gives the route a round start cap, a 4-pixel blue stroke and joint type 2.
   */
  private void stylePolyline(Polyline polyline) {
    if (polyline.getTag() != null) polyline.getTag().toString();

    polyline.setStartCap(new RoundCap());
    polyline.setWidth(4);
    polyline.setColor(Color.BLUE);
    polyline.setJointType(2);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    hideProgress();
    this.googleMap = googleMap;
    // Starts the camera from a fixed position at zoom 0, the widest view, so it has a defined
    // place even when no points are drawn; showRoute moves it again when points exist.
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(26.9124, 75.7873), 0));

    if (locations != null && !locations.isEmpty()) {
      addMarkers(locations);
      showRoute(locations);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = TrackUserBinding.inflate(getLayoutInflater());
    setContentView(binding.getRootView());
    activity = this;
    setSupportActionBar(binding.toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle("Location Map");
    mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    locations = getIntent().getExtras().getParcelableArrayList("map_data");
    String email = getIntent().getStringExtra("extra_email");
    // Setup stops here only when both the list and the email are missing; the overlay is then
    // never shown and the map is never requested. With either one present, the map is loaded.
    if (locations == null && TextUtils.isEmpty(email)) {
      return;
    }
    binding.toolbar.setSubtitle(email);
    // The overlay stays visible until onMapReady hides it.
    showProgress();
    mapFragment.getMapAsync(this);
  }

  private void showProgress() {
    binding.progressBinding.layout.setVisibility(View.VISIBLE);
  }

  private void hideProgress() {
    binding.progressBinding.layout.setVisibility(View.GONE);
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override
  public void onBackPressed() {
    finish();
  }
}
