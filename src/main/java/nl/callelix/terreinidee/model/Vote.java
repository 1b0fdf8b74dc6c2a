package nl.callelix.terreinidee.model;

import java.io.Serializable;

/**
 * One user's vote on a comment: positive is 1 for a vote for, 0 for a vote against.
 */
public class Vote implements Serializable {
    private static final long serialVersionUID = 1L;
    private int user_id;
    private int positive;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getPositive() {
        return positive;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }
}
