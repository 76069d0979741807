/*
 * Wraps the fi_horizontal_separator layout, whose LinearLayout root has no child views referenced
 * by ID. The binding therefore holds only the root, and bind needs no lookups.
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

public final class FiHorizontalSeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FiHorizontalSeparatorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiHorizontalSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiHorizontalSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fi_horizontal_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiHorizontalSeparatorBinding bind(@NonNull View rootView) {
    // This explicit check is the only validation bind performs, because there are no child IDs
    // whose absence could be reported.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout causes a ClassCastException.
    return new FiHorizontalSeparatorBinding((LinearLayout) rootView);
  }
}
