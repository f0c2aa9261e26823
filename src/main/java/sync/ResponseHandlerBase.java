package sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the purchase information the server sends for a voucher, serial number or group code
 * (ErrorCode, RequestType, Data, Message). A handler hears it only between start and stop, on the
 * main thread.
 */
public abstract class ResponseHandlerBase {

    private static final CopyOnWriteArrayList<ResponseHandlerBase> started = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onResponse(String json);

    public void start(Context context) {
        started.addIfAbsent(this);
    }

    public void stop(Context context) {
        started.remove(this);
    }

    /**
     * Hands the JSON to every handler that is still started when the main thread runs it.
     */
    public static void dispatch(String json) {
        mainHandler.post(() -> {
            for (ResponseHandlerBase handler : started) {
                handler.onResponse(json);
            }
        });
    }
}
