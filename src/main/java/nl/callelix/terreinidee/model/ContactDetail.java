/*
 * Serializable holder with no fields besides its serialization version identifier.
 */
package nl.callelix.terreinidee.model;

import java.io.Serializable;

public class ContactDetail implements Serializable {
    private static final long serialVersionUID = -6011357011166440952L;

}
