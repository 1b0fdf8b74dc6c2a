// Stand-in for Google Maps' MarkerOptions (the library is not served): what a new marker shows.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Nothing drags a marker of the stand-in, so the setting changes nothing. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
