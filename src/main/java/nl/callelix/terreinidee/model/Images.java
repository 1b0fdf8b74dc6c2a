package nl.callelix.terreinidee.model;

import java.io.Serializable;

/**
 * An uploaded image, known by its id; the server serves it at /image/{id}.
 */
public class Images implements Serializable {
    private static final long serialVersionUID = 1L;
    private Number id;

    public Number getId() {
        return id;
    }
}
