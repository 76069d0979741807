/*
 * Wraps the root LinearLayout of fi_comments_list_lay so callers can inflate it or adopt an
 * existing view. bind keeps no child references; it checks the root for null and casts it.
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

public final class FiCommentsListLayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FiCommentsListLayBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiCommentsListLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiCommentsListLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given, so the parent only supplies layout params;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.fi_comments_list_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiCommentsListLayBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with ClassCastException.
    return new FiCommentsListLayBinding((LinearLayout) rootView);
  }
}
