package nl.callelix.terreinidee.response;

/**
 * Profile edit answer; its body is read as a plain Object.
 */
public class EditUserResponse extends BaseResponse<Object> {
}
