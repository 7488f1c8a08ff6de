/*
 * Formats the current thread's stack as short "Class.method(File.java:line)" strings, skipping a
 * given number of innermost frames and capping the count. Also offers a process exit for fatal
 * assertion failures.
 */
package com.rennonex.app.core.debug;

public class StackTracePrinter {

    private StackTracePrinter() {
        Debug.assertExp(false, "this class shall never be instanciated");
    }

    public static String[] getPrintableStackTrace(final int ignoreTheFirstXframes, final int recur) {

        StackTraceElement[] elements = new Throwable().getStackTrace();

        // The Throwable is created here, so frame 0 is this method. r is the number of frames left
        // after the skip, capped by recur, and a negative r yields an empty array.
        int s = elements.length, r = s - ignoreTheFirstXframes;
        if (recur < r) {
            r = recur;
        }

        if (r < 0) {
            return new String[0];
        }

        String[] result = new String[r];

        for (int i = 0; i < r; ++i) {

            StackTraceElement el = elements[i + ignoreTheFirstXframes];

            String clasS = el.getClassName(), shortClas;
            int p = clasS.lastIndexOf('.');
            if (p > 0) {
                shortClas = clasS.substring(p + 1);
            } else {
                shortClas = clasS;
            }

            String method = el.getMethodName();
            String file = el.getFileName();

            result[i] = (file == null) ? (shortClas + "." + method + "(unknown source)") : (shortClas + "." + method + "(" + file + ":" + el.getLineNumber() + ")");
        }

        return result;
    }

    public static void shutdownSystemAfterError() {
        System.exit(1);
    }
}
