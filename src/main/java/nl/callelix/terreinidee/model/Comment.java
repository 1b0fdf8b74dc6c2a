/*
 * A comment on an idea as the server sends it: its id, the idea it belongs to, its author, text,
 * vote total and the single votes. Text, author and vote total can be changed after reading, and
 * the vote list is handed out as held, not copied.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private long idea_id;
    private String description;
    private User user;
    private int votes_sum;
    private List<Vote> votes;

    public long getId() {
        return id;
    }

    public long getIdea_id() {
        return idea_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getVotes_sum() {
        return votes_sum;
    }

    public void setVotes_sum(int votes_sum) {
        this.votes_sum = votes_sum;
    }

    public List<Vote> getVotes() {
        return votes;
    }
}
