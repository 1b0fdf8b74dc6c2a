// Stand-in for Google Maps' Projection (the library is not served): turns a position into a point
// on the map view with the Web Mercator projection at the camera's zoom, 256 pixels being the
// whole world at zoom 0.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng position) {
        double scale = 256 * Math.pow(2, map.zoom) * map.density;
        double x = (mercatorX(position) - mercatorX(map.target)) * scale + map.width / 2.0;
        double y = (mercatorY(position) - mercatorY(map.target)) * scale + map.height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
