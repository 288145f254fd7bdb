/*
 * Declares, inside a package-private wrapper, a POST to accounts with a RegistrationData body, the
 * same request as Api.BusinessSignupAPI.
 */
package com.syvaren.externals;

import com.syvaren.model.RegistrationData;
import com.squareup.okhttp.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

class BussinessRegAPI {

    public interface RegAPI {

        @Headers("Accept: application/vnd.syvaren.com; version=1")
        @POST("accounts")
        Call<ResponseBody> SetReg(@Body RegistrationData regAPI);
    }
}
