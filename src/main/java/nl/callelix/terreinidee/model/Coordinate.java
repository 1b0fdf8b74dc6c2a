/*
 * One latitude and longitude pair with getters only, used for a location's centre and outline.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;

public class Coordinate implements Serializable {
    private static final long serialVersionUID = 1L;
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
