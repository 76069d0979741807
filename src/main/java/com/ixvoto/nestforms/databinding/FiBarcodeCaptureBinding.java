/*
 * Holds direct references to the barcode capture layout's views: a LinearLayout root with a
 * capture button, an input container, a list container, an image button and a text field. The
 * inflate methods build the layout and hand it to bind, which also works on a view inflated
 * elsewhere. Bind finds the children by id in a fixed order and throws on the first one absent, so
 * a binding it returns has every field set.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiBarcodeCaptureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button barcodeCaptureButton;

  @NonNull
  public final LinearLayout barcodeInputLayout;

  @NonNull
  public final LinearLayout barcodeList;

  /**
   * Same object as rootView and as getRoot's result, filled by a cast rather than a lookup.
   */
  @NonNull
  public final LinearLayout barcodeRoot;

  @NonNull
  public final ImageButton btnAddBarcode;

  @NonNull
  public final EditText editFeature;

  private FiBarcodeCaptureBinding(@NonNull LinearLayout rootView,
      @NonNull Button barcodeCaptureButton, @NonNull LinearLayout barcodeInputLayout,
      @NonNull LinearLayout barcodeList, @NonNull LinearLayout barcodeRoot,
      @NonNull ImageButton btnAddBarcode, @NonNull EditText editFeature) {
    this.rootView = rootView;
    this.barcodeCaptureButton = barcodeCaptureButton;
    this.barcodeInputLayout = barcodeInputLayout;
    this.barcodeList = barcodeList;
    this.barcodeRoot = barcodeRoot;
    this.btnAddBarcode = btnAddBarcode;
    this.editFeature = editFeature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiBarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout parameters are applied to the root and it is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiBarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only resolves layout parameters here, because inflating with attach set would
    // return the parent instead of the layout's root. Attaching is done afterwards through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fi_barcode_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiBarcodeCaptureBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.barcodeCaptureButton;
      Button barcodeCaptureButton = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCaptureButton == null) {
        break missingId;
      }

      id = R.id.barcodeInputLayout;
      LinearLayout barcodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcodeInputLayout == null) {
        break missingId;
      }

      id = R.id.barcodeList;
      LinearLayout barcodeList = ViewBindings.findChildViewById(rootView, id);
      if (barcodeList == null) {
        break missingId;
      }

      // No lookup is made for the root, so id keeps R.id.barcodeList until the next assignment.
      // Each later lookup sets its own id first, so an error is still reported under the right
      // name.
      LinearLayout barcodeRoot = (LinearLayout) rootView;

      id = R.id.btnAddBarcode;
      ImageButton btnAddBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBarcode == null) {
        break missingId;
      }

      id = R.id.editFeature;
      EditText editFeature = ViewBindings.findChildViewById(rootView, id);
      if (editFeature == null) {
        break missingId;
      }

      return new FiBarcodeCaptureBinding((LinearLayout) rootView, barcodeCaptureButton,
          barcodeInputLayout, barcodeList, barcodeRoot, btnAddBarcode, editFeature);
    }
    // Example: if every view but editFeature is present, the last assignment left id at
    // R.id.editFeature, and getResourceName turns it into the full package:type/entry name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
