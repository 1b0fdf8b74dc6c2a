package nl.callelix.terreinidee.response;

/**
 * The answer to a create: the body holds the id of what was made.
 */
public class PostResponse extends BaseResponse<PostResponse.Body> {

    public static class Body {
        private Number id;

        public Number getId() {
            return id;
        }
    }
}
