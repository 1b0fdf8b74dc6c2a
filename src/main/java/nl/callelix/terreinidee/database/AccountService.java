/*
 * Retrofit interface for the account endpoints: log in, register, log out, edit or load a user,
 * and fetch that user's ideas and notifications. Each method blocks the calling thread until the
 * parsed response arrives. After login the user is named by the hash, which POST and PUT calls
 * send as a form field and GET calls send as a query parameter.
 */
package nl.callelix.terreinidee.database;

import nl.callelix.terreinidee.response.EditUserResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.LoginResponse;
import nl.callelix.terreinidee.response.LogoutResponse;
import nl.callelix.terreinidee.response.NotificationResponse;
import nl.callelix.terreinidee.response.UserResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * Accounts and sessions. The hash a login or registration hands out names the session.
 */
public interface AccountService {
    @FormUrlEncoded
    @POST("/login")
    LoginResponse authenticateUser(@Field("email") String user, @Field("password") String pass);

    /**
     * wants_contact is sent as an int. Registration answers with the same LoginResponse type as
     * login.
     */
    @FormUrlEncoded
    @POST("/user")
    LoginResponse registerUser(@Field("email") String email, @Field("name") String name, @Field("password") String pass,
                               @Field("wants_contact") int wantsMail);

    @FormUrlEncoded
    @POST("/logout")
    LogoutResponse logoutUser(@Field("hash") String hash);

    @FormUrlEncoded
    @PUT("/user")
    EditUserResponse editUser(@Field("email") String email, @Field("name") String name, @Field("password") String pass,
                              @Field("wants_contact") int wantsMail, @Field("hash") String hash);

    /**
     * This is the same PUT /user as the overload above but without a password field, so the
     * request carries no password.
     */
    @FormUrlEncoded
    @PUT("/user")
    EditUserResponse editUser(@Field("email") String email, @Field("name") String name,
                              @Field("wants_contact") int wantsMail, @Field("hash") String hash);

    @GET("/user")
    UserResponse loadUser(@Query("hash") String hash);

    @GET("/user/ideas")
    IdeaListResponse getIdeasByUser(@Query("hash") String hash);

    @GET("/user/notifications")
    NotificationResponse getNotificationsByUser(@Query("hash") String hash);
}
