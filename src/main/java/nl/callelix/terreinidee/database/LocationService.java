/*
 * Retrofit interface for locations. Each method is a blocking GET: one for the list, one for a
 * single location by id, and one for the ideas placed at a location.
 */
package nl.callelix.terreinidee.database;

import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.LocationDetailResponse;
import nl.callelix.terreinidee.response.LocationListResponse;

import retrofit.http.GET;
import retrofit.http.Path;

public interface LocationService {
    @GET("/location")
    LocationListResponse listLocations();

    @GET("/location/{id}")
    LocationDetailResponse getLocation(@Path("id") long id);

    /** The location's ideas, most liked first. */
    @GET("/location/{id}/ideas")
    IdeaListResponse getIdeasForLocation(@Path("id") long id);
}
