package com.seldaro.jobs;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import replacement.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the replacement server on this machine (where GlobalConfig's default
 * server base points) and a main looper that runs until the replies that a screen waits for are in.
 */
public final class JobSupport {

    private JobSupport() {
    }

    public static void startServer() throws Exception {
        ReplacementServer.start(18080);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the main looper run for a while, for replies that the test does not wait on. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
