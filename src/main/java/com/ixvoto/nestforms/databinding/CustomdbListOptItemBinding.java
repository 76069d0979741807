/*
 * Binds one customdb_list_opt_item entry: a RelativeLayout root holding the cdblist_column text
 * view and the cdblist_column_check image view. Calling either inflate overload, or calling bind
 * on an existing root, yields the same kind of binding, because inflate only creates the tree and
 * delegates to bind.
 */
package com.ixvoto.nestforms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvoto.nestforms.R;

public final class CustomdbListOptItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cdblistColumn;

  /**
   * Declared as ImageView. If the layout's view with this id has an unrelated type, the assignment
   * in bind fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ImageView cdblistColumnCheck;

  private CustomdbListOptItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cdblistColumn, @NonNull ImageView cdblistColumnCheck) {
    this.rootView = rootView;
    this.cdblistColumn = cdblistColumn;
    this.cdblistColumnCheck = cdblistColumnCheck;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomdbListOptItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomdbListOptItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the item's own root, ready for
    // bind, whatever the caller asked for.
    View root = inflater.inflate(R.layout.customdb_list_opt_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomdbListOptItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cdblist_column;
      TextView cdblistColumn = ViewBindings.findChildViewById(rootView, id);
      if (cdblistColumn == null) {
        break missingId;
      }

      id = R.id.cdblist_column_check;
      ImageView cdblistColumnCheck = ViewBindings.findChildViewById(rootView, id);
      if (cdblistColumnCheck == null) {
        break missingId;
      }

      return new CustomdbListOptItemBinding((RelativeLayout) rootView, cdblistColumn,
          cdblistColumnCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
