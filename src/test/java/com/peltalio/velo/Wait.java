/*
 * Drains the Robolectric main looper and then tests the condition, every 10 ms, until the
 * condition is true. It fails the test with an AssertionError once 15 seconds pass or the waiting
 * thread is interrupted.
 */
package com.peltalio.velo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the main looper until a condition holds, since HTTP calls and background tasks
 * take real time.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            // Idling first runs the callbacks posted to the main thread, which are often what make
            // the condition true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
