package com.elrotec.plugable.api.extend.localserver.constant;

/**
 * Stand-in for the host framework's API: holds the Cookie type that a reply takes.
 */
public class Cookies {
    public static class Cookie {
    }
}
