/*
 * Logs each request's method and URL, hands the request on down the chain, then logs the response
 * code, the same URL and the elapsed time, all under one log tag. The response is returned
 * untouched, so the interceptor only observes the traffic.
 */
package io.lorlarel.sdk.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Logs each request and its response code and time; added only in the development environment.
public class LoggingInterceptor implements Interceptor {

    /**
     * One tag for both lines of a call, so the request and response entries can be filtered
     * together.
     */
    private static final String TAG = "LorlaRelSdk";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Integer division truncates to whole milliseconds, e.g. 2,999,999 ns logs as 2 ms.
        long millis = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + millis + " ms)");
        return response;
    }
}
