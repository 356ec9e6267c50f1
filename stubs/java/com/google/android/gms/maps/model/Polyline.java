/* Stand-in for Google Maps' Polyline (play-services-maps, whose Polyline needs the renderer): a
   line on the map stand-in and its style. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private Object tag;
    private Cap startCap;
    private float width;
    private int color;
    private int jointType;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public Object getTag() {
        return tag;
    }

    public void setStartCap(Cap cap) {
        startCap = cap;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setJointType(int jointType) {
        this.jointType = jointType;
    }
}
