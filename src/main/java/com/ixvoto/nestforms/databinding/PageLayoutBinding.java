/*
 * Binds the page_layout layout: a CoordinatorLayout root holding a floating action button and a
 * RecyclerView. inflate builds the tree and passes it to bind. bind finds fabNextPage and then
 * pageList, and constructs the object only when both exist. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvoto.nestforms.R;

public final class PageLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A Material Components floating action button, a child of the CoordinatorLayout root.
   */
  @NonNull
  public final FloatingActionButton fabNextPage;

  /**
   * The RecyclerView in this layout; its adapter and layout manager are not set here.
   */
  @NonNull
  public final RecyclerView pageList;

  private PageLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabNextPage, @NonNull RecyclerView pageList) {
    this.rootView = rootView;
    this.fabNextPage = fabNextPage;
    this.pageList = pageList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without being attached, so a true attachToParent needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in order; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.fabNextPage;
      FloatingActionButton fabNextPage = ViewBindings.findChildViewById(rootView, id);
      if (fabNextPage == null) {
        break missingId;
      }

      // Looked up only after fabNextPage was found, so a layout missing both reports fabNextPage.
      id = R.id.pageList;
      RecyclerView pageList = ViewBindings.findChildViewById(rootView, id);
      if (pageList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a CoordinatorLayout.
      return new PageLayoutBinding((CoordinatorLayout) rootView, fabNextPage, pageList);
    }
    // Resolves the ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
