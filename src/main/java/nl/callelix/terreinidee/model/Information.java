/*
 * A news or information item from the server: id, title, text, creation time, image id, likes and
 * location. The creation time stays a string until getCreatedAsDate parses it, and image_id is a
 * Number, so an image the server leaves out stays null.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A news or information item, with its image, likes and the location it is about.
 */
public class Information implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private String description;
    private String created;
    private Number image_id;
    private List<Like> likes;
    private Location location;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Date getCreatedAsDate() {
        return Notifications.parseDate(created);
    }

    public Number getImage_id() {
        return image_id;
    }

    public List<Like> getLikes() {
        return likes;
    }

    public Location getLocation() {
        return location;
    }
}
