/*
 * Helpers that block the test thread until asynchronous work finishes. They run the Robolectric
 * main looper while they poll, so work posted to the main thread can go on. await subscribes to an
 * Rx stream, collects what it emits and leans on waitFor to spin until the stream ends.
 */
package com.ralvovio;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for work that ends on other threads or on the main looper, which the test thread runs.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(BooleanSupplier done) {
        // The condition is checked before the deadline, so one that is already true returns at
        // once without idling the looper; otherwise polling stops with an AssertionError after 30
        // seconds.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Main-thread callbacks only run inside this call, because the test thread owns the
            // main looper here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every value that the stream emits; its error is thrown. */
    public static <T> List<T> await(Observable<T> observable) {
        // Emissions may arrive on other threads while the test thread reads, hence the concurrent
        // list and atomics.
        List<T> values = new CopyOnWriteArrayList<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicBoolean ended = new AtomicBoolean();
        observable.subscribe(values::add, e -> {
            error.set(e);
            ended.set(true);
        }, () -> ended.set(true));
        // Either terminal event ends the wait; a stream that never terminates hits the 30-second
        // timeout instead.
        waitFor(ended::get);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return values;
    }
}
