/*
 * Builds a typed view holder for the activity_cdb_filter layout: a ConstraintLayout root, a nested
 * action-bar binding, two header TextViews and two RecyclerViews. inflate creates the tree,
 * attaching it to parent only on request, and delegates to bind. bind searches for every required
 * child by id and returns a binding only when all five lookups succeed. Otherwise it throws a
 * NullPointerException that names the first missing resource.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class ActivityCdbFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built in bind by wrapping the child with id action_bar in its own binding, so its views are
   * reached through this object.
   */
  @NonNull
  public final ActionBarDefaultBinding actionBar;

  @NonNull
  public final TextView headerStatuses;

  @NonNull
  public final TextView headerTables;

  @NonNull
  public final RecyclerView listStatuses;

  @NonNull
  public final RecyclerView listTables;

  private ActivityCdbFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarDefaultBinding actionBar, @NonNull TextView headerStatuses,
      @NonNull TextView headerTables, @NonNull RecyclerView listStatuses,
      @NonNull RecyclerView listTables) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.headerStatuses = headerStatuses;
    this.headerTables = headerTables;
    this.listStatuses = listStatuses;
    this.listTables = listTables;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCdbFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout params are left for the
    // caller to supply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCdbFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cdb_filter, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true. A null parent here throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCdbFilterBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code. The ids are
    // searched in the order written, so with both list views missing, list_statuses is the one
    // reported.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarDefaultBinding binding_actionBar = ActionBarDefaultBinding.bind(actionBar);

      id = R.id.header_statuses;
      TextView headerStatuses = ViewBindings.findChildViewById(rootView, id);
      if (headerStatuses == null) {
        break missingId;
      }

      id = R.id.header_tables;
      TextView headerTables = ViewBindings.findChildViewById(rootView, id);
      if (headerTables == null) {
        break missingId;
      }

      id = R.id.list_statuses;
      RecyclerView listStatuses = ViewBindings.findChildViewById(rootView, id);
      if (listStatuses == null) {
        break missingId;
      }

      id = R.id.list_tables;
      RecyclerView listTables = ViewBindings.findChildViewById(rootView, id);
      if (listTables == null) {
        break missingId;
      }

      // Reached only after all five lookups have returned views. The root cast to ConstraintLayout
      // throws ClassCastException if the layout's root has a different type.
      return new ActivityCdbFilterBinding((ConstraintLayout) rootView, binding_actionBar,
          headerStatuses, headerTables, listStatuses, listTables);
    }
    // Gives, for example, "Missing required view with ID:
    // com.ixvoto.nestforms:id/list_tables".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
