/*
 * An idea as it comes from the server, or as built in the app through its constructor. Counts are
 * boxed Integers and the id a Number, so a field the server leaves out stays null rather than
 * zero. The two date strings are kept raw and parsed only when asked, through
 * Notifications.parseDate.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An idea as the server sends it, with its owner, location, categories, images and likes.
 */
public class Idea implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A Number rather than a fixed type, so callers convert it with a method such as longValue.
     */
    private Number id;
    private String name;
    private String description;
    private Integer likes_count;
    private Integer comments_count;
    private String created;
    private String date_last_changed;
    private User user;
    private Location location;
    private List<Category> categories;
    private List<Images> images;
    private List<Like> likes;

    /**
     * An idea made in the app itself, without categories, images or likes yet.
     */
    public Idea(int id, String name, String description, int likes_count, int comments_count) {
        // The int id is boxed into the Number field; user, location and both dates stay null until
        // set.
        this.id = id;
        this.name = name;
        this.description = description;
        this.likes_count = likes_count;
        this.comments_count = comments_count;
        // Empty lists rather than null, so code that walks categories, images or likes also works
        // on an idea made in the app.
        this.categories = new ArrayList<Category>();
        this.images = new ArrayList<Images>();
        this.likes = new ArrayList<Like>();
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

    public Integer getLikes_count() {
        return likes_count;
    }

    public Integer getComments_count() {
        return comments_count;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Images> getImages() {
        return images;
    }

    public List<Like> getLikes() {
        return likes;
    }

    public Date getCreatedAsDate() {
        return Notifications.parseDate(created);
    }

    public Date getDate_last_changedAsDate() {
        return Notifications.parseDate(date_last_changed);
    }
}
