package com.elrotec.plugable.api.extend.localserver.servlet;

/**
 * Stand-in for the host framework's API: a servlet, which does nothing on init and destroy unless
 * it overrides them.
 */
public abstract class HttpServlet {
    public void init() {
    }

    public void destroy() {
    }
}
