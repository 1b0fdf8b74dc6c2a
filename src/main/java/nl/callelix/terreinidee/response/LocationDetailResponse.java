package nl.callelix.terreinidee.response;

import nl.callelix.terreinidee.model.Location;

/**
 * Envelope whose body Gson reads as a single location.
 */
public class LocationDetailResponse extends BaseResponse<Location> {
}
