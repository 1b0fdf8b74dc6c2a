/*
 * Retrofit interface for reading, adding and voting on an idea's comments. Each method blocks
 * until the server answers.
 */
package nl.callelix.terreinidee.database;

import nl.callelix.terreinidee.response.IdeaCommentsResponse;
import nl.callelix.terreinidee.response.PostResponse;

import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Comments of an idea and the votes on them. A vote's positive is 1 for, 0 against.
 */
public interface CommentService {
    /**
     * start and end are sent as query parameters and select which range of the idea's comments
     * comes back.
     */
    @GET("/idea/{id}/comments")
    IdeaCommentsResponse getComments(@Path("id") long id, @Query("start") long start, @Query("end") long end);

    @FormUrlEncoded
    @POST("/idea/{id}/comments")
    PostResponse addComment(@Path("id") long id, @Field("hash") String hash, @Field("description") String comment);

    /**
     * The raw Response is returned without parsing a body.
     */
    @FormUrlEncoded
    @POST("/comment/{id}/vote")
    Response voteComment(@Path("id") long id, @Field("hash") String hash, @Field("positive") int rating);

    /**
     * A DELETE here carries no form body, so the hash travels in the query string.
     */
    @DELETE("/comment/{id}/vote")
    Response deleteVoteComment(@Path("id") long id, @Query("hash") String hash);
}
