/*
 * Serves plain-text HTTP replies on loopback, one connection at a time. Main registers
 * HelloServlet in the container from getInstance, then calls init, which reaches the registered
 * servlet, and adds a shutdown hook that calls destroy. For each accepted socket it reads the
 * request line, drains the headers and looks the path up in the container. It then writes either a
 * 404 or a text/plain ServerResponse that names the servlet through Utils, and closes the socket.
 */
package com.sdk.plugable.ability.extend.localserver.example;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.extend.localserver.constant.ServerException;
import com.elrotec.plugable.api.extend.localserver.constant.Status;
import com.elrotec.plugable.api.extend.localserver.servlet.HttpServlet;
import com.sdk.plugable.ability.extend.localserver.core.ServerResponse;
import com.sdk.plugable.ability.extend.localserver.core.ServletContainer;
import com.sdk.plugable.ability.extend.localserver.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Example: does the host's part on loopback. Registers one servlet under "hello", then answers one
 * connection at a time: the request path, without its leading "/" and any query, names the action.
 */
public class LocalServerExample {
    private static final String TAG = "LocalServerExample";

    public static class HelloServlet extends HttpServlet {
        @Override
        public void init() {
            Logger.i(TAG, "HelloServlet init.");
        }

        @Override
        public void destroy() {
            Logger.i(TAG, "HelloServlet destroy.");
        }
    }

    public static void main(String[] args) throws IOException {
        // The first argument is the port, 8080 when there is none; a non-numeric argument throws
        // NumberFormatException out of main before anything is bound.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final ServletContainer container = ServletContainer.getInstance();
        container.register("hello", HelloServlet.class);
        container.init();
        // The accept loop below never returns, so this hook is the only path by which destroy
        // reaches the servlets when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(container::destroy));

        // Backlog of 50, bound to the loopback address, so only connections from this machine are
        // accepted.
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Logger.i(TAG, "listening on http://127.0.0.1:" + port + "/hello");
        while (true) {
            Socket socket = serverSocket.accept();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String requestLine = reader.readLine();
                String line = requestLine;
                // Reads and discards header lines up to the blank line that ends them, or to end
                // of stream; a request body, if any, is never read.
                while (line != null && !line.isEmpty()) {
                    line = reader.readLine();
                }
                String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
                // For "GET /hello?x=1 HTTP/1.1", parts[1] is "/hello?x=1", which becomes "hello";
                // a missing or one-word request line gives null, and getServlet(null) returns
                // null, so the reply is 404.
                String actionName = parts.length > 1 ? parts[1].replaceFirst("^/", "").replaceFirst("\\?.*", "") : null;
                HttpServlet servlet = container.getServlet(actionName);
                if (servlet == null) {
                    Utils.sendError(socket.getOutputStream(), new ServerException(Status.NOT_FOUND));
                } else {
                    ServerResponse response = new ServerResponse();
                    response.setOutputStream(socket.getOutputStream());
                    response.setContentType(Utils.CONTENT_TYPE_TEXT_PLAIN);
                    response.addHeader("X-Servlet", servlet.getClass().getSimpleName());
                    response.setBodyData("action " + actionName + " served by " + servlet.getClass().getName() + "\n");
                    Utils.sendResponse(response);
                }
            } catch (IOException e) {
                Logger.e(TAG, "handle request failed.", e);
            } finally {
                Utils.safeClose(socket);
            }
        }
    }
}
