/*
 * Checks the bytes that Utils writes by sending a ServerResponse into an in-memory stream and
 * decoding it back as UTF-8. JUnit builds a new instance per test, so every test starts with an
 * empty stream, and the initializer block attaches that stream before the test runs. The tests
 * cover the order and line endings of the head, bounding of the body by content length, the three
 * sendError forms, the raw Utils.sendError and safeClose.
 */
package com.sdk.plugable.ability.extend.localserver.util;

import com.elrotec.plugable.api.extend.localserver.constant.ServerException;
import com.elrotec.plugable.api.extend.localserver.constant.Status;
import com.sdk.plugable.ability.extend.localserver.core.ServerResponse;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class UtilsTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ServerResponse response = new ServerResponse();

    {
        response.setOutputStream(out);
    }

    private String sent() {
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * The body is everything after the first CRLF CRLF; the +4 skips that separator.
     */
    private String body() {
        return sent().substring(sent().indexOf("\r\n\r\n") + 4);
    }

    @Test
    public void sendResponseWritesHeadThenBody() {
        response.setStatus(Status.OK);
        response.setBodyData("héllo");
        Utils.sendResponse(response);
        // A limit of -1 keeps trailing empty strings, so the blank line is index 5 and the body is
        // index 6.
        String[] lines = sent().split("\r\n", -1);
        assertEquals("HTTP/1.1 200 OK ", lines[0]);
        assertEquals("Content-Type: text/plain", lines[1]);
        assertTrue(lines[2].matches("Date: \\w{3}, \\d{1,2} \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d GMT"));
        assertEquals("Connection: close", lines[3]);
        // "héllo" has 5 characters, but é takes two bytes in UTF-8, so the length counts bytes: 6.
        assertEquals("Content-Length: 6", lines[4]);
        assertEquals("", lines[5]);
        assertEquals("héllo", lines[6]);
    }

    @Test
    public void addedHeaderGoesOutBeforeTheEmptyLine() {
        response.setKeepAlive(true);
        response.setContentType("text/html");
        response.addHeader("X-Test", "yes");
        Utils.sendResponse(response);
        // The head is cut just after the CRLF of its last header, so each header is matched with a
        // CRLF on both sides.
        String head = sent().substring(0, sent().indexOf("\r\n\r\n") + 2);
        assertTrue(head.contains("\r\nContent-Type: text/html\r\n"));
        assertTrue(head.contains("\r\nConnection: keep-alive\r\n"));
        assertTrue(head.contains("\r\nX-Test: yes\r\n"));
    }

    @Test
    public void contentLengthBoundsTheBody() {
        byte[] data = new byte[40000];
        response.setBodyData(new ByteArrayInputStream(data));
        // With -1, the whole stream is sent and no Content-Length header is written; 40000 zero
        // bytes decode to 40000 characters.
        response.setContentLength(-1);
        Utils.sendResponse(response);
        assertEquals(40000, body().length());
        assertFalse(sent().contains("Content-Length"));

        out.reset();
        response.setBodyData(new ByteArrayInputStream("abcdef".getBytes()));
        // A length of 3 stops the body after "abc", though the stream holds six bytes.
        response.setContentLength(3);
        Utils.sendResponse(response);
        assertEquals("abc", body());
    }

    @Test
    public void errorReplies() {
        response.sendError(Status.NOT_FOUND, "desc");
        assertTrue(sent().startsWith("HTTP/1.1 404 Not Found \r\n"));
        // With a status and a description, the body is the status description, a "|", then the
        // description.
        assertEquals("404 Not Found|desc", body());

        out.reset();
        // A null status falls back to 200, and the body is the description alone.
        response.sendError(null, "desc");
        assertTrue(sent().startsWith("HTTP/1.1 200 OK \r\n"));
        assertEquals("desc", body());

        out.reset();
        // A null exception gives 500.
        response.sendError((ServerException) null);
        assertTrue(sent().startsWith("HTTP/1.1 500 Internal Server Error \r\n"));

        ByteArrayOutputStream other = new ByteArrayOutputStream();
        Utils.sendError(other, new ServerException(Status.NOT_FOUND));
        String reply = other.toString(StandardCharsets.UTF_8);
        assertTrue(reply.startsWith("HTTP/1.1 404 Not Found \r\n"));
        // The body is the status description "404 Not Found": 13 bytes, which matches the
        // Content-Length.
        assertTrue(reply.endsWith("Content-Length: 13\r\n\r\n404 Not Found"));
    }

    @Test
    public void safeCloseClosesCloseablesAndTakesAnythingElse() {
        boolean[] closed = {false};
        Utils.safeClose((Closeable) () -> closed[0] = true);
        assertTrue(closed[0]);
        Utils.safeClose(null);
        // Null and an object that is not Closeable are both accepted without throwing.
        Utils.safeClose("not closeable");
    }
}
