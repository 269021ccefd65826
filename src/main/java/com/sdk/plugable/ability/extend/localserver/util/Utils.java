/*
 * Static helpers for a small HTTP server: writing a response as status line, headers and body to a
 * client stream, building an error reply from a ServerException, creating objects reflectively and
 * closing resources without throwing. sendResponse runs sendHeads and then sendBody on the same
 * output stream, and failures in either are logged rather than thrown to the caller.
 */
package com.sdk.plugable.ability.extend.localserver.util;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.extend.localserver.constant.ServerException;
import com.elrotec.plugable.api.extend.localserver.constant.Status;
import com.elrotec.plugable.api.extend.localserver.servlet.HttpServletResponse;
import com.sdk.plugable.ability.extend.localserver.core.ServerResponse;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    private static final String TAG = "Utils";

    public final static String CONTENT_TYPE_TEXT_PLAIN = "text/plain";

    /**
     * Objects that are not Closeable, Socket or ServerSocket are only logged, and only IOException
     * from close is caught.
     */
    public static void safeClose(Object closeable) {
        try {
            if (closeable != null) {
                if (closeable instanceof Closeable) {
                    ((Closeable) closeable).close();
                } else if (closeable instanceof Socket) {
                    ((Socket) closeable).close();
                } else if (closeable instanceof ServerSocket) {
                    ((ServerSocket) closeable).close();
                } else {
                    Logger.w(TAG, "unknown object to close: " + closeable);
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "could not close object: " + closeable, e);
        }
    }

    /**
     * Returns null on an instantiation or access failure; an exception thrown by the constructor
     * itself still propagates to the caller.
     */
    public static Object newInstance(Class clazz) {
        try {
            return clazz.newInstance();
        } catch (InstantiationException e) {
            Logger.e(TAG, "newInstance failed.", e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "newInstance failed.", e);
        }
        return null;
    }

    public static void sendResponse(HttpServletResponse response) {
        try {
            sendHeads(response);
            sendBody(response);
        } catch (Exception e) {
            Logger.w(TAG, "send response to client failed.", e);
        }
    }

    public static void sendError(OutputStream outputStream, ServerException exception) {
        // A fresh response carries no custom headers and has keep-alive false, so this reply
        // always says Connection: close.
        ServerResponse response = new ServerResponse();
        response.setOutputStream(outputStream);
        response.sendError(exception);
    }

    private static void sendHeads(HttpServletResponse response) {
        try {
            // The writer is flushed but never closed, because closing it would also close the
            // client stream before sendBody writes to it.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8")), false);
            Status status = response.getStatus();
            if (status == null) {
                status = Status.OK;
            }
            pw.print("HTTP/1.1 " + status.getDescription() + " \r\n");
            String contentType = response.getContentType();
            if (contentType == null) {
                contentType = CONTENT_TYPE_TEXT_PLAIN;
            }
            pw.print("Content-Type: " + contentType + "\r\n");
            // Locale.US keeps the day and month names in English, as HTTP dates expect, whatever
            // the default locale.
            SimpleDateFormat gmtFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            pw.print("Date: " + gmtFormat.format(new Date()) + "\r\n");
            pw.print("Connection: " + (response.isKeepAlive() ? "keep-alive" : "close") + "\r\n");
            // A negative length (-1: stream until the body ends) sends no Content-Length header.
            if (response.getContentLength() >= 0) {
                pw.print("Content-Length: " + response.getContentLength() + "\r\n");
            }
            for (String headerName : response.getHeaderNames()) {
                pw.print(headerName + ": " + response.getHeader(headerName) + "\r\n");
            }
            pw.print("\r\n");
            // This flush is required because the body is written straight to the underlying
            // stream; without it, buffered header text could arrive after the body.
            pw.flush();
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "send head failed.", e);
        } catch (IOException e) {
            Logger.e(TAG, "send head failed.", e);
        }
    }

    private static void sendBody(HttpServletResponse response) {
        try {
            InputStream data = response.getBodyData();
            long contentLength = response.getContentLength();
            // A null body is treated as empty with length 0, whatever length the header already
            // declared.
            if (data == null) {
                data = new ByteArrayInputStream(new byte[0]);
                contentLength = 0;
            }
            OutputStream outputStream = response.getOutputStream();
            final long BUFFER_SIZE = 16 * 1024;
            byte[] buff = new byte[(int) BUFFER_SIZE];
            // a content length of -1 means: stream until the body is exhausted
            boolean sendEverything = contentLength == -1;
            while (contentLength > 0 || sendEverything) {
                // Reads at most 16 KiB per pass: a length of 40000 is sent as 16384, 16384 and
                // 7232 bytes.
                long bytesToRead = sendEverything ? BUFFER_SIZE : Math.min(contentLength, BUFFER_SIZE);
                int read = data.read(buff, 0, (int) bytesToRead);
                // If the input ends early the loop stops, so fewer bytes than the declared length
                // may go out; lengths below -1 send no body at all.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buff, 0, read);
                if (!sendEverything) {
                    contentLength -= read;
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "send body failed.", e);
        }
    }
}
