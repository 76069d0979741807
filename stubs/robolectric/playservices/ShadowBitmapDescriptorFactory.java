// Stand-in for Google Play services' map client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(BitmapDescriptorFactory.class)
public class ShadowBitmapDescriptorFactory {
    @Implementation
    protected static BitmapDescriptor defaultMarker(float hue) {
        return of("defaultMarker:" + hue);
    }

    @Implementation
    protected static BitmapDescriptor fromResource(int resourceId) {
        return of("resource:" + resourceId);
    }

    private static BitmapDescriptor of(String description) {
        BitmapDescriptor descriptor = Shadow.newInstanceOf(BitmapDescriptor.class);
        ((ShadowBitmapDescriptor) Shadow.extract(descriptor)).description = description;
        return descriptor;
    }
}
