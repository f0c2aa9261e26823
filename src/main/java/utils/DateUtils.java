package utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    // the rating prompt comes back three days after it was last shown or answered
    private static final long INTERVAL = TimeUnit.DAYS.toMillis(3);

    /**
     * True when at least three days have passed since last (milliseconds), the interval between
     * rating prompts.
     */
    public static boolean isDue(long last, Date now) {
        return now.getTime() - last >= INTERVAL;
    }
}
