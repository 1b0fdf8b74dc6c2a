package nl.callelix.terreinidee.model;

import java.io.Serializable;

/**
 * One row of a location's details, such as the soil or the owner, with an optional link.
 */
public class LocationDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String description;
    private String url;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
