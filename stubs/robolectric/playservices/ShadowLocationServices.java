// Stand-in for Google Play services' location client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** Fused location clients that take their fixes from Android's LocationManager (see ShadowFusedLocationProviderClient). */
@Implements(LocationServices.class)
public class ShadowLocationServices {
    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return Shadow.newInstanceOf(FusedLocationProviderClient.class);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return Shadow.newInstanceOf(FusedLocationProviderClient.class);
    }
}
