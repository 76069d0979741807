/*
 * Binds the fi_gps_capture layout: a FrameLayout root holding eighteen required children, namely
 * buttons, progress bars, text views, image views and nested linear layouts. The inflate overloads
 * inflate the layout and pass the root to bind. bind resolves each child by id under the root in
 * field declaration order, breaks out at the first one missing and throws with its resource name.
 * The resulting instance gives final references to every child, and fiGpsCaptureRoot is the same
 * FrameLayout that getRoot() returns.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiGpsCaptureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button captureGps;

  @NonNull
  public final Button captureGpsFromMap;

  /**
   * Set by casting the root in bind, not by an id lookup, so it always equals rootView.
   */
  @NonNull
  public final FrameLayout fiGpsCaptureRoot;

  /**
   * gpsAccuracyProgress and gpsTimeProgress are found by separate ids of the same type. Swapping
   * those ids in the layout would swap which bar each field references, and bind would still
   * succeed.
   */
  @NonNull
  public final ProgressBar gpsAccuracyProgress;

  @NonNull
  public final LinearLayout gpsButtons;

  /**
   * Found by id with an implicit cast to TextView, so a view with this id of an unrelated type
   * throws ClassCastException in bind instead of being reported as missing.
   */
  @NonNull
  public final TextView gpsCoordinate;

  @NonNull
  public final TextView gpsCoordinateAccuracy;

  @NonNull
  public final TextView gpsCoordinatePendingAccuracy;

  @NonNull
  public final TextView gpsCoordinatePendingText;

  @NonNull
  public final LinearLayout gpsList;

  @NonNull
  public final LinearLayout gpsStandardLayout;

  @NonNull
  public final ProgressBar gpsTimeProgress;

  @NonNull
  public final LinearLayout gpsWaitingLayout;

  @NonNull
  public final ImageView imgState;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final LinearLayout locationPendingLayout;

  @NonNull
  public final ImageView locationPendingSourceIcon;

  @NonNull
  public final ImageView locationSourceIcon;

  @NonNull
  public final ImageView pendingAccuracyIcon;

  /**
   * Private and reached only from bind, which checks every child first. The constructor just
   * stores the references it is given, in the order the fields are declared.
   */
  private FiGpsCaptureBinding(@NonNull FrameLayout rootView, @NonNull Button captureGps,
      @NonNull Button captureGpsFromMap, @NonNull FrameLayout fiGpsCaptureRoot,
      @NonNull ProgressBar gpsAccuracyProgress, @NonNull LinearLayout gpsButtons,
      @NonNull TextView gpsCoordinate, @NonNull TextView gpsCoordinateAccuracy,
      @NonNull TextView gpsCoordinatePendingAccuracy,
      @NonNull TextView gpsCoordinatePendingText, @NonNull LinearLayout gpsList,
      @NonNull LinearLayout gpsStandardLayout, @NonNull ProgressBar gpsTimeProgress,
      @NonNull LinearLayout gpsWaitingLayout, @NonNull ImageView imgState,
      @NonNull LinearLayout locationLayout, @NonNull LinearLayout locationPendingLayout,
      @NonNull ImageView locationPendingSourceIcon, @NonNull ImageView locationSourceIcon,
      @NonNull ImageView pendingAccuracyIcon) {
    this.rootView = rootView;
    this.captureGps = captureGps;
    this.captureGpsFromMap = captureGpsFromMap;
    this.fiGpsCaptureRoot = fiGpsCaptureRoot;
    this.gpsAccuracyProgress = gpsAccuracyProgress;
    this.gpsButtons = gpsButtons;
    this.gpsCoordinate = gpsCoordinate;
    this.gpsCoordinateAccuracy = gpsCoordinateAccuracy;
    this.gpsCoordinatePendingAccuracy = gpsCoordinatePendingAccuracy;
    this.gpsCoordinatePendingText = gpsCoordinatePendingText;
    this.gpsList = gpsList;
    this.gpsStandardLayout = gpsStandardLayout;
    this.gpsTimeProgress = gpsTimeProgress;
    this.gpsWaitingLayout = gpsWaitingLayout;
    this.imgState = imgState;
    this.locationLayout = locationLayout;
    this.locationPendingLayout = locationPendingLayout;
    this.locationPendingSourceIcon = locationPendingSourceIcon;
    this.locationSourceIcon = locationSourceIcon;
    this.pendingAccuracyIcon = pendingAccuracyIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiGpsCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiGpsCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so a given parent only supplies layout params; the one-argument overload
    // passes null here and nothing is attached.
    View root = inflater.inflate(R.layout.fi_gps_capture, parent, false);
    // attachToParent true with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiGpsCaptureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup step writes id before searching, so when the block breaks, id holds the failing
    // view's id. The only step that leaves id unchanged is fiGpsCaptureRoot, which is cast from
    // the root.
    missingId: {
      id = R.id.captureGps;
      Button captureGps = ViewBindings.findChildViewById(rootView, id);
      if (captureGps == null) {
        break missingId;
      }

      id = R.id.captureGpsFromMap;
      Button captureGpsFromMap = ViewBindings.findChildViewById(rootView, id);
      if (captureGpsFromMap == null) {
        break missingId;
      }

      // Cast rather than looked up, since this field is the root itself; a root that is not a
      // FrameLayout throws ClassCastException here, before the later children are checked.
      FrameLayout fiGpsCaptureRoot = (FrameLayout) rootView;

      id = R.id.gpsAccuracyProgress;
      ProgressBar gpsAccuracyProgress = ViewBindings.findChildViewById(rootView, id);
      if (gpsAccuracyProgress == null) {
        break missingId;
      }

      id = R.id.gpsButtons;
      LinearLayout gpsButtons = ViewBindings.findChildViewById(rootView, id);
      if (gpsButtons == null) {
        break missingId;
      }

      id = R.id.gpsCoordinate;
      TextView gpsCoordinate = ViewBindings.findChildViewById(rootView, id);
      if (gpsCoordinate == null) {
        break missingId;
      }

      id = R.id.gpsCoordinateAccuracy;
      TextView gpsCoordinateAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (gpsCoordinateAccuracy == null) {
        break missingId;
      }

      id = R.id.gpsCoordinatePendingAccuracy;
      TextView gpsCoordinatePendingAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (gpsCoordinatePendingAccuracy == null) {
        break missingId;
      }

      id = R.id.gpsCoordinatePendingText;
      TextView gpsCoordinatePendingText = ViewBindings.findChildViewById(rootView, id);
      if (gpsCoordinatePendingText == null) {
        break missingId;
      }

      // Checks continue in declaration order. If gpsList and imgState were both absent, the break
      // happens at gpsList and the message names only that id.
      id = R.id.gpsList;
      LinearLayout gpsList = ViewBindings.findChildViewById(rootView, id);
      if (gpsList == null) {
        break missingId;
      }

      id = R.id.gpsStandardLayout;
      LinearLayout gpsStandardLayout = ViewBindings.findChildViewById(rootView, id);
      if (gpsStandardLayout == null) {
        break missingId;
      }

      id = R.id.gpsTimeProgress;
      ProgressBar gpsTimeProgress = ViewBindings.findChildViewById(rootView, id);
      if (gpsTimeProgress == null) {
        break missingId;
      }

      id = R.id.gpsWaitingLayout;
      LinearLayout gpsWaitingLayout = ViewBindings.findChildViewById(rootView, id);
      if (gpsWaitingLayout == null) {
        break missingId;
      }

      id = R.id.imgState;
      ImageView imgState = ViewBindings.findChildViewById(rootView, id);
      if (imgState == null) {
        break missingId;
      }

      id = R.id.locationLayout;
      LinearLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.locationPendingLayout;
      LinearLayout locationPendingLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationPendingLayout == null) {
        break missingId;
      }

      id = R.id.locationPendingSourceIcon;
      ImageView locationPendingSourceIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationPendingSourceIcon == null) {
        break missingId;
      }

      id = R.id.locationSourceIcon;
      ImageView locationSourceIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationSourceIcon == null) {
        break missingId;
      }

      id = R.id.pendingAccuracyIcon;
      ImageView pendingAccuracyIcon = ViewBindings.findChildViewById(rootView, id);
      if (pendingAccuracyIcon == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. The argument list follows the
      // constructor's parameter order, and rootView and fiGpsCaptureRoot are passed as the same
      // object.
      return new FiGpsCaptureBinding((FrameLayout) rootView, captureGps, captureGpsFromMap,
          fiGpsCaptureRoot, gpsAccuracyProgress, gpsButtons, gpsCoordinate, gpsCoordinateAccuracy,
          gpsCoordinatePendingAccuracy, gpsCoordinatePendingText, gpsList, gpsStandardLayout,
          gpsTimeProgress, gpsWaitingLayout, imgState, locationLayout, locationPendingLayout,
          locationPendingSourceIcon, locationSourceIcon, pendingAccuracyIcon);
    }
    // id still holds the last assigned value, the one whose lookup failed; getResourceName turns
    // it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
