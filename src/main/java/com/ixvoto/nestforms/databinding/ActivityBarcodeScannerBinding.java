/*
 * Binds the seven required child views of the activity_barcode_scanner layout into final fields
 * under a ConstraintLayout root. The single-argument inflate passes a null parent to the
 * three-argument form, which inflates the layout and hands the tree to bind. bind searches for the
 * children in a fixed order. It either returns a binding with all of them set or throws an
 * exception that names the first id it could not find. Callers then use getRoot() as the view to
 * show and the fields to reach the children.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityBarcodeScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View barcodeLine;

  @NonNull
  public final RecyclerView barcodeList;

  @NonNull
  public final SurfaceView cameraPreview;

  @NonNull
  public final ImageButton finishButton;

  @NonNull
  public final TextView txtCounterSeparator;

  @NonNull
  public final TextView txtInvalidCounter;

  @NonNull
  public final TextView txtValidCounter;

  private ActivityBarcodeScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View barcodeLine, @NonNull RecyclerView barcodeList,
      @NonNull SurfaceView cameraPreview, @NonNull ImageButton finishButton,
      @NonNull TextView txtCounterSeparator, @NonNull TextView txtInvalidCounter,
      @NonNull TextView txtValidCounter) {
    this.rootView = rootView;
    this.barcodeLine = barcodeLine;
    this.barcodeList = barcodeList;
    this.cameraPreview = cameraPreview;
    this.finishButton = finishButton;
    this.txtCounterSeparator = txtCounterSeparator;
    this.txtInvalidCounter = txtInvalidCounter;
    this.txtValidCounter = txtValidCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the caller is responsible for attaching the returned root and
    // giving it layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_barcode_scanner, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. Here parent must be non-null, or this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeScannerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup fails fast. The first null leaves this block, so later ids are never searched
    // and id names the view that was missing.
    missingId: {
      id = R.id.barcodeLine;
      View barcodeLine = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLine == null) {
        break missingId;
      }

      id = R.id.barcodeList;
      RecyclerView barcodeList = ViewBindings.findChildViewById(rootView, id);
      if (barcodeList == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      // The generic result of findChildViewById is cast to SurfaceView on assignment. A view with
      // this id that is of another class therefore throws ClassCastException rather than giving
      // null.
      SurfaceView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.finishButton;
      ImageButton finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.txtCounterSeparator;
      TextView txtCounterSeparator = ViewBindings.findChildViewById(rootView, id);
      if (txtCounterSeparator == null) {
        break missingId;
      }

      id = R.id.txtInvalidCounter;
      TextView txtInvalidCounter = ViewBindings.findChildViewById(rootView, id);
      if (txtInvalidCounter == null) {
        break missingId;
      }

      id = R.id.txtValidCounter;
      TextView txtValidCounter = ViewBindings.findChildViewById(rootView, id);
      if (txtValidCounter == null) {
        break missingId;
      }

      // The cast of rootView happens only after all seven children are found. A root that is not a
      // ConstraintLayout then throws ClassCastException instead of the missing-view error.
      return new ActivityBarcodeScannerBinding((ConstraintLayout) rootView, barcodeLine,
          barcodeList, cameraPreview, finishButton, txtCounterSeparator, txtInvalidCounter,
          txtValidCounter);
    }
    // Gives, for example, "Missing required view with ID:
    // com.ixvoto.nestforms:id/barcodeList".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
