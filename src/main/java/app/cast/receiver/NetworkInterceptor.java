/*
 * Runs one step of an HTTP call and picks its path from the kind given at construction. On the
 * exchange path the request goes to the codec, and a body is written only when the method check
 * passes and a body exists. An "Expect: 100-continue" header makes a response be read before any
 * body is sent. One informational response is read past, a "Connection: close" header leads to
 * codec.h().l(), and a 204 or 205 reply that carries a body is rejected. Every throwable, checked
 * or not, leaves through rethrowUnchecked unchanged.
 */
package app.cast.receiver;

import B.J_2;

import B6.C_2;
import B6.G_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;

import n6.A_2;
import n6.B_2;
import n6.D_2;
import n6.z_2;

// Kind 0 decompresses gzip and brotli responses; any other kind writes the
// request and reads the response over the chain's exchange.
public final class NetworkInterceptor implements n6.u_2 {
    /**
     * Set once in the constructor, so a given instance takes the same branch on every call.
     */
    public final int kind;

    public NetworkInterceptor(int i) {
        this.kind = i;
    }

    @Override
    public final B_2 a(s6.e_2 chain) {
        try {
            int i = this.kind;
            if (i != 0) {
                G0.m_2 exchange = chain.d;
                V5.g_2.b(exchange);
                r6.i call = (r6.i) exchange.b;
                s6.c_2 codec = (s6.c_2) exchange.d;
                r6.l_2 connection = (r6.l_2) exchange.e;
                J_2 request = chain.e;
                // Taken before anything is sent and copied into both the interim and the final
                // response builders, so the two share one start time.
                long currentTimeMillis = System.currentTimeMillis();
                // Cleared once a response builder has been obtained, so the guarded step runs at
                // most once per call.
                boolean invokeStartEvent = true;
                A_2 responseBuilder = null;
                // Holds a send-side failure that was tolerated, so the response can still be read;
                // if reading then fails too, this earlier error is the one thrown.
                IOException sendRequestException = null;
                try {
                    try {
                        V5.g_2.e(call, "call");
                        codec.c(request);
                    } catch (IOException e) {
                        V5.g_2.e(call, "call");
                        exchange.o(e);
                        throw e;
                    }
                    if (w6.d_2.y((String) request.g) && request.d != null) {
                        z_2 requestBody = (z_2) request.d;
                        // When the early read returns a builder, no body is written and the call
                        // is marked done instead. When it returns null, the body is streamed
                        // exactly as if no Expect header had been present.
                        if ("100-continue".equalsIgnoreCase(((n6.r_2) request.c).a("Expect"))) {
                            try {
                                codec.b();
                            } catch (IOException e) {
                                V5.g_2.e(call, "call");
                                exchange.o(e);
                                throw e;
                            }
                            responseBuilder = exchange.n(true);
                            V5.g_2.e(call, "call");
                            invokeStartEvent = false;
                        }
                        if (responseBuilder == null) {
                            V5.g_2.b(requestBody);
                            long contentLength = requestBody.b;
                            V5.g_2.e(call, "call");
                            G_2 rawRequestBody = codec.f(request, contentLength);
                            // The body is stored as a byte array and written in one piece, from
                            // offset 0 for requestBody.b bytes, then flushed and closed. A sink
                            // that is already closed fails with "closed" before any byte is
                            // written.
                            B6.B_2 sink = I5.j_2.e(new r6.c_2(exchange, rawRequestBody, contentLength));
                            byte[] source = requestBody.c;
                            V5.g_2.e(source, "source");
                            if (sink.x) {
                                throw new IllegalStateException("closed");
                            }
                            sink.w.B(source, 0, requestBody.b);
                            sink.a();
                            sink.close();
                        } else {
                            call.i(exchange, true, false, null);
                            if (connection.g == null) {
                                codec.h().l();
                            }
                        }
                    } else {
                        call.i(exchange, true, false, null);
                    }
                    try {
                        codec.a();
                    } catch (IOException e) {
                        exchange.o(e);
                        throw e;
                    }
                } catch (IOException e) {
                    // u6.a_2 failures are always rethrown, and any other send failure is rethrown
                    // unless exchange.a is true. Only in that case is the error kept while the
                    // response is still read.
                    if (e instanceof u6.a_2) {
                        throw e;
                    }
                    if (!exchange.a) {
                        throw e;
                    }
                    sendRequestException = e;
                }
                try {
                    if (responseBuilder == null) {
                        responseBuilder = exchange.n(false);
                        V5.g_2.b(responseBuilder);
                        if (invokeStartEvent) {
                            V5.g_2.e(call, "call");
                            invokeStartEvent = false;
                        }
                    }
                    responseBuilder.a = request;
                    responseBuilder.e = connection.e;
                    responseBuilder.k = currentTimeMillis;
                    responseBuilder.l = System.currentTimeMillis();
                    B_2 response = responseBuilder.a();
                    int code = response.y;
                    // Codes 100 and 102 through 199 count as interim, and exactly one more
                    // response is read to replace the first one, with no loop. For example, a 103
                    // followed by a 200 returns the 200, while a 101 fails both tests and is
                    // returned as is.
                    if (code == 100 || 102 <= code && code < 200) {
                        A_2 interimBuilder = exchange.n(false);
                        V5.g_2.b(interimBuilder);
                        if (invokeStartEvent) {
                            V5.g_2.e(call, "call");
                        }
                        interimBuilder.a = request;
                        interimBuilder.e = connection.e;
                        interimBuilder.k = currentTimeMillis;
                        interimBuilder.l = System.currentTimeMillis();
                        response = interimBuilder.a();
                        code = response.y;
                    }
                    V5.g_2.e(call, "call");
                    A_2 bodyBuilder = response.f();
                    bodyBuilder.g = exchange.l(response);
                    response = bodyBuilder.a();
                    // The comparison ignores case, so "Close" matches too, and a match on either
                    // header set is enough.
                    if ("close".equalsIgnoreCase(((n6.r_2) response.v.c).a("Connection"))
                            || "close".equalsIgnoreCase(B_2.c("Connection", response))) {
                        codec.h().l();
                    }
                    // A 204 or 205 is returned only when its body is missing (length taken as -1)
                    // or empty. A body of 5 bytes, for example, throws "HTTP 204 had non-zero
                    // Content-Length: 5".
                    if (code != 204 && code != 205) {
                        return response;
                    }
                    D_2 body = response.B;
                    if ((body != null ? body.a() : -1L) <= 0L) {
                        return response;
                    }
                    StringBuilder append = new StringBuilder("HTTP ").append(code).append(" had non-zero Content-Length: ");
                    throw new ProtocolException(append.append(body != null ? Long.valueOf(body.a()) : null).toString());
                } catch (IOException e) {
                    // The read failure is passed to the helper together with the earlier send
                    // failure, and the send failure is thrown, so the first error takes
                    // precedence.
                    if (sendRequestException != null) {
                        com.bumptech.glide.e_2.a(sendRequestException, e);
                        throw sendRequestException;
                    }
                    throw e;
                }
            }
            J_2 request = chain.e;
            B_2 response = chain.b(request.n().j());
            A_2 responseBuilder = response.f();
            responseBuilder.a = request;
            // gzip is tested first and "br" only when the encoding is not gzip. Both tests ignore
            // case, and any other encoding leaves the body untouched.
            boolean gzip = "gzip".equalsIgnoreCase(B_2.c("Content-Encoding", response));
            n6.r_2 headers = response.A;
            D_2 body = response.B;
            // A gzip response with a null body falls through unchanged, apart from having the
            // request set on it.
            if (gzip && s6.d_2.a(response)) {
                if (body != null) {
                    B6.j_2 source = body.e();
                    B6.s_2 gzipSource = new B6.s_2(source);
                    // Content-Encoding and Content-Length describe the compressed bytes, so they
                    // are removed, and the new body reports its length as -1 (unknown).
                    E2.d_2 strippedHeaders = headers.d();
                    strippedHeaders.o("Content-Encoding");
                    strippedHeaders.o("Content-Length");
                    responseBuilder.c(strippedHeaders.i());
                    String contentType = B_2.c("Content-Type", response);
                    C_2 decompressed = I5.j_2.f(gzipSource);
                    responseBuilder.g = new n6.C_2(contentType, -1L, decompressed, 1);
                }
            } else if ("br".equalsIgnoreCase(B_2.c("Content-Encoding", response)) && s6.d_2.a(response) && body != null) {
                // The brotli path reads through an InputStream taken from the body's source and
                // wraps the decoded stream back into a source.
                InputStream stream = body.e().q();
                C_2 decompressed = I5.j_2.f(I5.j_2.u(new D6.b_2(stream)));
                E2.d_2 strippedHeaders = headers.d();
                strippedHeaders.o("Content-Encoding");
                strippedHeaders.o("Content-Length");
                responseBuilder.c(strippedHeaders.i());
                String contentType = B_2.c("Content-Type", response);
                responseBuilder.g = new n6.C_2(contentType, -1L, decompressed, 1);
            }
            return responseBuilder.a();
        } catch (Throwable thrown) {
            // The throwable is not wrapped, so callers receive the same checked or unchecked
            // exception that was raised.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates as it is. The
        // RuntimeException return type lets the caller write throw, which ends that code path for
        // the compiler.
        throw (T) thrown;
    }
}
