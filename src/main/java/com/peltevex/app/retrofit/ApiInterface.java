/*
 * Declares the server endpoints as a Retrofit service interface, which ApiUtils turns into an
 * implementation by calling create on a built Retrofit. Most methods post a RequestBody built by
 * the caller and get the raw response text as a String through the scalars converter, so JSON
 * parsing is left to callers. process and reverse get a Gson JsonObject, and the upload methods
 * get a ServerResponse. Methods that return Observable rely on the RxJava 2 call adapter. Paths
 * have no leading slash and resolve against the base URL, which Retrofit requires to end with a
 * slash.
 */
package com.peltevex.app.retrofit;

import com.peltevex.app.sdownloader.model.ServerResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * Each named RequestBody part becomes a form field with that name and the body's own content
     * type. The two MultipartBody.Part arguments must carry their own Content-Disposition, such as
     * one built with MultipartBody.Part.createFormData. Parts are written in parameter order.
     */
    @Multipart
    @POST("v2/upload/media")
    Call<ServerResponse> uploadImageData(@Part("regId") RequestBody regId,
                                         @Part("actionType") RequestBody actionType,
                                         @Part("language") RequestBody language,
                                         @Part("caption") RequestBody caption,
                                         @Part("text") RequestBody text,
                                         @Part("isApproved") RequestBody isApproved,
                                         @Part("tags") RequestBody tags,
                                         @Part("source") RequestBody source,
                                         @Part("isPrivate") RequestBody isPrivate,
                                         @Part MultipartBody.Part image,
                                         @Part MultipartBody.Part thumb);

    /**
     * Posts to the v1 path with a category field and without isApproved, tags, source and
     * isPrivate; the two file parts work as above.
     */
    @Multipart
    @POST("v1/upload/media")
    Call<ServerResponse> uploadImage(@Part("regId") RequestBody regId,
                                     @Part("actionType") RequestBody actionType,
                                     @Part("category") RequestBody category,
                                     @Part("language") RequestBody language,
                                     @Part("caption") RequestBody caption,
                                     @Part("text") RequestBody text,
                                     @Part MultipartBody.Part image,
                                     @Part MultipartBody.Part thumb);

    /**
     * Single-file multipart post with only userId and type as text fields.
     */
    @Multipart
    @POST("v1/upload/peltevex/media")
    Call<ServerResponse> uploadProfileImageData( @Part("userId") RequestBody userId,
                                                 @Part("type") RequestBody type,
                                                 @Part MultipartBody.Part image);


    /**
     * The Content-Type header is sent even though a GET has no body; the reply still comes back as
     * plain text.
     */
    @GET("v1/upload/catLang")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<String> CateLangList();

    /**
     * A RequestBody parameter skips the converters, so the caller's bytes and media type are sent
     * exactly as built.
     */
    @POST("v1/generalInfo/myUpload/delete")
    Call<String> deletePost(@Body RequestBody body);

    @POST("v2/generalInfo/find/myUpload")
    Call<String> myUpload(@Body RequestBody body);

    @POST("v1/generalInfo/likeByUser")
    Call<String> likeByUser(@Body RequestBody body);

    @POST("v1/generalInfo/comment")
    Call<String> commentList(@Body RequestBody body);

    @POST("v1/generalInfo/commentByUser")
    Call<String> commentByUser(@Body RequestBody body);

    @POST("v4/generalInfo/find")
    Call<String> filterInfo(@Body RequestBody body);

    /**
     * Despite its name, language is posted as the whole request body.
     */
    @POST("v4/generalInfo/video")
    Call<String> getVideo(@Body RequestBody language);

    @GET("v1/journal/news")
    Call<String> getNews();

    @GET("v1/contactUs/adsBanner")
    Call<String> getAds();

    /**
     * A POST with no body: SearchValue goes into the query string URL-encoded, and a null value
     * leaves the parameter out.
     */
    @POST("v1/dpStatus/search")
    Call<String> searchUser(@Query("SearchValue")String SearchValue);

    @POST("v4/generalInfo/home")
    Call<String> LokpriyaPost(@Body RequestBody body);

    @POST("v2/generalInfo/findById")
    Call<String> findById(@Body RequestBody body);

    @POST("v1/redeem/check/status")
    Call<String> status(@Body RequestBody body);

    @POST("v1/redeem/jolo")
    Call<String> jolo(@Body RequestBody body);

    @POST("v1/redeem/bank")
    Call<String> bank(@Body RequestBody body);

    @POST("v1/offer/complete/bonus")
    Call<String> bonus(@Body RequestBody body);

    @POST("v1/report/spam")
    Call<String> spam(@Body RequestBody body);

    @POST("v1/earnings/members")
    Call<String> members(@Body RequestBody body);

    @POST("v1/earnings/rateUs")
    Call<String> rateUs(@Body RequestBody body);

    @POST("v1/videos/find")
    Call<String> Info(@Body RequestBody body);

    @POST("v1/winner/add")
    Call<String> NewWinner(@Body RequestBody body);

    /**
     * Same header on a bodyless GET as CateLangList.
     */
    @GET("v1/winner/list")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<String> WinnerList();

    @POST("v1/account/change/number")
    Call<String> number(@Body RequestBody body);

    @POST("v1/account/join/referral")
    Call<String> referral(@Body RequestBody body);

    @POST("v1/account/find/device")
    Call<String> device(@Body RequestBody body);

    @POST("v1/dpStatus/account/profile")
    Call<String> profile(@Body RequestBody body);

    @POST("v1/dpStatus/account/edit")
    Call<String> updateProfile(@Body RequestBody body);

    @POST("v1/dpStatus/account/create")
    Call<String> videoSignUp(@Body RequestBody body);

    /**
     * JsonObject is not a type the scalars converter handles, so Gson parses this response.
     */
    @POST("v2/process.php")
    Call<JsonObject> process(@Body RequestBody meta_data);

    /**
     * Each argument becomes a query parameter; the doubles are turned into text with
     * String.valueOf, so lat 12.5 is sent as lat=12.5.
     */
    @GET("v2/reverse.php")
    Call<JsonObject> reverse(@Query("token") String token, @Query("lat") double lat, @Query("lon") double lon);

    @GET("v1/category/list")
    Call<String> catlist();

    /**
     * encoded = true places the value into the path without percent-encoding; languageId 3 gives
     * v1/category/list/general/3.
     */
    @GET("v1/category/list/general/{languageId}")
    Call<String> catlistgeneral(@Path(value = "languageId", encoded = true) int languageId);

    @POST("v1/follow/Add")
    Call<String> AddFollow(@Body RequestBody body);

    @POST("v1/follow/notification")
    Call<String> followPushNotification(@Body RequestBody body);

    @POST("v1/follow/followerslist")
    Call<String> followerslist(@Body RequestBody body);

    @POST("v1/follow/followinglist")
    Call<String> followinglist(@Body RequestBody body);


    @POST("v1/tFactor/send")
    Call<String> send(@Body RequestBody body);

    @POST("v1/tFactor/verify")
    Call<String> verify(@Body RequestBody body);

    //-------------------------------------News----------------------------------


    @GET("v1/news/list/{languageId}")
    Call<String> news(@Path(value = "languageId", encoded = true) int languageId);

    //----------------search----------------------

    @POST("v1/tag/search")
    Call<String> search(@Body RequestBody body);

    /**
     * The languageId path value is filled in as in catlistgeneral, and this GET carries the same
     * header as CateLangList.
     */
    @GET("v1/tag/Upload/{languageId}")
    @Headers("Content-Type: application/json; charset=utf-8")
    Call<String> HashCateLang(@Path(value = "languageId", encoded = true) int languageId);


    //--------------findifference-------------------------


    @POST("v1/dpStatus/fd/add/coins")
    Call<String> getDiffInfo(@Body RequestBody body);

    /**
     * Each game below has a POST that adds coins and a GET of levels keyed by RegId in the path;
     * RegId 42 here gives v1/dpStatus/fd/level/42.
     */
    @GET("v1/dpStatus/fd/level/{RegId}")
    Call<String> getFindDiffList(@Path(value = "RegId", encoded = true) int RegId);

    /**
     * Same pairing as getDiffInfo and getFindDiffList, on the gc paths.
     */
    @POST("v1/dpStatus/gc/add/coins")
    Call<String> addCoinsGuessCeleb(@Body RequestBody body);

    @GET("v1/dpStatus/gc/level/{RegId}")
    Call<String> getGuessCelebList(@Path(value = "RegId", encoded = true) int RegId);

    /**
     * Same pairing on the fo paths.
     */
    @POST("v1/dpStatus/fo/add/coins")
    Call<String> addCoinsFindObject(@Body RequestBody body);

    @GET("v1/dpStatus/fo/level/{RegId}")
    Call<String> getFindObjectList(@Path(value = "RegId", encoded = true) int RegId);

    /**
     * Same pairing on the jPoints paths.
     */
    @POST("v1/dpStatus/jPoints/add/coins")
    Call<String> addCoinsjoinPoints(@Body RequestBody body);

    @GET("v1/dpStatus/jPoints/level/{RegId}")
    Call<String> getjoinPointsList(@Path(value = "RegId", encoded = true) int RegId);

    /**
     * Same pairing on the jParts paths.
     */
    @POST("v1/dpStatus/jParts/add/coins")
    Call<String> addCoinsjoinParts(@Body RequestBody body);

    @GET("v1/dpStatus/jParts/level/{RegId}")
    Call<String> getjoinPartsList(@Path(value = "RegId", encoded = true) int RegId);


    /**
     * No request is made until the Observable is subscribed, and each subscription makes a new
     * call. Because the adapter comes from create(), the call runs on the subscribing thread, so
     * callers choose the scheduler.
     */
    @POST("v1/tFactor/dpsend")
    Observable<String> dpsend(@Body RequestBody body);

    @POST("v1/tFactor/dpverify")
    Observable<String> dpverify(@Body RequestBody body);

    @POST("v1/dpStatusRef/signUp")
    Observable<String> signUpMKGT(@Body RequestBody body);

    @POST("v1/dpStatusRef/getcontactreplay")
    Observable<String> notification(@Body RequestBody body);

    @POST("v1/dpStatusRef/contactus")
    Observable<String> contactus(@Body RequestBody body);

    @POST("v1/dpStatusRef/login")
    Observable<String> loginMKGT(@Body RequestBody body);

    /**
     * Returns Call rather than Observable like its neighbours, so it also works through a Retrofit
     * with no RxJava adapter.
     */
    @POST("v1/dpStatus/contactUs/create")
    Call<String> contactUsFeedBack(@Body RequestBody body);


    /**
     * A bodyless GET returned as an Observable; it emits the whole response text once.
     */
    @GET("v1/dashboard/dp/setting")
    Observable<String> settingDP();

    @POST("v1/dpStatusRef/home")
    Observable<String> home(@Body RequestBody body);

    /**
     * A POST with no body parameter, so Retrofit sends an empty request body.
     */
    @POST("v1/dpStatusRef/leaderboard")
    Observable<String> leaderboard();

    @POST("v1/dpStatusRef/networksdetails")
    Observable<String> networksdetails(@Body RequestBody body);

    @POST("v1/dpStatusRef/userredeemhis")
    Observable<String> userredeemhis(@Body RequestBody body);

    @POST("v1/dpStatusRef/paytm")
    Observable<String> paytm(@Body RequestBody body);

    @POST("v1/dpStatusRef/network")
    Observable<String> networkMkgt(@Body RequestBody body);

    @POST("v1/dpStatusRef/profile")
    Observable<String> profileMkgt(@Body RequestBody body);

    @POST("v1/dpStatusRef/updateprofile")
    Observable<String> updateprofileMkgt(@Body RequestBody body);

    /**
     * Also a POST with an empty body, like leaderboard.
     */
    @POST("v1/dpStatusRef/winnerlist")
    Observable<String>winnerlistLeader();

    @POST("v1/tFactor/forgotpass")
    Observable<String> forgotpass(@Body RequestBody body);

    @POST("v1/tFactor/dpchangesend")
    Observable<String> dpchangesend(@Body RequestBody body);

    @POST("v1/tFactor/dpchangeverify")
    Observable<String> dpchangeverify(@Body RequestBody body);

}
