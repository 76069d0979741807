/*
 * Wraps a LinearLayout row, giving callers its barcodeValue TextView and removeBarcode ImageButton
 * as final fields so they need no repeated view lookups. Both inflate overloads end in bind, and
 * bind can also take a row that was inflated earlier, so a returned binding always holds both
 * views non-null.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class LiBarcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView barcodeValue;

  @NonNull
  public final ImageButton removeBarcode;

  private LiBarcodeBinding(@NonNull LinearLayout rootView, @NonNull TextView barcodeValue,
      @NonNull ImageButton removeBarcode) {
    this.rootView = rootView;
    this.barcodeValue = barcodeValue;
    this.removeBarcode = removeBarcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the row's own root rather than the parent, while the
    // parent still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.li_barcode, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must not be null, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiBarcodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block sends every failed lookup to the shared error path with id still holding
    // the id that failed; if both views are missing, barcodeValue is checked first, so it is the
    // one reported.
    missingId: {
      id = R.id.barcodeValue;
      TextView barcodeValue = ViewBindings.findChildViewById(rootView, id);
      if (barcodeValue == null) {
        break missingId;
      }

      id = R.id.removeBarcode;
      ImageButton removeBarcode = ViewBindings.findChildViewById(rootView, id);
      if (removeBarcode == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException even though both
      // children were found.
      return new LiBarcodeBinding((LinearLayout) rootView, barcodeValue, removeBarcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
