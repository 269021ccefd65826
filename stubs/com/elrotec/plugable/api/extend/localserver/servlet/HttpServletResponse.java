package com.elrotec.plugable.api.extend.localserver.servlet;

import com.elrotec.plugable.api.extend.localserver.constant.Cookies;
import com.elrotec.plugable.api.extend.localserver.constant.ServerException;
import com.elrotec.plugable.api.extend.localserver.constant.Status;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Stand-in for the host framework's API: the reply that a servlet fills.
 */
public abstract class HttpServletResponse {
    public abstract void addCookie(Cookies.Cookie cookie);

    public abstract void addHeader(String headerName, String headerValue);

    public abstract void sendError(Status status, String desc);

    public abstract void sendError(Status status);

    public abstract void sendError(ServerException exception);

    public abstract void setStatus(Status status);

    public abstract Status getStatus();

    public abstract String getHeader(String headerName);

    public abstract Collection<String> getHeaderNames();

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract String getCharacterEncoding();

    public abstract void setCharacterEncoding(String characterEncoding);

    public abstract void setContentLength(int len);

    public abstract int getContentLength();

    public abstract String getContentType();

    public abstract void setContentType(String contentType);

    public abstract boolean isKeepAlive();

    public abstract void setKeepAlive(boolean isKeepAlive);

    public abstract InputStream getBodyData();

    public abstract void setBodyData(InputStream bodyData);

    public abstract void setBodyData(byte[] bodyData);

    public abstract void setBodyData(String bodyData);
}
