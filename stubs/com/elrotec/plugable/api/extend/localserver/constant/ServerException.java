package com.elrotec.plugable.api.extend.localserver.constant;

/**
 * Stand-in for the host framework's API: an error that carries the status of its reply.
 */
public class ServerException extends Exception {
    private final Status status;

    public ServerException(Status status) {
        super(status == null ? null : status.getDescription());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
