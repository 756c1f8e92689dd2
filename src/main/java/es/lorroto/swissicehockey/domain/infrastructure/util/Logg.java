/*
 * Wrapper around android.util.Log with the verbose, debug, info, warn and error levels. Each level
 * takes either a string tag or a class whose simple name becomes the tag. The class overloads
 * convert the class to a tag and forward to the string-tag overloads, which check logEnabled, turn
 * a null message into "" and return Log's result. Because logEnabled returns false, every call
 * returns 0 without writing, and stackTrace prints nothing.
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import android.util.Log;

public final class Logg {

    /**
     * getSimpleName gives an empty tag for anonymous classes.
     */
    private static String getClassName(final Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static int v(final Class<?> clazz, final String message) {
        return Logg.v(Logg.getClassName(clazz), message);
    }

    public static int v(final Class<?> clazz, final String message, final Throwable tr) {
        return Logg.v(Logg.getClassName(clazz), message, tr);
    }

    public static int v(final String tag, final String message) {
        // When output is off, 0 is returned in place of Log's count of bytes written.
        if (! Logg.logEnabled()) { return 0; }
        // Log rejects a null message, so null is replaced with an empty string first; the same
        // guard appears in each string-tag overload.
        return Log.v(tag, ((message == null) ? "" : message));
    }

    public static int v(final String tag, final String message, final Throwable tr) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.v(tag, ((message == null) ? "" : message), tr);
    }

    public static int d(final Class<?> clazz, final String message) {
        return Logg.d(Logg.getClassName(clazz), message);
    }

    public static int d(final Class<?> clazz, final String message, final Throwable tr) {
        return Logg.d(Logg.getClassName(clazz), message, tr);
    }

    public static int d(final String tag, final String message) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.d(tag, ((message == null) ? "" : message));
    }

    public static int d(final String tag, final String message, final Throwable tr) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.d(tag, ((message == null) ? "" : message), tr);
    }

    public static int i(final Class<?> clazz, final String message) {
        return Logg.i(Logg.getClassName(clazz), message);
    }

    public static int i(final Class<?> clazz, final String message, final Throwable tr) {
        return Logg.i(Logg.getClassName(clazz), message, tr);
    }

    public static int i(final String tag, final String message) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.i(tag, ((message == null) ? "" : message));
    }

    public static int i(final String tag, final String message, final Throwable tr) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.i(tag, ((message == null) ? "" : message), tr);
    }


    public static int w(final Class<?> clazz, final String message) {
        return Logg.w(Logg.getClassName(clazz), message);
    }

    public static int w(final Class<?> clazz, final String message, final Throwable tr) {
        return Logg.w(Logg.getClassName(clazz), message, tr);
    }

    public static int w(final String tag, final String message) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.w(tag, ((message == null) ? "" : message));
   }

    public static int w(final String tag, final String message, final Throwable tr) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.w(tag, ((message == null) ? "" : message), tr);
    }

    public static int w(final Class<?> clazz, final Throwable tr) {
        return Logg.w(Logg.getClassName(clazz), tr);
    }

    /**
     * No message is passed here, and Log.w formats the throwable's stack trace itself.
     */
    public static int w(final String tag, final Throwable tr) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.w(tag, tr);
    }

    public static int e(final Class<?> clazz, final String message) {
        return Logg.e(Logg.getClassName(clazz), message);
    }

    public static int e(final Class<?> clazz, final String message, final Throwable tr) {
        return Logg.e(Logg.getClassName(clazz), message, tr);
    }

    public static int e(final String tag, final String message) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.e(tag, ((message == null) ? "" : message));
    }

    public static int e(final String tag, final String message, final Throwable tr) {
        if (! Logg.logEnabled()) { return 0; }
        return Log.e(tag, ((message == null) ? "" : message), tr);
    }
    /**
     * Prints to System.err through printStackTrace rather than Log, but uses the same flag; while
     * it is off, tr is never touched, so null does no harm.
     */
    public static void stackTrace(Throwable tr) {
        if (! Logg.logEnabled()) { return; }
        tr.printStackTrace();
    }

    /**
     * This single return value controls every method in the class; changing it turns output on for
     * all of them at once.
     */
    private static boolean logEnabled() {
        return false;
    }


}
