/*
 * Binds the fi_image layout: a LinearLayout root holding the addPhoto button and an imagesList
 * container. The inflate overloads delegate to bind, which resolves the two children and exposes
 * the root twice, as rootView and as fiImageRoot. A missing child aborts binding with an exception
 * naming its ID.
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

public final class FiImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addPhoto;

  @NonNull
  public final LinearLayout fiImageRoot;

  @NonNull
  public final LinearLayout imagesList;

  private FiImageBinding(@NonNull LinearLayout rootView, @NonNull Button addPhoto,
      @NonNull LinearLayout fiImageRoot, @NonNull LinearLayout imagesList) {
    this.rootView = rootView;
    this.addPhoto = addPhoto;
    this.fiImageRoot = fiImageRoot;
    this.imagesList = imagesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiImageBinding bind(@NonNull View rootView) {
    // On a missing view the block is left with id holding that view's resource ID.
    int id;
    // addPhoto is looked up first, so when it is absent the exception names it even if imagesList
    // is also missing.
    missingId: {
      id = R.id.addPhoto;
      Button addPhoto = ViewBindings.findChildViewById(rootView, id);
      if (addPhoto == null) {
        break missingId;
      }

      // The root is taken by casting rather than by a lookup, because findChildViewById searches
      // only beneath the root. No missing-ID check applies to it.
      LinearLayout fiImageRoot = (LinearLayout) rootView;

      id = R.id.imagesList;
      LinearLayout imagesList = ViewBindings.findChildViewById(rootView, id);
      if (imagesList == null) {
        break missingId;
      }

      // fiImageRoot and the value returned by getRoot are the same object, so changes through
      // either affect the same view.
      return new FiImageBinding((LinearLayout) rootView, addPhoto, fiImageRoot, imagesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
