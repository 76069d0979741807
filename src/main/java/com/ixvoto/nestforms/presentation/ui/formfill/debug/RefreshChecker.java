package com.ixvoto.nestforms.presentation.ui.formfill.debug;

import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import timber.log.Timber;

/**
 * Tracks refreshes for Form Fill to detect whether they run in an infinite loop.
 */
public class RefreshChecker {

    private static final int TIME_LIMIT = 5000;
    private static final int EVENTS_LIMIT = 10;

    private RefreshChecker() {}

    /**
     * Timestamps of recent refreshes, at most EVENTS_LIMIT + 1 at a time. The queue is static, so
     * it is shared by every Form Fill screen in the process.
     */
    private static final Queue<Long> refreshTimestamps = new LinkedList<>();

    /**
     * This method checks current timestamp to the {@link RefreshChecker#EVENTS_LIMIT}. If it takes less then
     * {@link RefreshChecker#TIME_LIMIT} fires a warning analytics event.
     */
    public static void trackRefresh() {
        long currentTimestamp = System.currentTimeMillis();
        refreshTimestamps.offer(currentTimestamp);

        // If there is more then EVENTS_LIMIT events, check time constraint
        if(refreshTimestamps.size() > EVENTS_LIMIT) {
            // Checks events in last time limit
            long duration = currentTimestamp - refreshTimestamps.poll();
            // The duration runs from the oldest of the last 11 timestamps to now. For example,
            // refreshes every 400 ms from 0 to 4000 give 4000 < 5000, so the warning fires.
            if(duration < TIME_LIMIT) {
                String msg = String.format(Locale.US, "Form refreshes (%d in %dms)", EVENTS_LIMIT, duration);
                AnalyticsEvent.send("warning", "too_many_fill_refresh", msg);
                // Clearing restarts the window, so one burst sends one event and another check
                // needs 11 new refreshes.
                refreshTimestamps.clear();
                Timber.d(msg);
            }
        }


    }
}
