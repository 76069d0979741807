/*
 * Wraps R.layout.fi_radio_image_item_only, a RelativeLayout root holding one ImageView, imageItem;
 * inflate builds the view tree and bind checks that the image is present before returning the
 * binding.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiRadioImageItemOnlyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageItem;

  private FiRadioImageItemOnlyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageItem) {
    this.rootView = rootView;
    this.imageItem = imageItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiRadioImageItemOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates a detached view, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiRadioImageItemOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_radio_image_item_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiRadioImageItemOnlyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Falling out of this block means the ImageView was not found among the root's descendants,
    // and the exception names it by its resource name.
    missingId: {
      id = R.id.imageItem;
      ImageView imageItem = ViewBindings.findChildViewById(rootView, id);
      if (imageItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new FiRadioImageItemOnlyBinding((RelativeLayout) rootView, imageItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
