/*
 * Binds the R.layout.fi_signature view tree, a LinearLayout root containing the imagesList
 * container and the startDrawing button. inflate creates the tree and hands it to bind, which
 * checks both children in that order and builds the binding only when both are found.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same view as rootView; bind casts the root rather than searching for it by id.
   */
  @NonNull
  public final LinearLayout fiSignatureRoot;

  @NonNull
  public final LinearLayout imagesList;

  @NonNull
  public final Button startDrawing;

  private FiSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fiSignatureRoot, @NonNull LinearLayout imagesList,
      @NonNull Button startDrawing) {
    this.rootView = rootView;
    this.fiSignatureRoot = fiSignatureRoot;
    this.imagesList = imagesList;
    this.startDrawing = startDrawing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiSignatureBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The root is taken directly instead of looked up, since ViewBindings.findChildViewById
      // searches only below the given view; the cast throws ClassCastException when the root is
      // not a LinearLayout.
      LinearLayout fiSignatureRoot = (LinearLayout) rootView;

      id = R.id.imagesList;
      LinearLayout imagesList = ViewBindings.findChildViewById(rootView, id);
      if (imagesList == null) {
        break missingId;
      }

      // Reached only when imagesList was found; if startDrawing is then missing, the exception
      // names startDrawing.
      id = R.id.startDrawing;
      Button startDrawing = ViewBindings.findChildViewById(rootView, id);
      if (startDrawing == null) {
        break missingId;
      }

      return new FiSignatureBinding((LinearLayout) rootView, fiSignatureRoot, imagesList,
          startDrawing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
