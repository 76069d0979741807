/*
 * Tracks one form item's GPS capture: fixes arrive through setLastLocation, which keeps the best
 * one so far, and isFinished ends the capture once that fix meets the item's precision or the 60
 * second timeout passes. The item's response text at construction is kept so a caller can restore
 * it. Reads and writes of the kept location are synchronized on the instance.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.data;

import android.location.Location;
import android.os.SystemClock;

import com.ixvoto.nestforms.domain.model.FormItem;

/**
 * A GPS item waiting for a fix: keeps the most accurate location received since the capture
 * started and the value to revert to.
 */
public class LocationFormItem {
    private static final int TIMEOUT_SECONDS = 60;

    public final FormItem formItem;
    private final String oldResponseText;
    /**
     * Uses the monotonic clock, so changing the wall clock neither shortens nor stretches the
     * capture; the start is taken at construction.
     */
    private final long startTime = SystemClock.elapsedRealtime();
    private Location location;

    public LocationFormItem(FormItem formItem) {
        this.formItem = formItem;
        this.oldResponseText = formItem.getResponseText();
    }

    public String getOldResponseText() {
        return oldResponseText;
    }

    public synchronized Location getLocation() {
        return location;
    }

    public synchronized void setLastLocation(Location lastLocation) {
        if (lastLocation == null) return;
        // A fix replaces the kept one when none is kept, the kept one has no accuracy, or the new
        // one is no less accurate. For example, with 30 m kept, a 25 m fix replaces it, while a 40
        // m fix or one without accuracy is dropped. Ties replace, so the newest of equally
        // accurate fixes wins.
        if (location == null || !location.hasAccuracy()
                || (lastLocation.hasAccuracy() && lastLocation.getAccuracy() <= location.getAccuracy())) {
            location = lastLocation;
        }
    }

    public synchronized boolean hasLocation() {
        return location != null;
    }

    public synchronized boolean hasValidLocation() {
        if (location == null || !location.hasAccuracy()) return false;
        // Precision "exact" needs an accuracy radius of 20 m or less and any other value 100 m;
        // for example, a 35 m fix passes only the second.
        int required = "exact".equals(formItem.getOptionsJSON().getPrecision()) ? 20 : 100;
        return location.getAccuracy() <= required;
    }

    public boolean isFinished() {
        return hasValidLocation() || getTime() >= TIMEOUT_SECONDS;
    }

    /** Seconds since the capture started. */
    public int getTime() {
        // Integer division truncates, so 59.9 s reads as 59 and the timeout trips only at a full
        // 60 s.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocationFormItem)) return false;
        FormItem other = ((LocationFormItem) o).formItem;
        // Identity is the form item's id plus clone number, so the same question in another clone
        // is a separate capture; hashCode uses the same two values.
        return other.getId() == formItem.getId() && other.getCloneNum() == formItem.getCloneNum();
    }

    @Override
    public int hashCode() {
        return (int) (formItem.getId() * 31 + formItem.getCloneNum());
    }
}
