// Stand-in for Google Play services' location client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Hands each callback the fixes of every provider, through LocationManager's passive provider, at most once per the
 * request's fastest interval; feed them with shadowOf(locationManager).simulateLocation(location).
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        listeners.put(callback, listener);
        locationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.getFastestInterval(),
                request.getSmallestDisplacement(), listener, looper != null ? looper : Looper.myLooper());
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager().removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
