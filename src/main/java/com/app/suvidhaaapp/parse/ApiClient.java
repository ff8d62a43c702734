package com.app.suvidhaaapp.parse;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized Retrofit getClient() {
        // A setting rather than a constant, so a run can point the app at another server.
        String baseUrl = System.getProperty("api.base.url", "http://127.0.0.1:8080/");
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Retrofit only finds the main thread on a real device; under Robolectric it
                    // would call back on OkHttp threads.
                    .callbackExecutor(mainHandler::post)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
