// Stand-in for Google Play services' location client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;

/**
 * The GoogleApiClient that ShadowGoogleApiClientBuilder builds: connect() reports onConnected on the main looper, and the one
 * call it serves is LocationServices.SettingsApi.checkLocationSettings, answered from LocationManager: SUCCESS while the GPS
 * provider is enabled, otherwise RESOLUTION_REQUIRED with a resolution that opens the location settings screen.
 */
public class StandInApiClient extends GoogleApiClient {
    private final List<ConnectionCallbacks> callbacks;
    private boolean connecting, connected;

    StandInApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = new ArrayList<>(callbacks);
    }

    @Override
    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        // Unlike a real GoogleApiClient, connecting never fails and binds to no service:
        // onConnected follows on the main looper unless disconnect came first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) return;
            connecting = false;
            connected = true;
            for (ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
        });
    }

    @Override
    public void disconnect() {
        connecting = connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.add(listener);
    }

    @Override
    public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.remove(listener);
    }

    @Override
    public Context getContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
        // Every enqueued call is answered as a location settings check, whatever API it belongs
        // to, and its result is set at once; the real client passes each call to its own API.
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Status status = gps ? new Status(LocationSettingsStatusCodes.SUCCESS)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, PendingIntent.getActivity(getContext(), 0,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
        // BLE is always reported as unusable and absent, whatever the device has.
        call.setResult((R) new LocationSettingsResult(status, new LocationSettingsStates(gps, network, false,
                lm.hasProvider(LocationManager.GPS_PROVIDER), lm.hasProvider(LocationManager.NETWORK_PROVIDER), false)));
        return call;
    }

    // Not called by the app.
    @Override public ConnectionResult blockingConnect() { throw new UnsupportedOperationException(); }
    @Override public ConnectionResult blockingConnect(long timeout, TimeUnit unit) { throw new UnsupportedOperationException(); }
    @Override public ConnectionResult getConnectionResult(Api<?> api) { throw new UnsupportedOperationException(); }
    @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
    @Override public void reconnect() { throw new UnsupportedOperationException(); }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { throw new UnsupportedOperationException(); }
    @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
    @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
    @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) { throw new UnsupportedOperationException(); }
    @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { throw new UnsupportedOperationException(); }
    @Override public boolean hasConnectedApi(Api<?> api) { throw new UnsupportedOperationException(); }
    @Override public void stopAutoManage(FragmentActivity activity) { throw new UnsupportedOperationException(); }
}
