package nl.callelix.terreinidee.response;

import nl.callelix.terreinidee.model.Status;

/**
 * The envelope of every server answer: {"status": {"code": 200, "type": "OK"}, "body": ...}.
 * Gson reads the body as the type the subclass gives for T.
 */
public abstract class BaseResponse<T> {
    private Status status;
    private T body;

    public Status getStatus() {
        return status;
    }

    public T getBody() {
        return body;
    }
}
