/*
 * Binds the filter-table row, a ConstraintLayout whose required children are two ImageViews, icon
 * and indicator, and a TextView, name. inflate builds the row and sends its root to bind, and bind
 * also wraps a root that already exists. The constructor is private, so each instance comes from
 * bind after all three views have been found.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class LiCdbFilterTableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView name;

  private LiCdbFilterTableBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView indicator, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.indicator = indicator;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiCdbFilterTableBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiCdbFilterTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the row root as inflate's result and uses the parent only for layout params;
    // attaching happens on the next step if requested.
    View root = inflater.inflate(R.layout.li_cdb_filter_table, parent, false);
    if (attachToParent) {
      // Dereferences the parent, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiCdbFilterTableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are checked in the order icon, indicator, name, and the first one missing is reported;
    // with none found, the message names icon.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout.
      return new LiCdbFilterTableBinding((ConstraintLayout) rootView, icon, indicator, name);
    }
    // Turns the id that failed into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
