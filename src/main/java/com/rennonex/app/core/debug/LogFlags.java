/*
 * Per-category level switches. setLevel turns info, verbose and trace on cumulatively, and i, v
 * and t print only when their flag is set. All output goes through log_impl, which can prefix the
 * caller's source location and hands it to Debug.log_impl with always=false.
 */
package com.rennonex.app.core.debug;

public class LogFlags {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_VERBOSE = 2;
    public static final int LEVEL_TRACE = 3;

    public boolean info = false;
    public boolean verbose = false;
    public boolean trace = false;

    private boolean printLineNumber = false;

    /**
     * Package-private, so instances come from Debug.getLogFlags.
     */
    LogFlags() {
        setLevel(LEVEL_NONE, false);
    }

    /**
     * Level 2 gives info and verbose but not trace; above 3 acts as trace, below 1 as none.
     */
    public void setLevel(int level, boolean printLineNumber) {

        this.info = level >= 1;
        this.verbose = level >= 2;
        this.trace = level >= 3;
        this.printLineNumber = printLineNumber;
    }

    public void log(String msg) {

        log_impl(msg);
    }

    public void i(String msg) {

        if (this.info) {
            log_impl(msg);
        }
    }

    public void v(String msg) {

        if (this.verbose) {
            log_impl(msg);
        }
    }

    public void t(String msg) {

        if (this.trace) {
            log_impl(msg);
        }
    }

    public void t() {

        if (this.trace) {
            log_impl(null);
        }
    }


    public boolean isPrintingLineNumber() {

        return printLineNumber;
    }


    private void log_impl(final String msg) {

        if (this.printLineNumber || msg == null) {

            // Frame 0 is getPrintableStackTrace, then this method, then log, i, v or t, so frame 3
            // is the caller. "Foo.bar(Foo.java:42)" is cut to "(Foo.java:42)" before the message,
            // and a null message from t() prints just the location.
            String[] array = StackTracePrinter.getPrintableStackTrace(3, 1);

            if (array.length >= 1) {

                String message = array[0];
                int at = message.indexOf('(');

                message = at > 0 ? message.substring(at) : message;

                message += (msg == null ? "" : " " + msg);

                Debug.log_impl(message, false);

            } else {

                if (msg != null) {
                    Debug.log_impl(msg, false);
                }
            }

        } else {

            Debug.log_impl(msg, false);
        }
    }
}
