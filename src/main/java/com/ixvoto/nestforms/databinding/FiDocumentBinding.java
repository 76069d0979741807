/*
 * Binds the fi_document layout, exposing a Button and an inner LinearLayout found by id. The root
 * LinearLayout is reachable both through getRoot() and through fiDocumentRoot. Inflation goes
 * through bind, which rejects a root that lacks either child.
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

public final class FiDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addDocument;

  /**
   * Alias of rootView, not a separate view.
   */
  @NonNull
  public final LinearLayout fiDocumentRoot;

  @NonNull
  public final LinearLayout imagesList;

  private FiDocumentBinding(@NonNull LinearLayout rootView, @NonNull Button addDocument,
      @NonNull LinearLayout fiDocumentRoot, @NonNull LinearLayout imagesList) {
    this.rootView = rootView;
    this.addDocument = addDocument;
    this.fiDocumentRoot = fiDocumentRoot;
    this.imagesList = imagesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument overload passes a null parent here, so the root is inflated without any
    // parent to resolve its layout params against.
    View root = inflater.inflate(R.layout.fi_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiDocumentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.addDocument;
      Button addDocument = ViewBindings.findChildViewById(rootView, id);
      if (addDocument == null) {
        break missingId;
      }

      // Taken by cast between the two lookups and needs no check. The check order stays
      // addDocument then imagesList, so addDocument is the one reported when both are absent.
      LinearLayout fiDocumentRoot = (LinearLayout) rootView;

      id = R.id.imagesList;
      LinearLayout imagesList = ViewBindings.findChildViewById(rootView, id);
      if (imagesList == null) {
        break missingId;
      }

      return new FiDocumentBinding((LinearLayout) rootView, addDocument, fiDocumentRoot, imagesList
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
