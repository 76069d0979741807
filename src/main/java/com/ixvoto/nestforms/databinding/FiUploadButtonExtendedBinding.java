/*
 * Binds the R.layout.fi_upload_button_extended view tree, a LinearLayout root containing
 * buttonsLayout and the fiButtonProgress bar. bind finds buttons_layout and then
 * fi_button_progress by id, and only after both succeed does it cast the root into
 * fiUploadButtonExtendedRoot. So rootView and fiUploadButtonExtendedRoot are the same view.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class FiUploadButtonExtendedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout container found by R.id.buttons_layout below the root.
   */
  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * The ProgressBar found by the id fi_button_progress.
   */
  @NonNull
  public final ProgressBar fiButtonProgress;

  @NonNull
  public final LinearLayout fiUploadButtonExtendedRoot;

  private FiUploadButtonExtendedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull ProgressBar fiButtonProgress,
      @NonNull LinearLayout fiUploadButtonExtendedRoot) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.fiButtonProgress = fiButtonProgress;
    this.fiUploadButtonExtendedRoot = fiUploadButtonExtendedRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiUploadButtonExtendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiUploadButtonExtendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params here; attachment happens through addView, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fi_upload_button_extended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiUploadButtonExtendedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The first missing id stops the search; for example, with buttons_layout absent, the message
    // names buttons_layout and the progress bar is never looked up.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.fi_button_progress;
      ProgressBar fiButtonProgress = ViewBindings.findChildViewById(rootView, id);
      if (fiButtonProgress == null) {
        break missingId;
      }

      // Cast only after both lookups pass, so a missing child is reported before a wrongly typed
      // root would throw ClassCastException.
      LinearLayout fiUploadButtonExtendedRoot = (LinearLayout) rootView;

      return new FiUploadButtonExtendedBinding((LinearLayout) rootView, buttonsLayout,
          fiButtonProgress, fiUploadButtonExtendedRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
