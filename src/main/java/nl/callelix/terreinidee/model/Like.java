/*
 * Serializable pair tying a user id to an idea id, filled by the constructor and read or replaced
 * through plain getters and setters.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;

public class Like implements Serializable {
    private static final long serialVersionUID = 1L;
    private Number user_id;
    private Number idea_id;

    /**
     * Arguments come user first and idea second, while the body sets the idea first; the order
     * does not matter because the two setters touch separate fields.
     */
    public Like(Number user_id, Number idea_id) {
        this.setIdea_id(idea_id);
        this.setUser_id(user_id);
    }

    public Number getUser_id() {
        return user_id;
    }

    public void setUser_id(Number user_id) {
        this.user_id = user_id;
    }

    public Number getIdea_id() {
        return idea_id;
    }

    public void setIdea_id(Number idea_id) {
        this.idea_id = idea_id;
    }
}
