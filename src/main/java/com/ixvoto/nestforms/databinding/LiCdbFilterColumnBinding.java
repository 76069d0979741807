/*
 * Binds the filter-column row layout, whose root is a ConstraintLayout, and exposes five child
 * views found by id: a button, two ImageViews, a TextView and a plain View. The inflate overloads
 * inflate the layout and then hand the root to bind, while bind on its own serves a root that
 * already exists. Construction only happens once every lookup succeeds, so callers can use each
 * field without a null check.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class LiCdbFilterColumnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonAddRestriction;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView treeIcon;

  private LiCdbFilterColumnBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonAddRestriction, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull View separator, @NonNull ImageView treeIcon) {
    this.rootView = rootView;
    this.buttonAddRestriction = buttonAddRestriction;
    this.icon = icon;
    this.name = name;
    this.separator = separator;
    this.treeIcon = treeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiCdbFilterColumnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiCdbFilterColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; passing false keeps inflate's return value the
    // row root, and attaching is done below only on request.
    View root = inflater.inflate(R.layout.li_cdb_filter_column, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiCdbFilterColumnBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first one that fails. For example, if icon and
    // name are both absent, the exception names icon, because the break happens before name is
    // searched.
    missingId: {
      id = R.id.button_add_restriction;
      ImageButton buttonAddRestriction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddRestriction == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tree_icon;
      ImageView treeIcon = ViewBindings.findChildViewById(rootView, id);
      if (treeIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new LiCdbFilterColumnBinding((ConstraintLayout) rootView, buttonAddRestriction, icon,
          name, separator, treeIcon);
    }
    // getResourceName gives the "package:type/entry" form of the failing id, so the message names
    // the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
