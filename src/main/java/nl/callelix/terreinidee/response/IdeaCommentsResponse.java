package nl.callelix.terreinidee.response;

import java.util.List;

import nl.callelix.terreinidee.model.Comment;

/**
 * Envelope whose body Gson reads as a list of comments.
 */
public class IdeaCommentsResponse extends BaseResponse<List<Comment>> {
}
