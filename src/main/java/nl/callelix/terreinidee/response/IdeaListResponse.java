package nl.callelix.terreinidee.response;

import java.util.List;

import nl.callelix.terreinidee.model.Idea;

/**
 * Envelope whose body Gson reads as a list of ideas.
 */
public class IdeaListResponse extends BaseResponse<List<Idea>> {
}
