package velvavio.doggore;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs what OkHttp's and AsyncTask's threads post to the main looper until done, for 5 s at most. */
class Await {

    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s. It returns quietly on timeout, so callers must
        // still assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs whatever background threads have posted to the main thread.
            ShadowLooper.idleMainLooper();
        }
    }
}
