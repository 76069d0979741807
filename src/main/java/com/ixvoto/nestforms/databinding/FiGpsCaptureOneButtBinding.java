/*
 * Holds direct, final references to the views of the fi_gps_capture_one_butt layout, whose root is
 * a LinearLayout. Either inflate overload loads the layout and passes the new root to bind. bind
 * looks up six child views by resource ID and hands them, with the root, to the private
 * constructor. bind can also be called on its own with a view that was inflated elsewhere. Because
 * the fields are final, a binding keeps the views found at bind time for its whole life.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * Instances come only from bind, so every public field is known to be non-null once a binding
 * exists.
 */
public final class FiGpsCaptureOneButtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button captureGps;

  @NonNull
  public final Button captureGpsFromMap;

  @NonNull
  public final RelativeLayout gpsButtons;

  @NonNull
  public final TextView gpsCoordinate;

  @NonNull
  public final RelativeLayout gpsList;

  @NonNull
  public final ProgressBar gpsProgress;

  private FiGpsCaptureOneButtBinding(@NonNull LinearLayout rootView, @NonNull Button captureGps,
      @NonNull Button captureGpsFromMap, @NonNull RelativeLayout gpsButtons,
      @NonNull TextView gpsCoordinate, @NonNull RelativeLayout gpsList,
      @NonNull ProgressBar gpsProgress) {
    this.rootView = rootView;
    this.captureGps = captureGps;
    this.captureGpsFromMap = captureGpsFromMap;
    this.gpsButtons = gpsButtons;
    this.gpsCoordinate = gpsCoordinate;
    this.gpsList = gpsList;
    this.gpsProgress = gpsProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiGpsCaptureOneButtBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters from, and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiGpsCaptureOneButtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters that suit it.
    // Attaching is done by the explicit addView below, so a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fi_gps_capture_one_butt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first absent view. If both captureGps and gpsList
   * are missing, the exception names captureGps only.
   */
  @NonNull
  public static FiGpsCaptureOneButtBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's resource ID.
    int id;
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

      id = R.id.gpsButtons;
      RelativeLayout gpsButtons = ViewBindings.findChildViewById(rootView, id);
      if (gpsButtons == null) {
        break missingId;
      }

      id = R.id.gpsCoordinate;
      TextView gpsCoordinate = ViewBindings.findChildViewById(rootView, id);
      if (gpsCoordinate == null) {
        break missingId;
      }

      id = R.id.gpsList;
      RelativeLayout gpsList = ViewBindings.findChildViewById(rootView, id);
      if (gpsList == null) {
        break missingId;
      }

      id = R.id.gpsProgress;
      ProgressBar gpsProgress = ViewBindings.findChildViewById(rootView, id);
      if (gpsProgress == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type raises a
      // ClassCastException here instead of the missing-view exception.
      return new FiGpsCaptureOneButtBinding((LinearLayout) rootView, captureGps,
          captureGpsFromMap, gpsButtons, gpsCoordinate, gpsList, gpsProgress);
    }
    // getResourceName turns the integer ID into its full resource name, so the message identifies
    // which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
