/*
 * Process-wide location tracker that requests updates from chosen providers and, on a timer,
 * pushes the best recent fix to registered callbacks. GPS fixes arrive through onLocationChanged,
 * are kept as a stamp and forwarded at once. A timer task running every check interval picks that
 * stamp or the network provider's last known fix, if under ten minutes old, filters it through
 * doLocationUpdate into the static lastLocation and notifies callbacks. startRecording must run
 * before any of this happens, and stopRecording removes provider updates and clears the flag, so
 * later timer ticks do nothing.
 */
package com.ixvoto.nestforms.other.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

@SuppressLint("MissingPermission")
public class LocationTracking implements LocationListener {
   public static final int FAST = 5;
   public static final int NORMAL = 300;

   private static final String TAG = LocationTracking.class.getSimpleName();

   private static LocationTracking instance = null;

   private static Location lastLocation;

   /**
    * Synchronized so callbacks can be added or removed from other threads while the timer thread
    * reads them; fireLocationUpdate iterates over a copy.
    */
   private final List<LocationCallback> callbacks = Collections.synchronizedList(new ArrayList<LocationCallback>());
   private final Context ctx;

   private Location gpsLocationStamp;
   private Timer gpsTimer;
   private final LocationManager locationManager;
   private int minDistance = 10;
   private int checkInterval = 30000;
   private boolean locationTracking = false;
   private TrackingType trackingType;
   private List<String> checkingProviders;

   private LocationTracking(Context ctx) {
      this.ctx = ctx;
      this.gpsTimer = new Timer();
      this.locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
   }

   /**
    * The first caller's Context is kept for the singleton's lifetime; Context arguments on later
    * calls are ignored.
    */
   public static LocationTracking getInstance(Context ctx) {
      if (instance == null) {
         instance = new LocationTracking(ctx);
      }
      return instance;
   }

   /**
    * Duplicate registrations are ignored, so each callback is notified once per update.
    */
   public void addLocationCallback(LocationCallback callback) {
      if (!this.callbacks.contains(callback)) {
         this.callbacks.add(callback);
      }
   }

   public void removeLocationCallback(LocationCallback callback) {
      while (this.callbacks.contains(callback)) {
         this.callbacks.remove(callback);
      }
   }

   private void fireLocationUpdate(Location location) {
      for (LocationCallback callback : new ArrayList<>(this.callbacks)) {
         callback.locationUpdate(location, this.trackingType);
      }
   }

