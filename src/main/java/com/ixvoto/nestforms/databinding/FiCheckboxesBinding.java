/*
 * Binds the checkboxes layout. Its root LinearLayout is itself the container, and no child views
 * are bound by id, so bind only checks and casts the root.
 */
package com.ixvoto.nestforms.databinding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvoto.nestforms.R;

@SuppressWarnings("all")
@SuppressLint("InflateParams")
public final class FiCheckboxesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView and as getRoot's result.
   */
  @NonNull
  public final LinearLayout container;

  private FiCheckboxesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCheckboxesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCheckboxesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout's root even when attached, since attaching happens through
    // addView afterwards.
    View root = inflater.inflate(R.layout.fi_checkboxes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCheckboxesBinding bind(@NonNull View rootView) {
    // There are no child lookups here to report a missing view, so a null root is caught
    // explicitly and fails with this message rather than later in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    LinearLayout container = (LinearLayout) rootView;

    return new FiCheckboxesBinding((LinearLayout) rootView, container);
  }
}
