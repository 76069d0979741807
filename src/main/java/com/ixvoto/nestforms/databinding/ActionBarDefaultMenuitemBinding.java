/*
 * Binds the default action bar layout that adds a custom database load status include. The binding
 * has fields for that include, a title and a toolbar. inflate creates the view tree and hands its
 * root to bind. bind looks up each child by id, wraps the include in CdbLoadStatusBinding, and
 * stops at the first absent id with a NullPointerException that names it. Because of this, a
 * returned binding has all three fields set.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.ixvoto.nestforms.R;

/**
 * Holds the views of R.layout.action_bar_default_menuitem.
 */
public final class ActionBarDefaultMenuitemBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * Binding of the included load status layout; its inner views are reached through this object.
   */
  @NonNull
  public final CdbLoadStatusBinding cdbLoadStatus;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  private ActionBarDefaultMenuitemBinding(@NonNull AppBarLayout rootView,
      @NonNull CdbLoadStatusBinding cdbLoadStatus, @NonNull TextView title,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cdbLoadStatus = cdbLoadStatus;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionBarDefaultMenuitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionBarDefaultMenuitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.action_bar_default_menuitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionBarDefaultMenuitemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The include is looked up first, so when it is absent the error names cdb_load_status even
      // if title or toolbar are missing too.
      id = R.id.cdb_load_status;
      View cdbLoadStatus = ViewBindings.findChildViewById(rootView, id);
      if (cdbLoadStatus == null) {
        break missingId;
      }
      CdbLoadStatusBinding binding_cdbLoadStatus = CdbLoadStatusBinding.bind(cdbLoadStatus);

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

      // The cast requires the root to be an AppBarLayout and throws ClassCastException for any
      // other root type.
      return new ActionBarDefaultMenuitemBinding((AppBarLayout) rootView, binding_cdbLoadStatus,
          title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
