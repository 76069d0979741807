// Stand-in for Google Play services' map client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.CameraPosition;
import java.util.function.UnaryOperator;
import org.robolectric.annotation.Implements;

/** Holds the camera change that ShadowCameraUpdateFactory made; ShadowGoogleMap applies it to its camera. */
@Implements(CameraUpdate.class)
public class ShadowCameraUpdate {
    UnaryOperator<CameraPosition> change;

    CameraPosition apply(CameraPosition camera) {
        return change.apply(camera);
    }
}
