/*
 * Serializable notification record holding an id, a message, a creation timestamp string and
 * optional links to a comment, information item and idea, each kept both as an id and as a loaded
 * object. The constructor sets only the id and message, and everything else is filled through
 * setters. The timestamp stays a raw string until getCreatedAsDate turns it into a Date through
 * the shared parseDate helper.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Notifications implements Serializable {
    private static final long serialVersionUID = 1L;
    private Number id;
    private String name;
    private Number user_id;
    private String created;
    /**
     * Each id and its matching object are set separately, so nothing keeps an id such as idea_id
     * in step with the object held in idea.
     */
    private Number comment_id;
    private Number information_id;
    private Number idea_id;
    private Information information;
    private Idea idea;
    private Comment comment;

    /**
     * The message argument is stored in the name field and returned by getName.
     */
    public Notifications(long id, String msg) {
        this.setId(id);
        this.setName(msg);
    }

    /**
     * Returns the same id field that the constructor and setId write; there is no separate type
     * field.
     */
    public Number getType() {
        return id;
    }

    public void setId(Number type) {
        this.id = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String msg) {
        this.name = msg;
    }

    public Number getUser_id() {
        return user_id;
    }

    public void setUser_id(Number user_id) {
        this.user_id = user_id;
    }

    public String getCreated() {
        return created;
    }

    public Date getCreatedAsDate() {
        return parseDate(this.created);
    }

    /**
     * Parses a server timestamp as getCreatedAsDate does; Idea and Information read theirs alike.
     */
    static Date parseDate(String created) {
        // A new formatter is built on every call, so concurrent calls do not share one instance;
        // parse(String) ignores text after the milliseconds, such as a zone suffix, and reads the
        // time in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(created);
            // Formatting with the shorter pattern and parsing it back drops seconds and
            // milliseconds: "2015-03-04T10:20:30.456" becomes "04-03-2015 10:20" and then a Date
            // at 10:20:00.000.
            simpleDateFormat.applyPattern("dd-MM-y HH:mm");
            String text = simpleDateFormat.format(date);
            date = simpleDateFormat.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Number getComment_id() {
        return comment_id;
    }

    public void setComment_id(Number comment_id) {
        this.comment_id = comment_id;
    }

    public Number getIdea_id() {
        return idea_id;
    }

    public void setIdea_id(Number idea_id) {
        this.idea_id = idea_id;
    }

    public Number getInformation_id() {
        return information_id;
    }

    public void setInformation_id(Number information_id) {
        this.information_id = information_id;
    }

    public Information getInformation() {
        return information;
    }

    public void setInformation(Information information) {
        this.information = information;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Idea getIdea() {
        return idea;
    }

    public void setIdea(Idea idea) {
        this.idea = idea;
    }
}
