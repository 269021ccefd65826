/*
 * Holds an HTTP response in memory (status, headers, content type, length, keep-alive flag and
 * body stream) and writes it through Utils.sendResponse. The sendError methods fill in status and
 * body and send at once. setOutputStream must be called first, or getOutputStream throws and the
 * send is only logged.
 */
package com.sdk.plugable.ability.extend.localserver.core;

import com.elrotec.plugable.api.extend.localserver.constant.Cookies;
import com.elrotec.plugable.api.extend.localserver.constant.ServerException;
import com.elrotec.plugable.api.extend.localserver.constant.Status;
import com.elrotec.plugable.api.extend.localserver.servlet.HttpServletResponse;
import com.sdk.plugable.ability.extend.localserver.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ServerResponse extends HttpServletResponse {
    private static final String TAG = "ServerResponse";

    /**
     * One value per name: adding a name again replaces its value, and names are sent in HashMap
     * order, not insertion order.
     */
    private Map<String, String> headMap = new HashMap<String, String>();
    private Status status;
    private OutputStream outputStream;
    private InputStream bodyData;
    private String contentType;
    private boolean isKeepAlive;

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void addCookie(Cookies.Cookie cookie) {
    }

    @Override
    public void addHeader(String headerName, String headerValue) {
        if (headerName != null) {
            headMap.put(headerName, headerValue);
        }
    }

    @Override
    public void sendError(Status status, String desc) {
        setStatus(status);
        // The body is the status description, a pipe, then the text. With a null status only the
        // text is sent, and sendHeads falls back to OK for the status line.
        setBodyData(status != null ? (status.getDescription() + "|" + desc) : desc);
        Utils.sendResponse(this);
    }

    @Override
    public void sendError(Status status) {
        setStatus(status);
        setBodyData(status == null ? "" : status.getDescription());
        Utils.sendResponse(this);
    }

    @Override
    public void sendError(ServerException exception) {
        // The body reads the status field set just above, so it holds only the description, which
        // is INTERNAL_ERROR's for a null exception.
        setStatus(exception == null ? Status.INTERNAL_ERROR : exception.getStatus());
        setBodyData(status == null ? "" : status.getDescription());
        Utils.sendResponse(this);
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String getHeader(String headerName) {
        return headerName == null ? null : headMap.get(headerName);
    }

    @Override
    public Collection<String> getHeaderNames() {
        // This is a live view of the map, so headers added later appear in it.
        return headMap.keySet();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (outputStream == null) {
            throw new IOException("no output stream.");
        }
        return outputStream;
    }

    private String characterEncoding;

    @Override
    public String getCharacterEncoding() {
        return characterEncoding;
    }

    @Override
    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    /**
     * Starts at 0, so a stream body set without setContentLength sends no bytes; -1 makes sendBody
     * read until the stream ends.
     */
    private int contentLength;

    @Override
    public void setContentLength(int len) {
        contentLength = len;
    }

    @Override
    public int getContentLength() {
        return contentLength;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean isKeepAlive() {
        return isKeepAlive;
    }

    @Override
    public void setKeepAlive(boolean isKeepAlive) {
        this.isKeepAlive = isKeepAlive;
    }

    @Override
    public InputStream getBodyData() {
        return bodyData;
    }

    /**
     * Unlike the byte-array overload, this leaves contentLength as it is; the caller must match it
     * to the stream or set -1.
     */
    @Override
    public void setBodyData(InputStream bodyData) {
        this.bodyData = bodyData;
    }

    @Override
    public void setBodyData(byte[] bodyData) {
        // Null becomes an empty body of length 0, which keeps Content-Length and the bytes
        // actually sent in step.
        if (bodyData == null) {
            this.bodyData = new ByteArrayInputStream(new byte[]{});
            contentLength = 0;
        } else {
            this.bodyData = new ByteArrayInputStream(bodyData);
            contentLength = bodyData.length;
        }
    }

    @Override
    public void setBodyData(String bodyData) {
        if (bodyData == null) {
            setBodyData((byte[]) null);
        } else {
            try {
                // The length counts UTF-8 bytes, not chars: "é" gives Content-Length 2. If
                // encoding fails, the body is emptied.
                setBodyData(bodyData.getBytes("UTF-8"));
            } catch (Exception e) {
                setBodyData((byte[]) null);
            }
        }
    }
}
