package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Waits for work done on other threads (network) while running the main looper's posted tasks. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until no other thread runs the project's code: work that earlier tests left going (reporters check with
     * the ad server 3 s later, the red-packet check retries 10 s later) would otherwise land in this test.
     */
    public static void forEarlierTests() {
        until(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey() != Thread.currentThread() && Arrays.stream(thread.getValue()).anyMatch(frame ->
                        frame.getClassName().matches("com\\.(gartavia|elrebex|nortalor|example\\.universalsdk)\\..*"))) {
                    return false;
                }
            }
            return true;
        });
    }
}
