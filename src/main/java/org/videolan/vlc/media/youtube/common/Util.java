/*
 * Provides an OkHttp client with a 10 MiB disk cache and 30-second timeouts, and a blocking GET
 * helper that sends each request through Const.api, so a configured api_server replaces the host,
 * and returns the body as text. get runs on the calling thread, so it must not be called on the
 * Android main thread.
 */
package org.videolan.vlc.media.youtube.common;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class Util {
	
    /**
     * Headers are passed as name/value pairs.
     */
    public static String get(OkHttpClient client, String url, String... headers) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(Const.api(url));
        // Pairs are read two at a time; with an odd count the last name has no value and is
        // skipped, so ("Accept", "text/plain", "X") sends one header.
        for (int i = 0; i + 1 < headers.length; i+=2) {
            builder.header(headers[i], headers[i + 1]);
        }
        Request request = builder.build();
        Response res = client.newCall(request).execute();
        int status = res.code();
        // Only 200 returns a body. Any other status, including other 2xx codes, closes it and
        // throws an IOException whose message is the status code. The body is decoded as UTF-8.
        if (status == 200) {
            byte[] data = res.body().bytes();
            String content = new String(data, "utf-8");
            return content;
        } else {
            res.body().close();
            String responseString = String.valueOf(status);
            throw new IOException(responseString);
        }
    }



    public static OkHttpClient onlineHttpClient(Context context) {
        // The cache lives in "online" under the external cache directory; the result of mkdirs is
        // ignored because an existing directory also returns false.
        final File httpCacheDir = new File(context.getExternalCacheDir(), "online");
        //noinspection ResultOfMethodCallIgnored
        httpCacheDir.mkdirs();
        OkHttpClient onlineClient = new OkHttpClient();
        onlineClient.setConnectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        onlineClient.setReadTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        onlineClient.setFollowRedirects(true);
        onlineClient.setCache(new Cache(httpCacheDir, 10 * 1024 * 1024));
        // As a network interceptor it sees each response before the cache stores it, and strips
        // Cache-Control and Expires so the server's freshness rules do not reach the cache.
        onlineClient.networkInterceptors().add(new com.squareup.okhttp.Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder().build();
                com.squareup.okhttp.Response response = chain.proceed(request);
                com.squareup.okhttp.Response response2 = response.newBuilder().
                                removeHeader("cache-control").
                                removeHeader("expires").
                                build();
                return response2;
            }
        });

        return onlineClient;
    }
}
