package nl.callelix.terreinidee.response;

import java.util.List;

import nl.callelix.terreinidee.model.Information;

/**
 * Envelope whose body Gson reads as a list of information items.
 */
public class InformationResponse extends BaseResponse<List<Information>> {
}
