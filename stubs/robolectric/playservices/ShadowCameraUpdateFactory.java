// Stand-in for Google Play services' map client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.function.UnaryOperator;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Unlike the Play services class, which throws until the maps library is initialized, these
 * factory methods work with no setup, and each update is only a change to the current camera.
 */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {
    @Implementation
    protected static CameraUpdate newLatLng(LatLng target) {
        return of(c -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    @Implementation
    protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return of(c -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    /** Centre of the bounds, at the largest zoom that fits them in width x height less the padding on each side (256 dp tiles, Mercator). */
    @Implementation
    protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return of(c -> new CameraPosition(bounds.getCenter(), fitZoom(bounds, width - 2 * padding, height - 2 * padding), 0, 0));
    }

    private static float fitZoom(LatLngBounds bounds, int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalStateException("View size is too small after padding is applied.");
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360 / 360;
        double latSpan = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double world = 256 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        return (float) Math.min(log2(width / world / lngSpan), log2(height / world / latSpan));
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static CameraUpdate of(UnaryOperator<CameraPosition> change) {
        CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
        ((ShadowCameraUpdate) Shadow.extract(update)).change = change;
        return update;
    }
}
