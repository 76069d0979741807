/*
 * Unchecked exception that carries a numeric result code beside the message; ServerResult raises
 * it when a result is unsuccessful.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit;

public class ServerException extends RuntimeException {
    public final int code;
    public final String errorMsg;

    public static final int ERROR_FILE_NO_WIFI = 101;

    ServerException(int code, String errorMsg) {
        super(errorMsg);
        this.code = code;
        this.errorMsg = errorMsg;
    }
}