   /**
    * checkInterval is in seconds and minDistance in meters: 30 becomes 30000 ms for both the
    * provider request and the timer period. Without location permission it returns before changing
    * any state; a null provider list means every provider the LocationManager knows.
    */
   public synchronized void startRecording(final int checkInterval, final int minDistance,
                                           final List<String> checkingProviders,
                                           final TrackingType trackingType) {
      AnalyticsEvent.send("fill", "click", "startRecording");

      if (!Permissions.hasPermission(Permissions.PermissionType.LOCATION, this.ctx)) {
         return;
      }

      this.checkInterval = checkInterval;
      this.minDistance = minDistance;
      this.trackingType = trackingType;
      // Cancelling the previous timer stops its task, so calling startRecording again replaces the
      // polling task instead of adding a second one.
      if (this.gpsTimer != null) {
         this.gpsTimer.cancel();
         this.gpsTimer.purge();
         this.gpsTimer = null;
      }

      this.gpsTimer = new Timer("LOCATION_THREAD");
      this.checkingProviders = checkingProviders;
      if (checkingProviders == null) {
         this.checkingProviders = this.locationManager.getAllProviders();
      }

      Timber.d("Location tracking requested: Interval %d, min. distance %s", this.checkInterval, this.minDistance);

      for (String provider : this.checkingProviders) {
         // If neither fine nor coarse location is granted, this returns before the timer below is
         // scheduled and leaves the tracking flag as it was.
         if (ActivityCompat.checkSelfPermission(this.ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                 != PackageManager.PERMISSION_GRANTED && ActivityCompat
                 .checkSelfPermission(this.ctx, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                 PackageManager.PERMISSION_GRANTED) {
            return;
         }
         this.locationManager.requestLocationUpdates(provider, this.checkInterval * 1000L, this.minDistance, this);
         this.locationTracking = true;
      }

      this.gpsTimer.scheduleAtFixedRate(new TimerTask() {
         @Override
         public void run() {
            // Only fixes from a provider in the checking list are passed on; afterwards the GPS
            // stamp is cleared so the same GPS fix is not picked again on the next tick.
            if (LocationTracking.this.locationTracking) {
               Location location = LocationTracking.this.getBestLocation();
               if (location != null) {
                  if (LocationTracking.this.checkingProviders != null &&
                          LocationTracking.this.checkingProviders.contains(location.getProvider())) {
                     LocationTracking.this.doLocationUpdate(location, false);
                     // Callbacks receive lastLocation, which is still the previous fix when
                     // doLocationUpdate dropped the new one.
                     LocationTracking.this.fireLocationUpdate(LocationTracking.lastLocation);
                     LocationTracking.this.gpsLocationStamp = null;
                  }
               }
            }
         }
      }, 0, this.checkInterval * 1000L);

   }

   public Location getLastLocation() {
      return lastLocation;
   }

   public void stopRecording() {
      AnalyticsEvent.send("fill", "click", "stopRecording");
      Timber.d("Location tracking stopped");
      // The timer keeps running, but its task does nothing while locationTracking is false.
      this.locationManager.removeUpdates(LocationTracking.this);
      this.locationTracking = false;
   }

   public boolean isTrackingLocation() {
      return this.locationTracking;
   }

   /**
    * forced skips all three filters and always sets lastLocation. Otherwise, with minDistance 10,
    * a fix 6 m from the last one is dropped; a fix no more accurate than the last that lies within
    * its own accuracy radius is dropped; and a fix not newer than the last is dropped.
    */
   private void doLocationUpdate(Location newLocation, boolean forced) {
      if (newLocation == null) {
         if (forced) {
            Toast.makeText(this.ctx, "Current location not available", Toast.LENGTH_SHORT).show();
         }
         return;
      }

      if (lastLocation != null) {
         if (newLocation.distanceTo(lastLocation) < this.minDistance && !forced) {
            Log.d(TAG, "doLocationUpdate distance lower than minDistane");
            return;
         } else if (newLocation.getAccuracy() >= lastLocation.getAccuracy() &&
                 newLocation.distanceTo(lastLocation) < newLocation.getAccuracy() && !forced) {
            Log.d(TAG, "doLocationUpdate accuracy lower than last accuracy");
            return;
         } else if (newLocation.getTime() <= lastLocation.getTime() && !forced) {
            Log.d(TAG, "doLocationUpdate time lower than last time");
            return;
         }
      }

      Log.d(TAG, "doLocationUpdate location updated");

      lastLocation = newLocation;
   }

   /**
    * Prefers the stored GPS stamp, then the network provider's last known fix, each only if its
    * time is within ten minutes of now; returns null when both are missing or older.
    */
   private Location getBestLocation() {
      Location location, gpsLocation, networkLocation;
      boolean gpsLocationExpired, networkLocationExpired;

      gpsLocation = this.gpsLocationStamp;
      if (this.checkingProviders.contains(LocationManager.NETWORK_PROVIDER)) {
         networkLocation = this.getLocationByProvider(LocationManager.NETWORK_PROVIDER);
      } else {
         networkLocation = null;
      }

      location = null;
      long TEN_MINUTES = 1000 * 60 * 10;

      gpsLocationExpired =
              gpsLocation == null || gpsLocation.getTime() < System.currentTimeMillis() - TEN_MINUTES ? true : false;
      networkLocationExpired = networkLocation == null ||
              networkLocation.getTime() < System.currentTimeMillis() - TEN_MINUTES ? true : false;
      Log.d(TAG, "getBestLocation result gps " + (gpsLocation == null ? "---" : gpsLocationExpired) + " network " +
              (networkLocation == null ? "---" : networkLocationExpired));
      if (!gpsLocationExpired) {
         location = gpsLocation;
      } else if (!networkLocationExpired) {
         location = networkLocation;
      }

      return location;
   }

   /**
    * Returns null when the provider is unknown, disabled or no location permission is granted; an
    * IllegalArgumentException from the manager is logged and also yields null.
    */
   private Location getLocationByProvider(String provider) {
      Location location = null;
      LocationManager lm = (LocationManager) this.ctx.getSystemService(Context.LOCATION_SERVICE);
      if (lm != null) {
         if (lm.getAllProviders().contains(provider)) {
            try {
               if (lm.isProviderEnabled(provider)) {
                  if (ActivityCompat.checkSelfPermission(this.ctx, Manifest.permission.ACCESS_FINE_LOCATION) !=
                          PackageManager.PERMISSION_GRANTED &&
                          ActivityCompat.checkSelfPermission(this.ctx, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                  PackageManager.PERMISSION_GRANTED) {
                     return null;
                  }
                  location = lm.getLastKnownLocation(provider);
               }
            } catch (IllegalArgumentException e) {
               AnalyticsEvent.logException(e);
            }
            Log.d(TAG, "getLocationByProvider result " + provider + " " +
                    (location == null ? "---" : "acc " + location.getAccuracy() +
                            " time " + TimeFunctions.getDatetimeString(location.getTime())));
         }
      }
      return location;
   }

   @Override
   public void onLocationChanged(Location location) {
      // Only GPS fixes are handled here, forced through the filters and sent to callbacks at once;
      // network fixes are read later by getBestLocation on timer ticks.
      if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
         this.gpsLocationStamp = location;
         this.doLocationUpdate(location, true);
         this.fireLocationUpdate(lastLocation);
      }
   }

   public int getScanInterval() {
      return this.checkInterval;
   }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras) {
   }

   @Override
   public void onProviderEnabled(String provider) {
   }

   @Override
   public void onProviderDisabled(String provider) {
   }

   public enum TrackingType {
      FIRST_VAL, CONTINUOUS
   }

   public interface LocationCallback {
      void gpsStatusChanged(int status);

      void locationUpdate(Location location, TrackingType trackingType);
   }
}
