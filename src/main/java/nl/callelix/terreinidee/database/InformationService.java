/*
 * Retrofit interface for information items: one blocking GET fetches the whole list and another
 * fetches a single item by id.
 */
package nl.callelix.terreinidee.database;

import nl.callelix.terreinidee.response.InformationDetailResponse;
import nl.callelix.terreinidee.response.InformationResponse;

import retrofit.http.GET;
import retrofit.http.Path;

public interface InformationService {
    @GET("/information")
    InformationResponse listInformation();

    @GET("/information/{id}")
    InformationDetailResponse getInformation(@Path("id") long id);
}
