package com.elrotec.framework.plugable;

/**
 * Stand-in for the host framework's API: the host's logger. Writes one line (level, tag, message)
 * and the throwable, if any, to standard error.
 */
public class Logger {
    public static void i(String tag, String msg) {
        log("I", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log("W", tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log("W", tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log("E", tag, msg, tr);
    }

    private static void log(String level, String tag, String msg, Throwable tr) {
        System.err.println(level + "/" + tag + ": " + msg);
        if (tr != null) {
            tr.printStackTrace();
        }
    }
}
