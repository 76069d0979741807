/*
 * Binds the R.layout.fi_unknown_item view tree and exposes only its LinearLayout root; bind looks
 * up no child views, so it fails only on a null or wrongly typed root.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvoto.nestforms.R;

public final class FiUnknownItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FiUnknownItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiUnknownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiUnknownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_unknown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiUnknownItemBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check the binding would hold a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a LinearLayout.
    return new FiUnknownItemBinding((LinearLayout) rootView);
  }
}
