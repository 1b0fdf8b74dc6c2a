/*
 * Retrofit interface for listing, reading, liking, creating and editing ideas and for uploading
 * their images. addIdea and editIdea each have two overloads, one with location_id and one
 * without, so an idea without a location sends no location_id field at all. Every method blocks
 * except uploadImage, which takes a Callback and returns at once. Retrofit later delivers the
 * PostResponse or the error to that callback.
 */
package nl.callelix.terreinidee.database;

import nl.callelix.terreinidee.response.IdeaDetailResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.PostResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Ideas on the REST server. Images and categories travel as "A[...]" lists of ids and positions.
 */
public interface IdeaService {
    @GET("/idea")
    IdeaListResponse listIdeas();

    @GET("/idea/{id}")
    IdeaDetailResponse getIdea(@Path("id") long id);

    /**
     * The raw Response is returned without parsing a body.
     */
    @FormUrlEncoded
    @POST("/idea/{id}/like")
    Response likeIdea(@Path("id") long id, @Field("hash") String hash);

    @FormUrlEncoded
    @POST("/idea")
    PostResponse addIdea(@Field("hash") String hash, @Field("name") String name, @Field("description") String description,
                         @Field("location_id") long location_id, @Field("images") String images, @Field("categories") String categories);

    @FormUrlEncoded
    @POST("/idea")
    PostResponse addIdea(@Field("hash") String hash, @Field("name") String name, @Field("description") String description,
                         @Field("images") String images, @Field("categories") String categories);

    /**
     * hash goes in as a form field, while id fills the {id} path segment even though it is the
     * second argument.
     */
    @FormUrlEncoded
    @PUT("/idea/{id}")
    PostResponse editIdea(@Field("hash") String hash, @Path("id") long id, @Field("name") String name, @Field("description") String description,
                          @Field("location_id") long location_id, @Field("images") String images, @Field("categories") String categories);

    @FormUrlEncoded
    @PUT("/idea/{id}")
    PostResponse editIdea(@Field("hash") String hash, @Path("id") long id, @Field("name") String name, @Field("description") String description,
                          @Field("images") String images, @Field("categories") String categories);

    /**
     * The image is sent as base64 text in a form field. The method returns void because the result
     * arrives through the callback, which Retrofit runs on the Android main thread.
     */
    @FormUrlEncoded
    @POST("/image")
    void uploadImage(@Field("hash") String hash, @Field("image") String base64, Callback<PostResponse> callback);
}
