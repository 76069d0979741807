/*
 * Holds typed references to the views of R.layout.fi_radio_image_item: a LinearLayout root, the
 * ImageView imageItem and the RelativeLayout imgWrapper. Both inflate overloads end in bind, which
 * returns a binding only when both children are found.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

/**
 * The constructor is private, so bind is the only way an instance is made, and each field has
 * passed its null check by then.
 */
public final class FiRadioImageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageItem;

  @NonNull
  public final RelativeLayout imgWrapper;

  private FiRadioImageItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageItem,
      @NonNull RelativeLayout imgWrapper) {
    this.rootView = rootView;
    this.imageItem = imageItem;
    this.imgWrapper = imgWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiRadioImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiRadioImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately lets parent supply layout params while
    // attachment follows attachToParent; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fi_radio_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiRadioImageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup sets id before searching, so a break leaves id holding the first view not found,
    // and later views are not checked.
    missingId: {
      id = R.id.imageItem;
      ImageView imageItem = ViewBindings.findChildViewById(rootView, id);
      if (imageItem == null) {
        break missingId;
      }

      id = R.id.imgWrapper;
      RelativeLayout imgWrapper = ViewBindings.findChildViewById(rootView, id);
      if (imgWrapper == null) {
        break missingId;
      }

      return new FiRadioImageItemBinding((LinearLayout) rootView, imageItem, imgWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
