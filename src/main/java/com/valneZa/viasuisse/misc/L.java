/*
 * Static logging facade over android.util.Log, with one pair of methods per level taking either a
 * plain message or a String.format pattern. Every public method first asks shouldLog, which
 * ignores the level and depends only on _debug; while _debug is false, as set here, nothing is
 * written. In debug mode each line is tagged with the calling class, method and source line;
 * otherwise it uses _tag or the empty TAG.
 */
package com.valneZa.viasuisse.misc;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class L {
	// Define here when to log
	private static Boolean _debug = false;

    /**
     * Nothing shown assigns it, so non-debug tags fall back to TAG.
     */
    private static String _tag;

    private static final String TAG = "";

    private static final int VERBOSE = Log.VERBOSE;

    private static final int DEBUG = Log.DEBUG;

    private static final int INFO = Log.INFO;

    private static final int WARN = Log.WARN;

    private static final int ERROR = Log.ERROR;

    private static final int ASSERT = Log.ASSERT;

    protected L() {
    }

    // Verbose----------------------------
    public static void v(final Object aMessage) {
        if (shouldLog(VERBOSE)) {
            log(VERBOSE, aMessage);
        }
    }

    public static void v(final String aPattern, final Object... aArgs) {
        if (shouldLog(VERBOSE)) {
            log(VERBOSE, aPattern, aArgs);
        }
    }

    // Debug-------------------------------
    public static void d(final Object aMessage) {
        if (shouldLog(DEBUG)) {
            log(DEBUG, aMessage);
        }
    }

    public static void d(final String aPattern, final Object... aArgs) {
        if (shouldLog(DEBUG)) {
            log(DEBUG, aPattern, aArgs);
        }
    }

    // Info---------------------
    public static void i(final Object aMessage) {
        if (shouldLog(INFO)) {
            log(INFO, aMessage);
        }
    }

    public static void i(final String aPattern, final Object... aArgs) {
        if (shouldLog(INFO)) {
            log(INFO, aPattern, aArgs);
        }
    }

    // Warn--------------------------------
    public static void w(final Object aMessage) {
        if (shouldLog(WARN)) {
            log(WARN, aMessage);
        }
    }

    public static void w(final String aPattern, final Object... aArgs) {
        if (shouldLog(WARN)) {
            log(WARN, aPattern, aArgs);
        }
    }

    // Error----------------------------------
    public static void e(final Object aMessage) {
        if (shouldLog(ERROR)) {
            log(ERROR, aMessage);
        }
    }

    public static void e(final String aPattern, final Object... aArgs) {
        if (shouldLog(ERROR)) {
            log(ERROR, aPattern, aArgs);
        }
    }

    // what a terrible failure----------------------
    public static void wtf(final Object aMessage) {
        if (shouldLog(ASSERT)) {
            log(ASSERT, aMessage);
        }
    }

    /**
     * Logs the message at ERROR between two pairs of rule lines so it stands out in logcat.
     */
    public static void check(final Object aMessage) {
        if (shouldLog(ERROR)) {
            log(ERROR, "+++++++++++++++++++++++++++++++++++++");
            log(ERROR, "+++++++++++++++++++++++++++++++++++++");

            log(ERROR, aMessage);

            log(ERROR, "+++++++++++++++++++++++++++++++++++++");
            log(ERROR, "+++++++++++++++++++++++++++++++++++++");
        }
    }

    public static void wtf(final String aPattern, final Object... aArgs) {
        if (shouldLog(ASSERT)) {

            log(ASSERT, aPattern, aArgs);
        }
    }

    public static void wtf() {
        if (shouldLog(ASSERT)) {
            log(ASSERT, "WTF");
        }
    }

    /**
     * Checks if class instance should log
     */
    private static boolean shouldLog(final int aLogLevel) {
        return isDebug();
    }

    /**
     * Do actual logging
     */
    private static void log(final int aLevel, final Object aMessage) {
        // A Throwable is logged as its full stack trace. Anything else goes through
        // String.valueOf, so null prints as null and empty text prints as two quote marks.
        String message;
        if (aMessage instanceof Throwable) {
            final StringWriter sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            ((Throwable) aMessage).printStackTrace(pw);
            message = sw.toString();
        } else {
            message = String.valueOf(aMessage);
            if (Strings.isEmpty(message)) {
                message = "\"\"";
            }
        }
        Log.println(aLevel, getTag(isDebug()), message);

    }

    /**
     * Do some formatting for in-place string args operations
     */
    private static void log(final int aLevel, final String aPattern, final Object... aArgs) {
        // A pattern that does not fit its arguments makes String.format throw; that exception is
        // logged through e instead of reaching the caller.
        try {
            final String message = String.format(aPattern, aArgs);
            Log.println(aLevel, getTag(isDebug()), message);
        } catch (Exception e) {
            e(e);
        }

    }

    /**
     * Returns whether the class should debug.
     */
    private static boolean isDebug() {
        // null is read as true, so only an explicit false disables logging.
        return _debug != null ? _debug : true;
    }

    /**
     * Returns string representation of tag
     */
    private static String getTag(boolean debug) {

        String tag;

        if (debug) {

            // Index 5 assumes exactly one public level method and one log method lie between the
            // caller and getTag, so it lands on the code that called L. Adding a wrapper in
            // between moves the tag to another frame.
            final StackTraceElement caller = Thread.currentThread().getStackTrace()[5];

            String fullClassName = caller.getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1,
                    fullClassName.length());

            final StringBuilder sb = new StringBuilder(5);
            sb.append(className);
            sb.append(".");
            sb.append(caller.getMethodName());
            sb.append("():");
            sb.append(caller.getLineNumber());

            tag = sb.toString();
        } else {
            tag = (_tag != null ? _tag : TAG);
        }

        return tag;
    }

    /**
     * Writes each frame of the current stack through e, so it also prints only in debug mode;
     * synchronized keeps two concurrent dumps from interleaving.
     */
    public synchronized static void printCurrentStackTrace() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement traceElement : stackTraceElements) {
            e(traceElement.getFileName() + " line:" + traceElement.getLineNumber() + " method: " + traceElement.getMethodName());
        }
    }
}
