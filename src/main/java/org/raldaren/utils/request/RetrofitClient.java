/*
 * Lazily builds one shared ApiService and rebuilds it whenever Api.baseurl differs from the
 * address it was last built for, so code that reassigns the base URL, as the tests do for each
 * run, gets a client for the new host on its next call.
 */
package org.raldaren.utils.request;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.config.Api;

import org.raldaren.utils.MMKVUtils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the ApiService for Api.baseurl; every request carries the stored token as its
 * Authorization header.
 */
public class RetrofitClient {
    private static ApiService apiService;
    private static String serviceBaseUrl;

    /**
     * Synchronized so that two first calls cannot both build a service and leave apiService and
     * serviceBaseUrl describing different builds.
     */
    public static synchronized ApiService getApiService() {
        // Api.baseurl is a mutable static, so without the comparison a service built for an
        // earlier host would keep being returned.
        if (apiService == null || !Api.baseurl.equals(serviceBaseUrl)) {
            // The interceptor reads the token on every request rather than at build time, so a
            // token stored after login is sent without a rebuild. The default given for a missing
            // token is an empty string.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", MMKVUtils.get("token", "").toString())
                            .build()))
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(Api.baseurl)
                    .client(client)
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .build()
                    .create(ApiService.class);
            // Recorded after the build, so the next call compares against the host this service
            // actually targets.
            serviceBaseUrl = Api.baseurl;
        }
        return apiService;
    }
}
