package com.elrotec.plugable.api.extend.localserver.constant;

/**
 * Stand-in for the host framework's API: an HTTP status, whose description is the code and reason
 * of the status line.
 */
public enum Status {
    OK("200 OK"),
    NOT_FOUND("404 Not Found"),
    INTERNAL_ERROR("500 Internal Server Error");

    private final String description;

    Status(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
