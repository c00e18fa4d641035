package com.valtavo.example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

/**
 * The start: a game comes up under Robolectric with the server stand-in, and its player agrees to
 * the privacy policy, waits out the splash, grants the permissions and reaches the login step.
 * Prints what the SDK shows and which host callbacks fire.
 */
@RunWith(HostRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startUp() {
        System.out.println("[start] server stand-in at " + HostRunner.SERVER.baseUrl());
        Host host = new Host();
        host.startUp();
        System.out.println("[host] events: " + host.activity().events);
    }
}
