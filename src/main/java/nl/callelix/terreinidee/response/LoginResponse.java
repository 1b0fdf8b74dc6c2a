package nl.callelix.terreinidee.response;

/**
 * The answer to a login or a registration: the session the app keeps in its preferences.
 */
public class LoginResponse extends BaseResponse<LoginResponse.Body> {

    public static class Body {
        private Number user_id;
        private String hash;
        private String created;

        public Number getUser_id() {
            return user_id;
        }

        public String getHash() {
            return hash;
        }

        public String getCreated() {
            return created;
        }
    }
}
