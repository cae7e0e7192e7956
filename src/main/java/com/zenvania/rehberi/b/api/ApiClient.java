/*
 * Keeps one Retrofit instance, built on the first call to getRetrofit, with Gson conversion and a
 * base URL from the rehberi.api system property or the built-in fallback.
 */
package com.zenvania.rehberi.b.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    // Lazily creates the shared Retrofit instance
    public static Retrofit getRetrofit() {
        if (retrofit==null){
            // Retrofit rejects a base URL without a trailing slash; the relative paths in
            // ApiService resolve against it.
            retrofit=new Retrofit.Builder().baseUrl(System.getProperty("rehberi.api", "https://app-server.example/API/")).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
