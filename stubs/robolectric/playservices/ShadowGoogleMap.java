// Stand-in for Google Play services' map client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** A map without tiles: keeps its markers, shapes, camera, settings and listeners. Tests tap it with clickMarker/clickMap. */
@Implements(GoogleMap.class)
public class ShadowGoogleMap {
    private static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private UiSettings uiSettings;
    private boolean myLocationEnabled;
    private GoogleMap.OnMarkerClickListener markerClickListener;
    private GoogleMap.OnMapClickListener mapClickListener;

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        Marker marker = Shadow.newInstanceOf(Marker.class);
        ((ShadowMarker) Shadow.extract(marker)).init(this, options);
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected Polyline addPolyline(PolylineOptions options) {
        polylines.add(options);
        return Shadow.newInstanceOf(Polyline.class);
    }

    @Implementation
    protected Polygon addPolygon(PolygonOptions options) {
        polygons.add(options);
        return Shadow.newInstanceOf(Polygon.class);
    }

    @Implementation
    protected void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
    }

    /** Applied at once; zoom is kept within the map's limits. */
    @Implementation
    protected void moveCamera(CameraUpdate update) {
        CameraPosition c = ((ShadowCameraUpdate) Shadow.extract(update)).apply(camera);
        camera = new CameraPosition(c.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, c.zoom)), c.tilt, c.bearing);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected UiSettings getUiSettings() {
        if (uiSettings == null) uiSettings = Shadow.newInstanceOf(UiSettings.class);
        return uiSettings;
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    @Implementation
    protected boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Implementation
    protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Implementation
    protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void remove(Marker marker) {
        markers.removeIf(m -> m == marker);
    }

    /** The markers on the map, visible or not, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The lines and polygons drawn, as given. */
    public List<PolylineOptions> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<PolygonOptions> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** Taps a visible marker of this map; when the click listener does not consume it, the camera centres on the marker. Returns whether it was consumed. */
    public boolean clickMarker(Marker marker) {
        if (markers.stream().noneMatch(m -> m == marker) || !marker.isVisible()) throw new IllegalArgumentException("marker is not shown on this map");
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return true;
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }

    /** Taps the map at a point that has no marker. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }
}
