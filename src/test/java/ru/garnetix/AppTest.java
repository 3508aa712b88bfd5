package ru.garnetix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garnetix.stub.BackendStub;

/**
 * Base of the app's tests: the backend stand-in runs on a free loopback port and the app's server
 * setting points at it; the main looper is idled while answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = BackendStub.start(0, Paths.get("stubs/backend/data.json"));
            System.setProperty("garnetix.server", backend.baseUrl());
        }
    }

    /** Runs the main looper until the condition holds (or five seconds pass) and returns it. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
