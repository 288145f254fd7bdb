/*
 * Lists services for a store; the leading slash makes Retrofit resolve the path from the host
 * root, so with the default base it still reaches /api/stores/{shopId}.
 */
package com.syvaren.externals;

import com.syvaren.model.Service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

class ShopServiceList {

    public interface ServiceAPI {

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @GET("/api/stores/{shopId}")
        Call<List<Service>> getServices(@Path("shopId") String shopId);
    }

}
