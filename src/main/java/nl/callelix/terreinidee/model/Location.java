/*
 * A terrain from the server: centre, outline points, size, image, idea count, availability and
 * detail rows. Identity rests on the numeric id alone, so lists and sets treat two copies fetched
 * at different times as the same terrain.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;
import java.util.List;

/**
 * A terrain on which ideas can be placed: its centre and outline, its details and its availability.
 * Two locations are equal when they have the same id.
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 1L;
    private Number id;
    private String name;
    private String description;
    private String area_size;
    private Number image_id;
    private int ideas_count;
    private Coordinate center;
    private List<Coordinate> coordinates;
    private Availability availability;
    private List<LocationDetail> details;

    /**
     * Only the name is set; the id stays null, so this location equals no location, not even
     * itself, and hashes to 0.
     */
    public Location(String name) {
        this.name = name;
    }

    public Number getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getArea_size() {
        return area_size;
    }

    public Number getImage_id() {
        return image_id;
    }

    public int getIdeas_count() {
        return ideas_count;
    }

    public Coordinate getCenter() {
        return center;
    }

    public List<Coordinate> getCoordinates() {
        return coordinates;
    }

    public Availability getAvailability() {
        return availability;
    }

    public List<LocationDetail> getDetails() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        // Compares longValue, so an id read as 3 and one read as 3.0 match; a location without an
        // id never matches.
        return o instanceof Location && id != null && ((Location) o).id != null
                && id.longValue() == ((Location) o).id.longValue();
    }

    @Override
    public int hashCode() {
        // Truncates the long to an int; ids that are equal by equals always give the same hash.
        return id == null ? 0 : (int) id.longValue();
    }

    /**
     * Whether the terrain can be used, for example "Beschikbaar".
     */
    public static class Availability implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;

        public String getName() {
            return name;
        }
    }
}
