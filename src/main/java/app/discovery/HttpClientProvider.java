package app.discovery;

import okhttp3.brotli.BrotliInterceptor;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public final class HttpClientProvider {

    /**
     * One static builder, configured once at class load with default connect, read and write
     * timeouts. Every client from create is built from it.
     */
    public static final OkHttpClient.Builder clientBuilder;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        clientBuilder = builder;
    }

    public static OkHttpClient create(boolean withInterceptor) {
        OkHttpClient.Builder builder = clientBuilder.build().newBuilder();
        if (withInterceptor) {
            BrotliInterceptor brotliInterceptor = BrotliInterceptor.INSTANCE;
            builder.addInterceptor(brotliInterceptor);
        }
        return builder.build();
    }
}
