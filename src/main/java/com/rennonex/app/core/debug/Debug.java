/*
 * Static logging and assertion helper. Named categories get LogFlags objects on demand from a
 * shared table; they can be set from a text spec and log back through log_impl. Output goes to the
 * PrintStream from setLogTarget, or else to System.out, where category output can be muted. Failed
 * assertions log the caller's stack and, in debug mode, end the process.
 */
package com.rennonex.app.core.debug;

import com.rennonex.app.core.util.Convert;
import com.rennonex.app.core.util.Utils;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Debug {

    private static boolean debugMode = false;
    /**
     * Once set, every later setDebugMode call returns without changing debugMode.
     */
    private static boolean debugModeLocked = false;

    /**
     * Table from normalized category name to LogFlags; it stays null until the first getLogFlags
     * call.
     */
    private static Hashtable logFlagsList = null;

    private static PrintStream logTarget = null;

    /**
     * Mutes console output of LogFlags messages, which pass always=false, but not Debug.log.
     */
    private static boolean noLogLevelConsoleOutput = false;


    private Debug() {
        assertExp(false, "this class shall never be instanciated");
    }

    /**
     * Keys are the name after Utils.toUpperCaseAZ. A missing key gets a new LogFlags at level
     * none, so later calls return that same instance.
     */
    public static LogFlags getLogFlags(String name_in) {

        if (logFlagsList == null)
            logFlagsList = new Hashtable();

        String name = Utils.toUpperCaseAZ(name_in);

        LogFlags flags = (LogFlags) logFlagsList.get(name);

        if (flags == null) {

            flags = new LogFlags();
            logFlagsList.put(name, flags);
        }

        return flags;
    }

    public static void printLogFlags() {

        // The table only exists after the first getLogFlags call, so before that nothing is printed.
        if (logFlagsList == null)
            return;
        for (Enumeration e = logFlagsList.keys(); e.hasMoreElements(); ) {

            String name = (String) e.nextElement();
            LogFlags flags = (LogFlags) logFlagsList.get(name);

            // The highest set flag wins: trace, then verbose, then info.
            String value = flags.info ? ": info" : ": none";
            if (flags.verbose) value = ": verbose";
            if (flags.trace) value = ": trace";

            System.out.println(name + value + (flags.isPrintingLineNumber() ? "+" : ""));
        }
    }

    public static Vector getLogCategories() {
        Vector vec = new Vector();
        if (logFlagsList == null)
            return vec;
        Enumeration enume = logFlagsList.keys();
        while (enume.hasMoreElements()) {
            vec.addElement((String) enume.nextElement());
        }
        return vec;
    }

    public static void setLogLevel(String name, int level, boolean printLineNumber) {
        getLogFlags(name).setLevel(level, printLineNumber);
    }

    /**
     * Each comma-separated entry category:letter takes the letter's index in "NIVT" as its level,
     * and a trailing '+' turns on line numbers; for "net:v+" that is setLogLevel("net", 2, true).
     * Entries without a level part or with another letter are skipped.
     */
    public static void decodeAndSetLogLevels(String levels) {

        String[] list = Utils.tokenize(levels, ",");

        for (int i = 0; i < list.length; i++) {

            String[] parts = Utils.tokenize(list[i], ":");

            if (parts.length >= 2) {

                String category = parts[0].trim();
                char level = Utils.toUpperCaseAZ(parts[1]).charAt(0);

                int index = "NIVT".indexOf(level);
                boolean printLineNumber = parts[1].endsWith("+");

                if (index >= 0 && index < 4) {

                    log("Log level for " + category + ":" + Convert.charToString(level) + (printLineNumber ? "+" : ""));

                    setLogLevel(category, index, printLineNumber);
                }
            }
        }
    }

    public static void setDebugMode(boolean on, boolean lock) {

        if (debugModeLocked) {

            if (on != debugMode) {

                log("Debug mode can only be changed if not locked already");
            }

            return;
        }

        // The lock flag is stored before the comparison, so a lock takes effect even when on
        // already matches.
        debugModeLocked = lock;

        if (debugMode != on) {

            debugMode = on;

            if (debugMode) {

                log("ABSTRACT Debug mode is turned on");

            } else {

                log("ABSTRACT Debug remove");
            }
        }
    }

    public static boolean isDebugMode() {

        return debugMode;
    }


    public static void log(String msg) {

        log_impl(msg, true);
    }


    protected static void log_impl(final String msg, final boolean always) {

        // Reads logTarget once so the test and the println use the same stream; a set target
        // receives every message, whatever always is.
        PrintStream target = logTarget;
        if (target != null) {
            target.println(msg);
        } else if (!noLogLevelConsoleOutput || always) {
            System.out.println(msg);
        }
    }

    public static void stackTrace() {

        // Skips the frames of getPrintableStackTrace and this method, so output starts at the
        // caller.
        String[] lines = StackTracePrinter.getPrintableStackTrace(2, Integer.MAX_VALUE);

        for (int i = 0; i < lines.length; i++) {
            log((i > 0 ? "        " : "") + lines[i]);
        }
    }

    public static void assertExp(boolean exp, String msg) {

        if (!exp) {
            assertFailed_impl(msg);
        }
    }


    public static void assertFailed(String msg) {

        assertFailed_impl(msg);
    }

    public static void setLogTarget(final PrintStream target) {
        logTarget = target;
    }

    private static void assertFailed_impl(String msg) {

        log((debugMode ? "Crash: " : "ABSTRACT Assertion failed: ") + msg);

        // Skips getPrintableStackTrace, this method and assertExp or assertFailed, so the trace
        // starts at the asserting code.
        String[] lines = StackTracePrinter.getPrintableStackTrace(3, Integer.MAX_VALUE);

        for (int i = 0; i < lines.length; i++) {
            log((i > 0 ? "        " : "") + lines[i]);
        }

        if (debugMode) {
            StackTracePrinter.shutdownSystemAfterError();
        }
    }

    public static void supressLogLevelConsoleOutput() {
        noLogLevelConsoleOutput = true;
    }
}
