/*
 * Runs the app as a command-line session. main hands the folder to the test through a system
 * property and runs this class with JUnitCore, so RobolectricTestRunner sets up Android. run opens
 * a Session with storage granted, then feeds it standard input line by line until end of input.
 */
package com.allavan.rtyy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app under Robolectric, with the app server stand-in serving the folder named on
 * the command line. Each line of standard input is one step (see Session.step); after each the
 * screen in front, the newest toast, the call's result and any intent that leaves the app are
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // JUnitCore creates the test instance itself, so a system property is how the argument
        // reaches run.
        System.setProperty("rtyy.folder", args[0]);
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when run finished without a failure; traces go to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Session session = new Session();
        System.out.print(session.open(new File(System.getProperty("rtyy.folder")), true));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                // Blank lines are skipped, so they print nothing.
                if (!line.trim().isEmpty()) {
                    System.out.print(session.step(line));
                }
            } catch (Exception e) {
                // A step that names no view or call, or that the app fails on, is reported.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        // Reached at end of input. An exception thrown here or by open fails the test, so the
        // process exits with 1.
        session.close();
    }
}
