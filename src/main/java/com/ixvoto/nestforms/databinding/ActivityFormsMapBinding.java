/*
 * Binds activity_forms_map: bind collects the included action bar and four progress-overlay views
 * from below the ConstraintLayout root and passes them to the private constructor. The Group is
 * looked up like any other child, so a missing Group fails the bind just as a missing bar would.
 * Callers reach every view through public final fields, each set once in the constructor.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityFormsMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionBarDefaultBinding actionBar;

  /**
   * Typed only as View, so any widget-specific calls on the background need a cast by the caller.
   */
  @NonNull
  public final View progressBackground;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so the overlay can
   * be shown or hidden as one unit. This class does not set which views the Group covers.
   */
  @NonNull
  public final Group progressGroup;

  @NonNull
  public final TextView progressMessage;

  private ActivityFormsMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull View progressBackground,
      @NonNull ProgressBar progressBar, @NonNull Group progressGroup,
      @NonNull TextView progressMessage) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.progressBackground = progressBackground;
    this.progressBar = progressBar;
    this.progressGroup = progressGroup;
    this.progressMessage = progressMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFormsMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFormsMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_forms_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFormsMapBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Five lookups run in field order. If both progress_bar and progress_message are absent, the
    // break comes at progress_bar, and only that name reaches the exception message.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      id = R.id.progress_background;
      View progressBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBackground == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_group;
      Group progressGroup = ViewBindings.findChildViewById(rootView, id);
      if (progressGroup == null) {
        break missingId;
      }

      id = R.id.progress_message;
      TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a root of another type throws
      // ClassCastException only after all five lookups succeed.
      return new ActivityFormsMapBinding((ConstraintLayout) rootView, binding_actionBar,
          progressBackground, progressBar, progressGroup, progressMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
