/*
 * Binds a checkbox item with an image: a LinearLayout root holding a CheckBox, an ImageView and a
 * RelativeLayout. The inflate methods and bind share one path that ends in bind. Bind resolves the
 * three children by id in that order and throws a NullPointerException naming the first id it
 * cannot resolve.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiCheckboxImageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chbItem;

  @NonNull
  public final ImageView imageItem;

  /**
   * Looked up on its own id, separately from imageItem, so callers reach it without walking the
   * hierarchy.
   */
  @NonNull
  public final RelativeLayout imgWrapper;

  private FiCheckboxImageItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chbItem,
      @NonNull ImageView imageItem, @NonNull RelativeLayout imgWrapper) {
    this.rootView = rootView;
    this.chbItem = chbItem;
    this.imageItem = imageItem;
    this.imgWrapper = imgWrapper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCheckboxImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCheckboxImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching and added to parent only on request, so the view handed to bind
    // is the layout's root.
    View root = inflater.inflate(R.layout.fi_checkbox_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCheckboxImageItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.chbItem;
      // id is set before each lookup so that after a break it names the view that just failed.
      CheckBox chbItem = ViewBindings.findChildViewById(rootView, id);
      if (chbItem == null) {
        break missingId;
      }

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

      // The cast runs only after all three lookups succeed, so a root that is not a LinearLayout
      // gives a ClassCastException here instead of the missing-view error.
      return new FiCheckboxImageItemBinding((LinearLayout) rootView, chbItem, imageItem, imgWrapper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
