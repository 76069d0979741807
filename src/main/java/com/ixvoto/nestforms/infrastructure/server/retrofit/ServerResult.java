/*
 * Holds the outcome of one server call as data, a status code and an error text. It is built from
 * a Retrofit response, from explicit values, or from a thrown error. Callers test isSuccessful,
 * which accepts codes 200 to 299, or call throwWhenUnsuccessful to turn a failure into a
 * ServerException.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit;

import retrofit2.Response;

public class ServerResult<T> {

    private final T data;
    private final int code;
    private final String errorMsg;

    public ServerResult(T data, int code, String errorMsg) {
        this.data = data;
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public ServerResult(Response<T> response) {
        this(response.body(), response.code(), ServerUtils.getErrorMessage(response));
    }

    public ServerResult(Throwable t) {
        this.data = null;
        // Any throwable that is not a ServerException gets code 0, which isCodeOk rejects, so such
        // a result always reports failure.
        this.code = t instanceof ServerException ? ((ServerException)t).code : 0;
        this.errorMsg = t.getClass().getSimpleName() + ": " + t.getMessage();
    }

    private static <T> int getNetworkCode(Response<T> response) {
        // networkResponse is null when OkHttp served the response without a network call, for
        // example from cache; that case yields 0.
        okhttp3.Response networkResponse = response.raw().networkResponse();
        if (networkResponse == null) {
            return 0;
        }

        return networkResponse.code();
    }

    /**
     * Returns true on success so it can be used inside a condition; a failure throws instead of
     * returning false.
     */
    public boolean throwWhenUnsuccessful() {
        if (!isSuccessful()) {
            throw new ServerException(code, errorMsg);
        }
        return true;
    }

    public T data() {
        return data;
    }

    public int code() {
        return code;
    }

    public String errorMsg() {
        return errorMsg;
    }

    public boolean isSuccessful() {
        return ServerUtils.isCodeOk(code);
    }

    @Override
    public String toString() {
        return "Request result [code=" + code + ", errorMsg='" + errorMsg + "]";
    }
}
