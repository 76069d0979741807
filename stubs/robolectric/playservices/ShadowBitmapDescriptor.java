// Stand-in for Google Play services' map client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import com.google.android.gms.maps.model.BitmapDescriptor;
import org.robolectric.annotation.Implements;

@Implements(BitmapDescriptor.class)
public class ShadowBitmapDescriptor {
    String description;

    /** What ShadowBitmapDescriptorFactory made it from, e.g. "defaultMarker:120.0" or "resource:2131230890". */
    public String getDescription() {
        return description;
    }
}
