package nl.callelix.terreinidee.response;

import nl.callelix.terreinidee.model.Information;

/**
 * Envelope whose body Gson reads as one information item.
 */
public class InformationDetailResponse extends BaseResponse<Information> {
}
