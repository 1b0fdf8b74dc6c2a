/*
 * Serializable user profile holding a name, email, id, image id, creation timestamp string and a
 * contact preference. Several accessors use names that differ from the fields they wrap:
 * getContact, getEmail_address and getImage.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;

public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String email;
    private Number id;
    /**
     * Read and written through getImage and setImage, which pass a Number rather than image data.
     */
    private Number image_id;
    /**
     * Kept as the raw string; nothing here parses it into a Date.
     */
    private String created;
    /**
     * A Number rather than a boolean, read and written through getContact and setContact.
     */
    private Number wants_contact;

    public Number getContact() {
        return wants_contact;
    }

    public void setContact(Number contact) {
        this.wants_contact = contact;
    }

    public String getEmail_address() {
        return email;
    }

    public void setEmail_address(String email_address) {
        this.email = email_address;
    }

    public Number getId() {
        return id;

    }

    public void setId(Number id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Number getImage() {
        return image_id;
    }

    public void setImage(Number image) {
        this.image_id = image;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
