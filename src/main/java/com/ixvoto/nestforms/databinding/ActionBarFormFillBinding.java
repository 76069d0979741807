/*
 * Binds the form fill action bar layout to typed fields. The fields cover the previous and next
 * buttons, the delete section button and its spacer, the page name, the title and the toolbar.
 * inflate creates the layout and passes its root to bind. bind looks up each of the seven children
 * by id, in the order the fields are declared. It stops at the first absent child with a
 * NullPointerException naming that id, so a returned binding never holds a null field.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvoto.nestforms.R;

/**
 * Holds the views of R.layout.action_bar_form_fill.
 */
public final class ActionBarFormFillBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageButton deleteSectionButt;

  /**
   * Plain View bound by id alongside the delete section button; like every other child, it must be
   * present or bind fails.
   */
  @NonNull
  public final View deleteSectionSymmetrySpace;

  @NonNull
  public final ImageButton nextButt;

  @NonNull
  public final TextView pageName;

  @NonNull
  public final ImageButton prevButt;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  private ActionBarFormFillBinding(@NonNull AppBarLayout rootView,
      @NonNull ImageButton deleteSectionButt, @NonNull View deleteSectionSymmetrySpace,
      @NonNull ImageButton nextButt, @NonNull TextView pageName, @NonNull ImageButton prevButt,
      @NonNull TextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.deleteSectionButt = deleteSectionButt;
    this.deleteSectionSymmetrySpace = deleteSectionSymmetrySpace;
    this.nextButt = nextButt;
    this.pageName = pageName;
    this.prevButt = prevButt;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarFormFillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent is only used for inflation and may be null; with true it
   * must be non-null, because the root is added to it by hand.
   */
  @NonNull
  public static ActionBarFormFillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.action_bar_form_fill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be an AppBarLayout; each child is searched for under it by id.
   */
  @NonNull
  public static ActionBarFormFillBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the child that was not found.
    int id;
    missingId: {
      // These ids are camel case, so the resource names in error messages read like
      // deleteSectionButt rather than the underscored names used in the other layouts.
      id = R.id.deleteSectionButt;
      ImageButton deleteSectionButt = ViewBindings.findChildViewById(rootView, id);
      if (deleteSectionButt == null) {
        break missingId;
      }

      id = R.id.deleteSectionSymmetrySpace;
      View deleteSectionSymmetrySpace = ViewBindings.findChildViewById(rootView, id);
      if (deleteSectionSymmetrySpace == null) {
        break missingId;
      }

      id = R.id.nextButt;
      ImageButton nextButt = ViewBindings.findChildViewById(rootView, id);
      if (nextButt == null) {
        break missingId;
      }

      id = R.id.pageName;
      TextView pageName = ViewBindings.findChildViewById(rootView, id);
      if (pageName == null) {
        break missingId;
      }

      id = R.id.prevButt;
      ImageButton prevButt = ViewBindings.findChildViewById(rootView, id);
      if (prevButt == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is reached only when all seven lookups succeeded; the arguments follow the
      // constructor order, which is the order of the fields.
      return new ActionBarFormFillBinding((AppBarLayout) rootView, deleteSectionButt,
          deleteSectionSymmetrySpace, nextButt, pageName, prevButt, title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
