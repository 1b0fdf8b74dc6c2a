package nl.callelix.terreinidee.response;

import nl.callelix.terreinidee.model.Idea;

/**
 * Envelope whose body Gson reads as a single idea.
 */
public class IdeaDetailResponse extends BaseResponse<Idea> {
}
