package sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Purchase answers reach only started handlers; syncs run while started.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerBaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void dispatchReachesStartedHandlersOnly() {
        ResponseHandlerBase handler = new ResponseHandlerBase() {
            @Override
            public void onResponse(String json) {
                heard.add(json);
            }
        };
        handler.start(context);
        ResponseHandlerBase.dispatch("{\"ErrorCode\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        handler.stop(context);
        ResponseHandlerBase.dispatch("{\"ErrorCode\":404}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[{\"ErrorCode\":0}]", heard.toString());
    }

    @Test
    public void timeSyncRunsAtStartAndEveryMinuteUntilStopped() {
        TimeSyncBase sync = new TimeSyncBase() {
            @Override
            public void onSync() {
                heard.add("sync");
            }
        };
        sync.start(context);
        sync.start(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        sync.stop(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

        assertEquals(3, heard.size());
    }
}
