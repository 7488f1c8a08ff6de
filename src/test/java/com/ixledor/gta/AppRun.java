/*
 * Runs the app under Robolectric as a JUnit test so that a person can drive it line by line from
 * stdin. main hands the class to JUnitCore, prints any failures and exits with 0 or 1. run starts
 * an AppDriver and saves a first screenshot. It then reads commands until quit or end of input,
 * sending each one to the matching driver method and printing the outcome.
 */
package com.ixledor.gta;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start for a person: the backend stand-in and the app under Robolectric, driven over
 * stdin (not a test: the name matches no surefire include). mvn -q -Prun test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class AppRun {

    public static void main(String[] args) {
        // Going through JUnitCore lets the @RunWith runner and @Config set up the Android
        // environment, which a direct call to run() would not do.
        Result result = JUnitCore.runClasses(AppRun.class);
        result.getFailures().forEach(f -> { System.err.println(f.getTestHeader()); f.getException().printStackTrace(); });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("> starting the backend stand-in and the app ...");
        AppDriver app = AppDriver.start(8000);
        System.out.println("> " + app.shot("target/run/screen-0.png").getAbsolutePath());
        System.out.println("> commands: click <idName|#tag|text> | type <idName|#tag|text> <text> | back | wait [ms]"
                + " | pause | resume | tree | shot [file] | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Starts at 1 because screen-0 is already written at startup; only a bare shot uses and
        // advances it.
        int shots = 1;
        for (String line; (line = in.readLine()) != null; ) {
            // The limit of 2 keeps everything after the command as one argument: "type #name hi
            // there" gives arg "#name hi there". An empty line yields the command "" and falls to
            // unknown command.
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "quit":
                    return;
                case "click":
                    System.out.println("> click " + arg + ": " + (app.click(arg) ? "done" : "no such view"));
                    break;
                case "type": {
                    String[] target = arg.split("\\s+", 2);
                    // With no text after the target, the split gives one element and app.type is
                    // never called.
                    boolean typed = target.length == 2 && app.type(target[0], target[1]);
                    System.out.println("> type " + arg + ": " + (typed ? "done" : "no such field"));
                    break;
                }
                case "back":
                    app.back();
                    System.out.println("> back");
                    break;
                case "pause":
                    app.pauseApp();
                    System.out.println("> paused");
                    break;
                case "resume":
                    app.resumeApp();
                    System.out.println("> resumed");
                    break;
                case "wait":
                    // Defaults to 2000 ms; a non-numeric argument throws from parseLong, which
                    // ends the test and makes main exit 1.
                    app.settle(arg.isEmpty() ? 2000 : Long.parseLong(arg));
                    System.out.println("> waited");
                    break;
                case "tree":
                    System.out.print(app.tree());
                    break;
                case "shot":
                    System.out.println("> " + app.shot(arg.isEmpty() ? "target/run/screen-" + (shots++) + ".png" : arg).getAbsolutePath());
                    break;
                default:
                    System.out.println("> unknown command: " + words[0]);
            }
        }
    }
}
