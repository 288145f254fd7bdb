/*
 * Declares the Retrofit service interfaces for the booking REST service. A Retrofit instance built
 * on baseUrl() turns each interface into a client, and each method describes one HTTP request
 * whose Call the caller runs synchronously or asynchronously. Every method sends the same
 * versioned Accept header, and relative paths such as stores/{shopId} are appended to the base
 * URL. Store-management calls carry the caller's token as a query parameter, while reads such as
 * the shop, services and discount lists send none. Bodies are turned into model types by the
 * converter the Retrofit instance registers, or left as ResponseBody for the caller to parse.
 */
package com.syvaren.externals;

import com.syvaren.model.Appointment;
import com.syvaren.model.DateTime;
import com.syvaren.model.Discount;
import com.syvaren.model.Rate;
import com.syvaren.model.RegistrationData;
import com.syvaren.model.Service;
import com.syvaren.model.Shop;
import com.syvaren.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class Api {

    /**
     * The API's base URL, which every request is built from: the system property
     * syvaren.api.url, else the service's own host.
     */
    public static String baseUrl() {
        // The default ends in a slash, which Retrofit requires of a base URL, so getShop("12")
        // resolves to the default host's /api/stores/12; a property value without the trailing
        // slash is rejected when the Retrofit instance is built.
        return System.getProperty("syvaren.api.url", "https://www.syvaren.com/api/");
    }

    /**
     * Fetches one store by id, with no token.
     */
    public interface ShopAPI {

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @GET("stores/{shopId}")
        Call<Shop> getShop(@Path("shopId") String shopId);
    }


    /**
     * Fetches a store's earnings with the token; the reply stays a raw ResponseBody, so the caller
     * must parse it and close it.
     */
    public interface Earnings {

        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @GET("stores/{shopId}/earnings")
        Call<ResponseBody> total(
                @Path("shopId") String shopID,
                @Query("token") String token);
    }
    /**
     * Same shape as Earnings but for the store's opening hours: a token-authenticated GET whose
     * raw ResponseBody the caller reads and closes.
     */
    public interface Timings {

        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @GET("stores/{shopId}/hours")
        Call<ResponseBody> list(
                @Path("shopId") String shopID,
                @Query("token") String token);
    }

    /**
     * The three writes need the token and keep a trailing slash in their paths, so create posts to
     * stores/{shopId}/discounts/ while list reads stores/{shopId}/discounts without a slash and
     * without a token.
     */
    public interface Discounts {

        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("stores/{shopId}/discounts/")
        Call<Discount> create(
                @Path("shopId") String shopID,
                @Query("token") String token,
                @Body Discount data);


        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @PUT("stores/{shopId}/discounts/{discountId}/")
        Call<Discount> update(
                @Path("shopId") String shopID,
                @Path("discountId") String discountId,
                @Query("token") String token,
                @Body Discount discount);

        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @DELETE("stores/{shopId}/discounts/{discountId}/")
        Call<Discount> delete(
                @Path("shopId") String shopID,
                @Path("discountId") String discountId,
                @Query("token") String token);

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @GET("stores/{shopId}/discounts")
        Call<ArrayList<Discount>> list(@Path("shopId") String shopId);
    }

    /**
     * Sends instanceToken and token together in the query string; Call<Void> means only the status
     * code tells the caller whether the rating was accepted.
     */
    public interface RateAPI{

        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("stores/{shopId}/rate")
        Call<Void> rate(
                @Path("shopId") String shopId,
                @Query("instanceToken") String instanceToken,
                @Query("token") String token,
                @Body Rate rate);

    }

    /**
     * The body is a map of maps: each outer key becomes a top-level JSON key holding an object
     * built from its inner map; UserSignupAPI and LoginAPI use the same body shape.
     */
    public interface ForgotPasswordAPI{

        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("users/password")
        Call<Void> resetPassword(@Body HashMap<String,HashMap> datum);

    }


    /**
     * Replaces one service of a store with the given Service body and needs both ids plus the
     * token.
     */
    public interface ServiceUpdate{

        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @PUT("stores/{shopId}/services/{serviceId}/")
        Call<Service> updateService(
                @Path("shopId") String shopId,
                @Path("serviceId") String serviceId,
                @Query("token") String token,
                @Body Service service);

    }

    /**
     * Listing a store's services needs no token, but deleting one does; the delete reply is read
     * as a Service.
     */
    public interface ServicesAPI{

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @GET("stores/{shopId}/services")
        Call<ArrayList<Service>> getServicesList(@Path("shopId") String shopId);

        @Headers({
                "Accept: application/vnd.syvaren.com; version=1",
                "Content-Type: application/json;charset=UTF-8"
        })
        @DELETE("stores/{shopId}/services/{serviceId}/")
        Call<Service> deleteService(
                @Path("shopId") String shopId,
                @Path("serviceId") String serviceId,
                @Query("token") String token);

    }

    /**
     * Every parameter, per_page included, is a String, and Retrofit leaves out any query parameter
     * whose value is null, so a null perPage drops per_page from the URL.
     */
    public interface ShopsAPI{

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @GET("stores")
        Call<List<Shop>> getShops(@Query("latitude") String lat,
                                  @Query("longitude") String lon,
                                  @Query("api_key") String key,
                                  @Query("per_page") String perPage);
    }

    /**
     * The RegistrationData body serializes as an object whose account key wraps the store and
     * owner attributes; the reply is left as a raw ResponseBody.
     */
    public interface BusinessSignupAPI {

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @POST("accounts")
        Call<ResponseBody> SetReg(@Body RegistrationData regAPI);
    }

    /**
     * Creates a user from the map-of-maps body and reads the reply as a User.
     */
    public interface UserSignupAPI{

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @POST("users.json")
        Call<User> userSignup(@Body HashMap<String,HashMap> datum);

    }

    /**
     * Signs in with the map-of-maps body; the .json suffix is part of the path, as in users.json.
     */
    public interface LoginAPI {

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @POST("users/sign_in.json")
        Call<User> authenticate(@Body HashMap<String, HashMap> data);

    }

    public interface AppointmentAPI {

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @GET("stores/{storeId}/appointments")
        Call<List<Appointment>> getAppointmentList(@Path("storeId") String storeID,
                                                          @Query("token") String token,
                                                          @Query("date") String date);
    }

    /**
     * Returns the bookable dates for a store, each with its slots and fees; price is a boxed
     * Double, and a null price is left out of the query string.
     */
    public interface DateTimeSlotAPI{

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @GET("stores/{shopId}/slots")
        Call<List<DateTime>> getDateTimeSlot(@Path("shopId") String shopId,
                                             @Query("date") String date,
                                             @Query("price") Double price);
    }

    /**
     * Returns the stores in the caller's booking history, chosen only by the token query
     * parameter.
     */
    public interface HistoryAPI {

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @GET("bookings/history")
        Call<List<Shop>> getShopList(@Query("token") String token);
    }
}
