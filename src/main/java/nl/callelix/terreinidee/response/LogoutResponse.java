package nl.callelix.terreinidee.response;

/**
 * Logout answer, with its body read as a plain Object.
 */
public class LogoutResponse extends BaseResponse<Object> {
}
