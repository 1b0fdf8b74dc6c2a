/*
 * Holds a numeric result code and a type string, with named constants for common HTTP status
 * codes.
 */
package nl.callelix.terreinidee.model;

public class Status {
    public static final int OK = 200;
    public static final int CREATED = 201;
    public static final int FORBIDDEN = 403;
    public static final int BAD_REQUEST = 400;
    public static final int CONFLICT = 409;
    public static final int NOT_FOUND = 404;
    public static final int ERROR = 500;
    private Number code;
    private String type;

    /**
     * Returns null when no code was set; otherwise the Number is narrowed with intValue, so 200.0
     * becomes 200.
     */
    public Integer getCode() {
        return code == null ? null : code.intValue();
    }

    public void setCode(Number code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
