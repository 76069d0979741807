/*
 * Binds the activity_custom_db layout into typed fields: a FrameLayout root that is also exposed
 * as contentFrame, a nested action-bar binding, and eight other child views. inflate builds the
 * view tree, attaching it to parent only on request, and passes it to bind. bind searches for the
 * children in a fixed order and returns a binding only when every lookup succeeds. Otherwise it
 * stops at the first missing id and throws a NullPointerException naming it, so a returned binding
 * never holds a null field.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityCustomDbBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding made in bind from the child with id action_bar, not the raw view.
   */
  @NonNull
  public final ActionBarDefaultMenuitemBinding actionBar;

  @NonNull
  public final ConstraintLayout content;

  /**
   * The same object as rootView and getRoot(). It is not a separate child, since bind fills it by
   * casting the root.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View progressBackground;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A ConstraintLayout Group is a View, so it is looked up by id like the other children.
   */
  @NonNull
  public final Group progressGroup;

  @NonNull
  public final TextView progressMessage;

  @NonNull
  public final SearchView textFilter;

  private ActivityCustomDbBinding(@NonNull FrameLayout rootView,
      @NonNull ActionBarDefaultMenuitemBinding actionBar, @NonNull ConstraintLayout content,
      @NonNull FrameLayout contentFrame, @NonNull RecyclerView list,
      @NonNull View progressBackground, @NonNull ProgressBar progressBar,
      @NonNull Group progressGroup, @NonNull TextView progressMessage,
      @NonNull SearchView textFilter) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.content = content;
    this.contentFrame = contentFrame;
    this.list = list;
    this.progressBackground = progressBackground;
    this.progressBar = progressBar;
    this.progressGroup = progressGroup;
    this.progressMessage = progressMessage;
    this.textFilter = textFilter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomDbBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root's layout_* attributes are not applied until the caller adds
    // the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomDbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_custom_db, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomDbBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search. A failed lookup leaves the block with id naming that view,
    // and later ids are never searched.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarDefaultMenuitemBinding binding_actionBar = ActionBarDefaultMenuitemBinding.bind(actionBar);

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root cast happens after action_bar and content are found. A non-FrameLayout root with
      // a missing list would still report the missing list, because that lookup comes later.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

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
      // The implicit cast to android.widget.SearchView throws ClassCastException if the view with
      // this id is of another class.
      SearchView textFilter = ViewBindings.findChildViewById(rootView, id);
      if (textFilter == null) {
        break missingId;
      }

      // Returned only after all eight lookups succeed, so every field of the new binding is
      // non-null.
      return new ActivityCustomDbBinding((FrameLayout) rootView, binding_actionBar, content,
          contentFrame, list, progressBackground, progressBar, progressGroup, progressMessage,
          textFilter);
    }
    // Gives, for example, "Missing required view with ID:
    // com.ixvoto.nestforms:id/progress_group".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
