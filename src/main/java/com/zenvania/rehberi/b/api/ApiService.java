/*
 * Declares the HTTP calls the app makes through Retrofit: form-encoded POSTs for profile, sign-up,
 * sign-in, likes, reviews, ratings and place queries, plus two plain GETs for categories and
 * cities. Each method returns a Call that callers run with enqueue, as the fragments do, and Gson
 * turns the reply body into the declared model type. Some paths serve more than one method:
 * editProfile takes both profile and location updates, and viewPlace is read as either image or
 * detail entries.
 */
package com.zenvania.rehberi.b.api;

import com.zenvania.rehberi.model.PlaceCity;
import com.zenvania.rehberi.model.PlaceDetail;
import com.zenvania.rehberi.model.PlaceImage;
import com.zenvania.rehberi.model.PlaceInfo;
import com.zenvania.rehberi.model.PlaceSummary;
import com.zenvania.rehberi.model.ReviewItem;
import com.zenvania.rehberi.model.SearchResponse;
import com.zenvania.rehberi.model.UserProfile;
import com.zenvania.rehberi.model.Category;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface ApiService {

    /**
     * Streaming leaves the response body unbuffered, so the converter reads it straight off the
     * connection rather than from a copy held in memory.
     */
    @FormUrlEncoded
    @Streaming
    @POST("editProfile")
    Call<List<UserProfile>> updateProfile(@Field("user_id") String userId,
                                         @Field("user_name") String userName,
                                         @Field("user_email") String userEmail,@Field("user_profile_pic") String userProfilePic,@Field("user_phone") String userPhone);

    /**
     * Shares the editProfile path with updateProfile but sends only the user id and the
     * coordinates, both as strings.
     */
    @FormUrlEncoded
    @POST("editProfile")
    Call<List<UserProfile>> updateLocation(@Field("user_id") String userId,
                                          @Field("user_lat") String userLat,
                                          @Field("user_long") String userLong);

    /**
     * Unlike signIn, the reply is parsed as a single SearchResponse rather than a list of
     * profiles; every value, coordinates and notification status included, goes out as a form
     * string.
     */
    @FormUrlEncoded
    @Streaming
    @POST("signup")
    Call<SearchResponse> signUp(@Field("user_name") String userName,
                                @Field("user_email") String userEmail,
                                @Field("user_password") String userPassword,
                                @Field("user_profile_pic") String userProfilePic,
                                @Field("user_lat") String user_lat,
                                @Field("user_long") String user_long,
                                @Field("user_city") String user_city,
                                @Field("user_address") String user_address,
                                @Field("user_token") String user_token,
                                @Field("user_notification_status") String user_notification_status,
                                @Field("user_phone") String user_phone);

    /**
     * The social-login flag is sent as a string next to the email and password.
     */
    @FormUrlEncoded
    @POST("signin")
    Call<List<UserProfile>> signIn(@Field("user_email") String user_email,
                                   @Field("user_password") String user_password,
                                   @Field("is_social_login") String is_social_login);

    @GET("getAllCategories")
    Call<List<Category>> getCategories();

    @GET("cityList")
    Call<List<PlaceCity>> getCities();

    /**
     * start and end are sent as form strings alongside the user id.
     */
    @FormUrlEncoded
    @POST("getLikeList")
    Call<List<PlaceDetail>> getLikeList(@Field("user_id") String user_id, @Field("start") String start, @Field("end") String end);

    /**
     * Same viewPlace request as getPlaceDetails with identical fields; only the reply type
     * differs, here a list of PlaceImage.
     */
    @FormUrlEncoded
    @POST("viewPlace")
    Call<List<PlaceImage>> getPlace(@Field("user_id") String user_id, @Field("place_id") String place_id);

    /**
     * Parses the viewPlace reply as PlaceInfo entries instead of PlaceImage.
     */
    @FormUrlEncoded
    @POST("viewPlace")
    Call<List<PlaceInfo>> getPlaceDetails(@Field("user_id") String user_id, @Field("place_id") String place_id);

    @FormUrlEncoded
    @POST("singleCategory")
    Call<List<PlaceDetail>> getPlacesByCategory(@Field("user_id") String user_id, @Field("category_id") String category_id);

    /**
     * All five filters travel as strings in one form body.
     */
    @FormUrlEncoded
    @POST("search")
    Call<List<PlaceSummary>> searchPlaces(@Field("user_id") String user_id, @Field("search") String search, @Field("category_id") String category_id, @Field("distance") String distance, @Field("city") String city);

    @FormUrlEncoded
    @POST("getReviews")
    Call<List<ReviewItem>> getReviews(@Field("user_id") String user_id, @Field("place_id") String place_id);

    /**
     * The reply is typed as a list of Object, so Gson yields maps, lists or primitives instead of
     * a model class.
     */
    @FormUrlEncoded
    @POST("addReview")
    Call<List<Object>> addReview(@Field("user_id") String user_id, @Field("place_id") String place_id,
                                 @Field("review_text") String review_text);

    /**
     * The rating value goes up as a string and the reply is read as a list of strings.
     */
    @FormUrlEncoded
    @POST("addRating")
    Call<List<String>> addRating(@Field("user_id") String user_id, @Field("place_id") String place_id,
                                 @Field("rate") String rate);


    @FormUrlEncoded
    @POST("like")
    Call<List<String>> likePlace(@Field("user_id") String user_id, @Field("place_id") String place_id);


    /**
     * Mirror of likePlace: same fields and reply type, different path.
     */
    @FormUrlEncoded
    @POST("unlike")
    Call<List<String>> unlikePlace(@Field("user_id") String user_id, @Field("place_id") String place_id);
}
