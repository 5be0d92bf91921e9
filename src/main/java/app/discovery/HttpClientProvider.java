package app.discovery;

import app.cast.receiver.ConfigValues;
import app.cast.receiver.NetworkInterceptor;

import checks.Checks;

import http.HttpClient;
import http.HttpClientBuilder;

import java.util.concurrent.TimeUnit;

import lang.LazyChannel;

import util.Timeouts;

public final class HttpClientProvider {

    /**
     * One static builder, configured once at class load with default connect, read and write
     * timeouts. Every client from newClient is built from it.
     */
    public static final HttpClientBuilder clientBuilder;

    static {
        HttpClientBuilder builder = new HttpClientBuilder();
        Checks.checkParameter(TimeUnit.SECONDS, "unit");
        builder.connectTimeout = Timeouts.defaultMillis();
        builder.readTimeout = Timeouts.defaultMillis();
        builder.writeTimeout = Timeouts.defaultMillis();
        clientBuilder = builder;
        ConfigValues configValues = new ConfigValues(12);
        new LazyChannel(configValues);
    }

    public static HttpClient newClient(boolean withInterceptor) {
        HttpClientBuilder builder = clientBuilder;
        if (withInterceptor) {
            NetworkInterceptor networkInterceptor = new NetworkInterceptor(0);
            builder.getClass();
            builder.interceptors.add(networkInterceptor);
        }
        builder.getClass();
        return new HttpClient(builder);
    }
}
