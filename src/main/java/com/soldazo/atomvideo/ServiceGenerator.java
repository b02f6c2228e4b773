package com.soldazo.atomvideo;

import retrofit2.Retrofit;

/**
 * Builds Retrofit services on the content server. Its base URL is read on each call from the
 * system property atomvideo.server.
 */
public class ServiceGenerator {

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("atomvideo.server", "http://localhost:8080/"))
                .build();
        return retrofit.create(serviceClass);
    }
}
