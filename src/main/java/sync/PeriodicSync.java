package sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Calls onSync() when started and then every interval on the main thread, until stopped.
 */
abstract class PeriodicSync {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long intervalMillis;
    private final Runnable sync = new Runnable() {
        @Override
        public void run() {
            onSync();
            handler.postDelayed(this, intervalMillis);
        }
    };

    PeriodicSync(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract void onSync();

    /**
     * A second start restarts the interval instead of adding another one.
     */
    public void start(Context context) {
        handler.removeCallbacks(sync);
        sync.run();
    }

    public void stop(Context context) {
        handler.removeCallbacks(sync);
    }
}
