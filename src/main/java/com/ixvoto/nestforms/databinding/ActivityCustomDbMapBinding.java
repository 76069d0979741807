/*
 * Gives typed access to the views of the activity_custom_db_map layout, so callers use fields
 * instead of repeated id lookups. Both inflate overloads build the layout and pass its root to
 * bind. bind looks up six required children in a fixed order and builds the binding only when it
 * finds every one. The first missing id stops the lookup and becomes a NullPointerException that
 * names that resource, so a layout that loses or renames one of these views fails here rather than
 * later.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityCustomDbMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionBarDefaultMenuitemBinding actionBar;

  @NonNull
  public final View progressBackground;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Group progressGroup;

  @NonNull
  public final TextView progressMessage;

  @NonNull
  public final SearchView textFilter;

  private ActivityCustomDbMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarDefaultMenuitemBinding actionBar, @NonNull View progressBackground,
      @NonNull ProgressBar progressBar, @NonNull Group progressGroup,
      @NonNull TextView progressMessage, @NonNull SearchView textFilter) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.progressBackground = progressBackground;
    this.progressBar = progressBar;
    this.progressGroup = progressGroup;
    this.progressMessage = progressMessage;
    this.textFilter = textFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomDbMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is left unattached; the
    // caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomDbMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the inflater returns the layout's own root, which is what bind
    // needs, while parent still shapes its layout params. When attachToParent is true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_custom_db_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomDbMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, before the remaining ids are
      // checked.
      ActionBarDefaultMenuitemBinding binding_actionBar = ActionBarDefaultMenuitemBinding.bind(actionBar);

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

      id = R.id.text_filter;
      SearchView textFilter = ViewBindings.findChildViewById(rootView, id);
      if (textFilter == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; a root of another type throws
      // ClassCastException instead of the missing-view exception below.
      return new ActivityCustomDbMapBinding((ConstraintLayout) rootView, binding_actionBar,
          progressBackground, progressBar, progressGroup, progressMessage, textFilter);
    }
    // Example: if progress_bar is absent, id still holds R.id.progress_bar when the block is left,
    // so the message names that entry and progress_group, progress_message and text_filter are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
