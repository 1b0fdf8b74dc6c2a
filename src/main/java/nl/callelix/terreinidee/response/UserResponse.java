package nl.callelix.terreinidee.response;

import nl.callelix.terreinidee.model.User;

/**
 * Envelope whose body Gson reads as a single user.
 */
public class UserResponse extends BaseResponse<User> {
}
