package com.ixvoto.nestforms.infrastructure.server;

/**
 * Checked error of the legacy server calls, carrying the server's or parser's message.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
