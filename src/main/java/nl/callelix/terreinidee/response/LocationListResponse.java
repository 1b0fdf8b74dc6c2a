package nl.callelix.terreinidee.response;

import java.util.List;

import nl.callelix.terreinidee.model.Location;

/**
 * Envelope whose body Gson reads as a list of locations.
 */
public class LocationListResponse extends BaseResponse<List<Location>> {
}
