// Stand-in for Google Play services' map client (needs the Play services program); used when the app runs under Robolectric.
package playservices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps SupportMapFragment's lifecycle from loading the Play services map: no delegate is ever created. */
@Implements(DeferredLifecycleHelper.class)
public class ShadowDeferredLifecycleHelper {
    @Implementation
    protected void onCreate(Bundle savedInstanceState) {}

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Implementation
    protected void onStart() {}

    @Implementation
    protected void onResume() {}
}
